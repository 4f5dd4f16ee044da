/*
 * Checks the detail screen's share, open-in-browser and Kodi menu items, each by the intent it
 * starts. Share goes through ShareActivity, which finishes after starting a chooser around
 * ACTION_SEND, or finishes at once with no VideoUrl. Open-in-browser starts a chooser around
 * ACTION_VIEW. Kodi targets the Kore package with an http URL, and when nothing can handle that it
 * shows a dialog whose positive button opens the F-Droid page.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;

import hd.crush.downloader.detail.VideoItemDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static final String PAGE = "https://video.example/watch?v=lake01";

    @Test
    public void shareOpenInBrowserAndKodi() {
        Host.prepare();
        VideoItemDetailActivity d = PlayTest.openFromSearch();
        Menu menu = shadowOf(d).getOptionsMenu();

        d.onOptionsItemSelected(menu.findItem(R.id.menu_item_share));
        Intent i = Host.nextStarted();
        assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(PAGE, i.getStringExtra("VideoUrl"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
        // ShareActivity finishes itself as soon as it has started the chooser.
        assertTrue(share.isFinishing());
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is just the page URL.
        assertEquals(PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        // without a VideoUrl (the drawer's share) it only finishes
        assertTrue(Robolectric.buildActivity(ShareActivity.class, new Intent()).setup().get().isFinishing());
        // Nothing is started without a VideoUrl.
        assertNull(Host.nextStarted());

        d.onOptionsItemSelected(menu.findItem(R.id.menu_item_openInBrowser));
        chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PAGE, view.getDataString());

        d.onOptionsItemSelected(menu.findItem(R.id.action_play_with_kodi));
        i = Host.nextStarted();
        assertEquals("org.xbmc.kore", i.getPackage());
        // The https page URL is passed to Kore as http.
        assertEquals("http://video.example/watch?v=lake01", i.getDataString());

        // With activity checking on, the Kore intent resolves to nothing, so no start is recorded
        // and a dialog is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        d.onOptionsItemSelected(menu.findItem(R.id.action_play_with_kodi));
        assertNull(Host.nextStarted());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> texts = new ArrayList<>();
        Host.texts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(d.getString(R.string.kore_not_found)));
        // Checking is turned off again so the F-Droid link intent can be started and recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs the click work the button posted before the intent is read.
        Host.idleFor(0);
        assertEquals(d.getString(R.string.fdroid_kore_url), Host.nextStarted().getDataString());
    }
}
