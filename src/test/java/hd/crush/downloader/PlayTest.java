/*
 * Checks that the detail screen's play button starts the player the settings choose:
 * PlayVideoActivity by default, ExoPlayerActivity when its flag is on, or an external ACTION_VIEW
 * when that flag is also on. With no external player installed, an error dialog is shown instead.
 * openFromSearch reaches the detail screen through a real search, and play() returns the intent
 * the button started. Preferences are changed in order and then cleared, so each step depends on
 * the ones before it.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.detail.VideoItemDetailFragment;
import hd.crush.downloader.player.ExoPlayerActivity;
import hd.crush.downloader.player.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    static final String MEDIA = "https://video.example/media/lake01/";

    /** Start, search "mountain", tap the first result, open the detail screen it starts. */
    static VideoItemDetailActivity openFromSearch() {
        Intent intent = Host.searchAndTap(Host.start(MainActivity.class, null), "mountain");
        assertEquals("https://video.example/watch?v=lake01", intent.getStringExtra(VideoItemDetailFragment.VIDEO_URL));
        return Host.detail(intent);
    }

    /**
     * Returns null when the click starts nothing.
     */
    static Intent play(VideoItemDetailActivity d) {
        d.findViewById(R.id.detail_stream_thumbnail_window_background_button).performClick();
        return Host.nextStarted();
    }

    @Test
    public void playStartsTheChosenPlayerWithTheSelectedStream() {
        Host.prepare();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        VideoItemDetailActivity d = openFromSearch();
        // Navigation item 2 is the stream whose URL ends in 360p.webm.
        d.getSupportActionBar().setSelectedNavigationItem(2);

        Intent i = play(d);
        assertEquals(PlayVideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(MEDIA + "360p.webm", i.getStringExtra("stream_url"));
        assertEquals("Mountain Lake at Sunrise", i.getStringExtra("video_title"));
        // No t parameter in the URL, so the start position is 0.
        assertEquals(0, i.getIntExtra("start_position", -1));

        // ExoPlayerActivity takes the stream as the intent data, not as an extra.
        prefs.edit().putBoolean(d.getString(R.string.use_exoplayer_key), true).commit();
        i = play(d);
        assertEquals(ExoPlayerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(MEDIA + "360p.webm", i.getDataString());
        assertEquals(3, i.getIntExtra("content_type", -1));
        ExoPlayerActivity exo = Robolectric.buildActivity(ExoPlayerActivity.class, i).setup().get();
        assertEquals(MEDIA + "360p.webm", shadowOf((VideoView) exo.findViewById(R.id.videoView)).getVideoURIString());

        // The external-player flag takes over while the ExoPlayer flag is still set.
        prefs.edit().putBoolean(d.getString(R.string.use_external_video_player_key), true).commit();
        i = play(d);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(MEDIA + "360p.webm", i.getDataString());
        // The MIME type matches the .webm stream.
        assertEquals("video/webm", i.getType());

        // With activity checking on, the external view intent resolves to nothing, so no start is
        // recorded and play() returns null.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(play(d));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        Host.texts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(d.getString(R.string.no_player_found)));
        // Clearing prefs puts the default player back for the start-time case.
        prefs.edit().clear().commit();

        // a link with a start time: the default player seeks there once prepared
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoItemDetailActivity.class)
                .putExtra(VideoItemDetailFragment.VIDEO_URL, "https://video.example/watch?v=lake01&t=42")
                .putExtra(VideoItemDetailFragment.STREAMING_SERVICE, 0);
        // The t=42 in the video URL becomes a start_position of 42 seconds.
        i = play(Host.detail(intent));
        assertEquals(42, i.getIntExtra("start_position", -1));

        PlayVideoActivity p = Robolectric.buildActivity(PlayVideoActivity.class, i).setup().get();
        assertEquals("Mountain Lake at Sunrise", p.getSupportActionBar().getTitle());
        VideoView v = p.findViewById(R.id.videoView);
        // Without a stream selected on this fresh screen, the 720p.mp4 stream is the one played.
        assertEquals(MEDIA + "720p.mp4", shadowOf(v).getVideoURIString());
        // A null player is passed because only the prepared callback matters. The activity then
        // seeks to 42 s × 1000 = 42000 ms and starts playback.
        shadowOf(v).getOnPreparedListener().onPrepared(null);
        assertEquals(42000, v.getCurrentPosition());
        assertTrue(v.isPlaying());
    }
}
