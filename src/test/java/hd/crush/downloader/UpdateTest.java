/*
 * Launches with a config whose "suspend" is "true". Checks that this shows checkData.updateDialog
 * with a native ad and the outdated-version text, and that its update button opens the store page
 * of the package to update to. The updatePage activity is then checked for the same ad and the
 * same store link.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Test
    public void suspensionOpensTheUpdateDialogAndUpdatePageForTheNewPackage() throws Exception {
        AdsTest.prepare();
        // Clearing the static dialog first makes the wait below see only the dialog from this
        // launch.
        checkData.updateDialog = null;
        MainActivity a = AdsTest.launch(AdsTest.config("suspend", "true"));
        assertTrue(Host.idleUntil(() -> checkData.updateDialog != null));
        Dialog d = checkData.updateDialog;
        // Waits until the dialog is showing and its ad area holds the native ad text, since the ad
        // can arrive after the dialog.
        assertTrue(Host.idleUntil(() -> d.isShowing() && AdsTest.texts(d.findViewById(R.id.update_ads_layout)).contains("Facebook native ad")));
        assertTrue(AdsTest.texts(d.getWindow().getDecorView()).contains("This version is outdated, please update to the latest version."));
        d.findViewById(R.id.update).performClick();
        // The store link is for the new package, not this app's.
        assertEquals("market://details?id=com.example.newdownloader", Host.nextStarted().getDataString());

        updatePage page = Robolectric.buildActivity(updatePage.class, new Intent(a, updatePage.class)).setup().get();
        ViewGroup ads = page.findViewById(R.id.ads_layout);
        // The page loads its ad on its own, so the check waits for it.
        assertTrue(Host.idleUntil(() -> AdsTest.texts(ads).contains("Facebook native ad")));
        page.findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=com.example.newdownloader", Host.nextStarted().getDataString());
    }
}
