/*
 * Drives the app the way a user would, from a search on the main screen, through the video detail
 * screen and into a channel listing, then back into a second detail screen. Host supplies the
 * service setup, the looper polling and the started-activity intents. Each step polls the main
 * looper until the expected view state shows up. Before an action whose intent is read next, the
 * queue of started intents is drained so that the intent read afterwards belongs to that action.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.detail.VideoItemDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Builds the detail screen from the intent and polls until its title view shows exactly the
     * given text, failing if Host.idleUntil gives up after 15 seconds. Host.detail, by contrast,
     * accepts any non-empty title.
     */
    static VideoItemDetailActivity open(Intent intent, String title) {
        VideoItemDetailActivity a = Robolectric.buildActivity(VideoItemDetailActivity.class, intent).setup().get();
        TextView view = a.findViewById(R.id.detail_video_title_view);
        assertTrue(Host.idleUntil(() -> title.equals(view.getText().toString())));
        return a;
    }

    @Test
    public void detailShowsVideoSimilarListResolutionsAndChannel() {
        Host.prepare();
        MainActivity main = Host.start(MainActivity.class, null);
        // Empties the started-intent queue of whatever MainActivity launched while starting, so
        // the next read returns the intent from the row click.
        while (Host.nextStarted() != null) { }
        ((SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("mountain lake", true);
        LinearLayout results = main.findViewById(R.id.list_items);
        // The query "mountain lake" must produce exactly one result row.
        assertTrue(Host.idleUntil(() -> results.getChildCount() == 1));
        results.getChildAt(0).performClick();
        VideoItemDetailActivity detail = open(Host.nextStarted(), "Mountain Lake at Sunrise");

        ImageView thumb = detail.findViewById(R.id.detail_thumbnail_view);
        // Passes only once a decoded bitmap 160 px wide is set on the thumbnail view, not merely
        // once some drawable is set.
        assertTrue(Host.idleUntil(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 160));
        assertTrue(StubServers.requests().contains("GET /thumb/lake01.png"));

        LinearLayout similar = detail.findViewById(R.id.similar_streams_view);
        // The similar list has five children: a first child with no item title view and a single
        // child of its own, then four titled rows, which is why the loop below starts at index 1.
        assertEquals(5, similar.getChildCount());
        assertNull(similar.getChildAt(0).findViewById(R.id.item_title_view));
        assertEquals(1, ((ViewGroup) similar.getChildAt(0)).getChildCount());
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < 5; i++) titles.add(((TextView) similar.getChildAt(i).findViewById(R.id.item_title_view)).getText().toString());
        assertEquals(Arrays.asList("River Sounds for Sleep", "Easy Fresh Pasta", "Easy Bread at Home", "Easy Winter Soup"), titles);

        ActionBar bar = detail.getSupportActionBar();
        // The resolutions are offered as action-bar list navigation with four entries, and the
        // first entry is selected by default.
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
        assertEquals(4, bar.getNavigationItemCount());
        assertEquals(0, bar.getSelectedNavigationIndex());
        // Selecting entry 2 and then tapping the thumbnail button must start a player whose
        // stream_url is the 360p webm, so the selection decides which stream plays.
        bar.setSelectedNavigationItem(2);
        while (Host.nextStarted() != null) { }
        detail.findViewById(R.id.detail_stream_thumbnail_window_background_button).performClick();
        assertEquals("https://video.example/media/lake01/360p.webm", Host.nextStarted().getStringExtra("stream_url"));

        while (Host.nextStarted() != null) { }
        detail.findViewById(R.id.channel_button).performClick();
        Intent channelIntent = Host.nextStarted();
        // The channel button starts ChannelActivity and passes the channel's URL as the
        // channel_url extra.
        assertEquals(ChannelActivity.class.getName(), channelIntent.getComponent().getClassName());
        assertEquals("https://video.example/channel/nature", channelIntent.getStringExtra("channel_url"));
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, channelIntent).setup().get();
        LinearLayout rows = channel.findViewById(R.id.list_items);
        // The channel screen loads three rows and takes its title from the channel. Tapping the
        // second row (index 1) starts a detail intent whose VIDEO_URL is that video's watch URL.
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 3));
        assertEquals("Nature Hour", channel.getTitle().toString());
        rows.getChildAt(1).performClick();
        Intent next = Host.nextStarted();
        assertEquals("https://video.example/watch?v=forest02", next.getStringExtra(VideoItemDetailFragment.VIDEO_URL));
        open(next, "Quiet Forest Walk");
    }
}
