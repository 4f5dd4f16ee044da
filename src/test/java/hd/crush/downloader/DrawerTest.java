/*
 * Taps each drawer item through its menu id and checks the intent that results. Rate opens the
 * store page for the app's package, the policy item opens the privacy-policy link, and share
 * produces a chooser wrapping an ACTION_SEND whose text names the package, together with a start
 * of ShareActivity. Settings and downloads open their activities, and quit shows checkData's close
 * dialog.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import hd.crush.downloader.download.DownloadActivity;
import hd.crush.downloader.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Test
    public void drawerItemsStartTheirScreensAndIntents() {
        Host.prepare();
        MainActivity activity = Host.start(MainActivity.class, null);
        NavigationView nav = activity.findViewById(R.id.navigation_view);
        // Drains the intents launched during start-up, so each read below returns the intent of
        // the item just tapped.
        while (Host.nextStarted() != null) { }

        nav.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Intent rate = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=hd.crush.downloader", rate.getDataString());

        nav.getMenu().performIdentifierAction(R.id.nav_policy, 0);
        assertEquals(activity.getString(R.string.privacy_policy_link), Host.nextStarted().getDataString());

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=hd.crush.downloader"));
        // The share item yields a second started intent, for ShareActivity, besides the chooser.
        assertEquals(ShareActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        assertEquals(SettingsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_download, 0);
        assertEquals(DownloadActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.quit, 0);
        assertTrue(checkData.closeDialog.isShowing());
    }
}
