/*
 * Tests the config fetch. The first launch stores the served post in prefs and applies it. A
 * higher versionCode brings an update dialog whose button opens the store. suspendFull brings a
 * suspension dialog showing the server's text and one ad view, with the close dialog hidden. A
 * relaunch with the static state cleared shows that suspension again from the cached config
 * without requesting the post. Pausing and resuming fetches again and lifts the suspension, after
 * which back shows the close dialog.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.TextView;

import hd.crush.downloader.utils.AdsUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * Name of the config post both on StubServers and under the stubs directory.
     */
    static final String LABEL = "hd.crush.downloaderV2";

    /** Waits until the app's background tasks (run one after another) and their results are done. */
    static void drain() {
        // execute() on AsyncTask runs on its serial executor, so this empty task finishes only
        // after every task queued before it. idleFor then lets the results those tasks posted run
        // on the main looper.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                return null;
            }
        }.execute();
        assertTrue(Host.idleUntil(() -> last.getStatus() == AsyncTask.Status.FINISHED));
        Host.idleFor(1);
    }

    static String updateText() {
        return ((TextView) checkData.updateDialog.findViewById(R.id.updateTextView)).getText().toString();
    }

    static int adViews() {
        return ((ViewGroup) checkData.updateDialog.findViewById(R.id.update_ads_layout)).getChildCount();
    }

    @Test
    public void fetchedConfigIsStoredAndAppliedUpdateAndSuspensionDialogsShow() throws Exception {
        Host.prepare();
        checkData.adsRemoved = false;
        checkData.updateDialog = null;
        String post = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "data", "posts", LABEL)), StandardCharsets.UTF_8);
        Host.start(MainActivity.class, null);
        drain();
        assertEquals(post, checkData.prefs.getString("appDataString", null));
        assertTrue(checkData.appData.getShowMoreApps());
        assertNull(checkData.updateDialog);

        // Raising versionCode from 4 to 5 in the served post makes the next launch show the update
        // dialog.
        String update = post.replace("\"versionCode\":\"4\"", "\"versionCode\":\"5\"");
        StubServers.publish(LABEL, update);
        MainActivity second = Host.start(MainActivity.class, null);
        drain();
        assertTrue(checkData.updateDialog.isShowing());
        assertEquals(second.getString(R.string.update_text), updateText());
        checkData.updateDialog.findViewById(R.id.update).performClick();
        assertEquals("market://details?id=hd.crush.downloader", Host.nextStarted().getDataString());

        String suspended = update.replace("\"suspendFull\":\"false\"", "\"suspendFull\":\"true\"")
                .replace("please update to the latest version.", "this app moved.");
        StubServers.publish(LABEL, suspended);
        Host.start(MainActivity.class, null);
        drain();
        assertTrue(checkData.appData.getSuspendFull());
        assertSame(checkData.updateDialog, ShadowDialog.getLatestDialog());
        assertTrue(checkData.updateDialog.isShowing());
        // The dialog prefixes the server's message with "This version is outdated, ".
        assertEquals("This version is outdated, this app moved.", updateText());
        assertEquals(1, adViews());
        assertFalse(checkData.closeDialog.isShowing());

        // The next launch, in a new process: nothing of the last launch is kept but the prefs.
        checkData.closeDialog = null;
        checkData.updateDialog = null;
        checkData.nativeAdBuilder = null;
        AdsUtils.admobNativeAd = null;
        AdsUtils.facebookNativeAd = null;
        AdsUtils.yeahmobiNativeAd = null;
        // Request count before the relaunch; the check below requires that none of the later
        // requests names the config post.
        int fetches = StubServers.requests().size();
        ActivityController<MainActivity> last = Robolectric.buildActivity(MainActivity.class).setup();
        drain();
        assertTrue(checkData.updateDialog.isShowing());
        assertSame(checkData.updateDialog, ShadowDialog.getLatestDialog());
        assertEquals("This version is outdated, this app moved.", updateText());
        assertEquals(1, adViews());
        assertFalse(checkData.closeDialog.isShowing());
        assertFalse(StubServers.requests().subList(fetches, StubServers.requests().size()).toString().contains(LABEL));

        // The suspension is lifted while the user is away; back on return shows the close dialog.
        StubServers.publish(LABEL, post);
        // Pause and resume fetch the config again, which now has the suspension lifted.
        last.pause().resume();
        drain();
        assertFalse(checkData.appData.getSuspendFull());
        last.get().onBackPressed();
        assertTrue(checkData.closeDialog.isShowing());
    }
}
