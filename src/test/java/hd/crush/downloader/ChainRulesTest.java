/*
 * Reuses the AdsTest helpers with two edited configs: one puts Facebook ahead of AdMob, the other
 * switches networks off, and the chain must yield the next enabled network for each placement.
 */
package hd.crush.downloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChainRulesTest {
    @Test
    public void facebookFirstOrderAndNetworksSwitchedOffYieldTheNextEnabledNetwork() throws Exception {
        AdsTest.prepare();
        // Setting the three AdMob slot fields to 2 puts Facebook first in every chain, as the
        // first step below expects.
        String two = AdsTest.config("showOffers", "false", "admobNative", "true",
                "admobBannerNo", "2", "admobNativeNo", "2", "admobInterstitialNo", "2");
        AdsTest.chain(two, "", "Facebook ad", "Facebook native ad", "Facebook");
        AdsTest.chain(two, "facebook", "AdMob ad", "AdMob native ad", "AdMob");
        AdsTest.chain(two, "facebook,admob", "Yeahmobi ad", "Yeahmobi ad 1", "Yeahmobi");
        // AdMob banners and interstitials, Facebook and Yeahmobi off; AdMob native is its own switch.
        String off = AdsTest.config("showOffers", "false", "admobNative", "true", "admob", "false",
                "facebookBanner", "false", "facebookInterstitial", "false", "facebookNative", "false",
                "yeahmobiBanner", "false", "yeahmobiInterstitial", "false", "yeahmobiNative", "false");
        // AdMob's native switch is still on, so the close dialog gets an AdMob native ad while the
        // banner and interstitial fall through to Mintegral. Only when AdMob does not fill does
        // Mintegral supply the native ad too.
        AdsTest.chain(off, "", "Mintegral ad 1", "AdMob native ad", "Mintegral");
        AdsTest.chain(off, "admob", "Mintegral ad 1", "Mintegral ad 1", "Mintegral");
        AdsTest.chain(off, "mintegral", "StartApp ad", "AdMob native ad", "StartApp");
    }
}
