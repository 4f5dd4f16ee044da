/*
 * Checks two dialogs that other code can show. The rate dialog's three buttons each close it.
 * Later leaves "dontshowagain" unset, while yes and no set it, and only yes opens the store page.
 * The notice from Utils.showAlert opens a web page and leaves its pref false on the negative
 * button, and stores true on the positive one.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import hd.crush.downloader.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    @Test
    public void rateDialogAnswersAndNoticeOkStoresItsFlag() {
        AdsTest.prepare();
        MainActivity a = Host.start(MainActivity.class, null);
        // Drains intents from launch so each nextStarted() below belongs to one button.
        while (Host.nextStarted() != null) { }
        for (int b : new int[] {R.id.later, R.id.yes, R.id.no}) {
            // Removing the flag before each round keeps earlier answers from affecting the next
            // dialog.
            checkData.editor.remove("dontshowagain").commit();
            checkData.showRateDialog(checkData.editor);
            Dialog rate = ShadowDialog.getLatestDialog();
            assertTrue(AdsTest.latestDialog().contains(a.getString(R.string.rate_text)));
            rate.findViewById(b).performClick();
            assertFalse(rate.isShowing());
            assertEquals(b != R.id.later, checkData.prefs.getBoolean("dontshowagain", false));
            Intent started = Host.nextStarted();
            // Only yes starts an intent, and it points to this app's store page; later and no
            // start nothing.
            assertEquals(b == R.id.yes, started != null && "market://details?id=hd.crush.downloader".equals(started.getDataString()));
        }

        Utils.showAlert(a, "Notice", "Please read this notice.");
        assertTrue(AdsTest.latestDialog().contains("Please read this notice."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idleFor(0) runs the work the click posted before the started intent is read.
        Host.idleFor(0);
        assertEquals("http://www.google.com", Host.nextStarted().getDataString());
        // The negative button leaves the stored flag false.
        assertFalse(Utils.getPrefBoolean(a));
        Utils.showAlert(a, "Notice", "Please read this notice.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleFor(0);
        assertTrue(Utils.getPrefBoolean(a));
    }
}
