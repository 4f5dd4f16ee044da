/*
 * Checks that opening settings stores the default preferences, and that changing them alters the
 * detail screen opened afterwards. Turning off the next-video switch hides the next and similar
 * sections. Choosing the second audio format changes the download's audio URL from webm to m4a.
 * tap() clicks a preference by its key in the settings list.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Clicks the list row whose Preference has this key. If no row matches, the test fails with
     * the key as the message.
     */
    static void tap(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail(key);
    }

    @Test
    public void defaultsAreStoredAndChangedSettingsChangeTheDetailScreen() {
        Host.prepare();
        MainActivity main = Host.start(MainActivity.class, null);
        Intent video = Host.searchAndTap(main, "mountain");
        VideoItemDetailActivity d = Host.detail(video);
        // With the defaults, the similar-videos title is shown and the download offers the webm
        // audio.
        assertEquals(View.VISIBLE, d.findViewById(R.id.detail_similar_title).getVisibility());
        assertTrue(DownloadTest.download(d).getArguments().getString("audio_url").endsWith("/audio.webm"));

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, Host.nextStarted()).setup().get();
        // Waits until the settings list exists. Its defaults are written by then, so the checks
        // below find them.
        Host.idleUntil(() -> s.findViewById(android.R.id.list) != null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(s);
        for (int key : new int[]{R.string.use_external_video_player_key, R.string.use_external_audio_player_key, R.string.use_exoplayer_key}) {
            // Passing true as the default proves each flag is stored as false, not just missing.
            assertFalse(prefs.getBoolean(s.getString(key), true));
        }
        assertEquals("webm", prefs.getString(s.getString(R.string.default_audio_format_key), null));
        // The default false proves show-next-video is stored as true.
        assertTrue(prefs.getBoolean(s.getString(R.string.show_next_video_key), false));

        ListView list = s.findViewById(android.R.id.list);
        tap(list, s.getString(R.string.show_next_video_key));
        // Opens the audio format picker; item 1 is m4a.
        tap(list, s.getString(R.string.default_audio_format_key));
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        dlg.getListView().performItemClick(null, 1, 1);
        dlg.dismiss(); // the dismiss the preference posts to its window, which never runs here
        // Lets the pending preference writes finish before they are read.
        Host.idleFor(1);
        assertFalse(prefs.getBoolean(s.getString(R.string.show_next_video_key), true));
        assertEquals("m4a", prefs.getString(s.getString(R.string.default_audio_format_key), null));

        // A new detail screen reads the changed settings: both sections are hidden, and the audio
        // URL now ends in .m4a.
        d = Host.detail(video);
        assertEquals(View.GONE, d.findViewById(R.id.detail_next_stream_root_layout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.detail_similar_title).getVisibility());
        assertTrue(DownloadTest.download(d).getArguments().getString("audio_url").endsWith("/audio.m4a"));
    }
}
