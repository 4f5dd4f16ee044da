/*
 * Runs a search from MainActivity's search action and checks the results list. Each row shows
 * title, channel and duration. Tapping a row starts the detail screen with that video's URL and
 * service 0, and a query with no results shows the no-results message instead of rows. search() is
 * static so other tests can reuse it.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.detail.VideoItemDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /** Searches from MainActivity's search action; returns the results list. */
    static LinearLayout search(MainActivity main, String query, int rows) {
        SearchView view = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
        view.setQuery(query, true);
        LinearLayout list = main.findViewById(R.id.list_items);
        TextView message = main.findViewById(R.id.list_message);
        assertTrue(Host.idleUntil(() -> list.getChildCount() == rows && (rows > 0 || message.getVisibility() == View.VISIBLE)));
        return list;
    }

    @Test
    public void searchListsResultsTapOpensDetailAndEmptyResultSaysSo() {
        Host.prepare();
        MainActivity main = Host.start(MainActivity.class, null);
        LinearLayout list = search(main, "easy", 3);
        List<String> texts = new ArrayList<>();
        Host.texts(list, texts);
        // Three rows give nine texts: title, channel and duration for each result, in result
        // order.
        assertEquals(Arrays.asList("Easy Fresh Pasta", "Kitchen Corner", "7:01", "Easy Bread at Home", "Kitchen Corner", "8:58",
                "Easy Winter Soup", "Kitchen Corner", "3:07"), texts);
        assertEquals(View.GONE, main.findViewById(R.id.list_message).getVisibility());

        // Drains earlier intents so the tap's detail intent is the next one.
        while (Host.nextStarted() != null) { }
        // Child 1 is the second result, the bread video.
        list.getChildAt(1).performClick();
        Intent detail = Host.nextStarted();
        assertEquals(VideoItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://video.example/watch?v=bread05", detail.getStringExtra(VideoItemDetailFragment.VIDEO_URL));
        assertEquals(0, detail.getIntExtra(VideoItemDetailFragment.STREAMING_SERVICE, -1));

        // Zero rows, so search() waits on the message view instead.
        search(main, "zzz", 0);
        assertEquals(main.getString(R.string.no_results), ((TextView) main.findViewById(R.id.list_message)).getText().toString());
    }
}
