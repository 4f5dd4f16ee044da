package hd.crush.downloader;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import hd.crush.downloader.utils.AdsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static void assertUpdateDialog(String text, String pkg) {
        Dialog d = checkData.updateDialog;
        assertTrue(Host.idleUntil(() -> d.isShowing() && AdsTest.texts(d.findViewById(R.id.update_ads_layout)).contains("Facebook native ad")));
        assertTrue(AdsTest.texts(d.getWindow().getDecorView()).contains(text));
        d.findViewById(R.id.update).performClick();
        assertEquals("market://details?id=" + pkg, Host.nextStarted().getDataString());
    }

    @Test
    public void newerVersionAndSuspensionsOpenTheUpdateDialogAndUpdatePageForTheirPackage() throws Exception {
        AdsTest.prepare();
        checkData.updateDialog = null;
        StubServers.publish("hd.crush.downloaderV2", AdsTest.config("versionCode", "5"));
        MainActivity a = Host.start(MainActivity.class, null);
        assertTrue(Host.idleUntil(() -> checkData.updateDialog != null));
        assertUpdateDialog(a.getString(R.string.update_text), "hd.crush.downloader");

        String outdated = "This version is outdated, please update to the latest version.";
        AdsTest.launch(AdsTest.config("suspend", "true"));
        assertUpdateDialog(outdated, "com.example.newdownloader");

        // A fresh process: no builder and no cached native ads yet.
        checkData.nativeAdBuilder = null;
        AdsUtils.admobNativeAd = null;
        AdsUtils.facebookNativeAd = null;
        AdsUtils.yeahmobiNativeAd = null;
        AdsTest.launch(AdsTest.config("suspendFull", "true"));
        assertUpdateDialog(outdated, "com.example.newdownloader");

        updatePage page = Robolectric.buildActivity(updatePage.class, new Intent(a, updatePage.class)).setup().get();
        ViewGroup ads = page.findViewById(R.id.ads_layout);
        assertTrue(Host.idleUntil(() -> AdsTest.texts(ads).contains("Facebook native ad")));
        page.findViewById(R.id.update_button).performClick();
        assertEquals("market://details?id=com.example.newdownloader", Host.nextStarted().getDataString());
    }
}
