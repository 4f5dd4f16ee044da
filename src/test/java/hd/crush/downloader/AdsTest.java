/*
 * Robolectric tests of which ad network fills each placement of the main screen: the banner, an
 * interstitial shown on demand, and the native ad in the close dialog that back opens. They also
 * cover the gift button's app wall and the rewarded video before a download. Most tests publish an
 * edited copy of the config post on StubServers, cache it in the app's prefs and start
 * MainActivity. The "ads.nofill" system property lists networks that must not fill, so the next
 * network in the order is expected. prepare clears the static ad state in checkData and AdsUtils,
 * which otherwise carries over from one launch to the next.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.moreApps.MoreApps;
import hd.crush.downloader.utils.AdsUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final TestRule device = Host.keepDevice();

    /**
     * Also undoes an earlier test's ad removal, which updateAdsRemoved keeps without a stored date, and
     * what a new process would not have: its cached native ads and its loaded interstitial.
     */
    static void prepare() {
        Host.prepare();
        checkData.adsRemoved = false;
        // Set through reflection because the test cannot assign this field directly.
        ReflectionHelpers.setStaticField(AdsUtils.class, "interstitialLoaded", false);
        AdsUtils.admobNativeAd = null;
        AdsUtils.facebookNativeAd = null;
        AdsUtils.yeahmobiNativeAd = null;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("hd.crush.downloader", Context.MODE_PRIVATE);
    }

    /** The stand-in config post with some fields changed. */
    static String config(String... kv) throws Exception {
        // The post is read from the directory named by the "stubs.dir" system property and decoded
        // with the platform's default charset.
        String s = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "data/posts/hd.crush.downloaderV2")));
        // Pairs are read two at a time, so kv must have an even length or kv[i + 1] throws.
        // replaceFirst changes only the first "key":"..." string value; a key that is absent or
        // holds a non-string value is left as it is. For example, ("showOffers", "false") turns
        // "showOffers":"<anything>" into "showOffers":"false".
        for (int i = 0; i < kv.length; i += 2) s = s.replaceFirst("\"" + kv[i] + "\":\"[^\"]*\"", "\"" + kv[i] + "\":\"" + kv[i + 1] + "\"");
        return s;
    }

    /** A returning user's launch: this config cached and served, consent given, back count 0. */
    static MainActivity launch(String config) {
        // The same text is served and cached, so the launch sees this config whether it reads the
        // cache or fetches.
        StubServers.publish("hd.crush.downloaderV2", config);
        // commit writes synchronously, so MainActivity reads these values as soon as it starts. A
        // zeroed back_count means the first back press opens the close dialog, which chain relies
        // on.
        prefs().edit().putString("appDataString", config).putBoolean("consentGranted", true)
                .putBoolean("isEurope", false).putLong("back_count", 0).commit();
        return Host.start(MainActivity.class, null);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Host.texts appends the texts found under v to out.
        Host.texts(v, out);
        return out;
    }

    static List<String> latestDialog() {
        // The first entry is the dialog's first text; the tests read it as the "<network>
        // interstitial" label.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Config c[0], ads.nofill c[1]: banner c[2], interstitial network c[4], close dialog native ad c[3] (null: not opened). */
    static void chain(String... c) {
        // Set before the launch so the launch's first ad loads already see it. The finally block
        // clears it, so later tests start with every network filling.
        System.setProperty("ads.nofill", c[1]);
        try {
            MainActivity a = launch(c[0]);
            ViewGroup banner = a.findViewById(R.id.adContainer);
            // Waits until the banner container holds the expected network's text; the message
            // names the no-fill list so a failure shows which step broke.
            assertTrue(c[1] + " banner", Host.idleUntil(() -> texts(banner).contains(c[2])));
            // showInterstitial must report that an interstitial was ready to show.
            assertTrue(AdsUtils.showInterstitial(a));
            assertEquals(c[1], c[4] + " interstitial", latestDialog().get(0));
            Host.idleFor(0); // its display callback starts the refill
            // A null native label ends the step after the interstitial, as for StartApp, which the
            // test gives no close-dialog native ad.
            if (c[3] == null) return;
            a.onBackPressed();
            // The close dialog is reached through the static checkData.closeDialog, not through
            // the activity.
            ViewGroup ads = checkData.closeDialog.findViewById(R.id.adsLayout);
            assertTrue(c[1] + " native", Host.idleUntil(() -> texts(ads).contains(c[3])));
        } finally {
            System.clearProperty("ads.nofill");
        }
    }

    @Test
    public void adsComeFromTheFirstNetworkOfTheOrderOrTheNextThatFills() throws Exception {
        prepare();
        String one = config("showOffers", "false", "admobNative", "true");
        chain(one, "", "AdMob ad", "AdMob native ad", "AdMob");
        chain(one, "admob", "Facebook ad", "Facebook native ad", "Facebook");
        chain(one, "admob,facebook", "Yeahmobi ad", "Yeahmobi ad 1", "Yeahmobi");
        chain(one, "admob,facebook,yeahmobi", "Mintegral ad 1", "Mintegral ad 1", "Mintegral");
        chain(one, "admob,facebook,yeahmobi,mintegral", "StartApp ad", null, "StartApp");
    }

    @Test
    public void secondBackShowsInterstitialAndGiftOpensTheWallLoadAppwallPicks() throws Exception {
        prepare();
        MainActivity a = Host.start(MainActivity.class, null);
        a.onBackPressed();
        assertTrue(checkData.closeDialog.isShowing());
        checkData.closeDialog.findViewById(R.id.cancel).performClick();
        a.onBackPressed();
        assertTrue(latestDialog().get(0).endsWith(" interstitial"));

        View gift = shadowOf(a).getOptionsMenu().findItem(R.id.gift).getActionView();
        // Both taps are checked, so the wall opens on every tap, not only on the first.
        for (int tap = 1; tap <= 2; tap++) {
            int before = ShadowDialog.getShownDialogs().size();
            gift.performClick();
            assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(latestDialog().contains("Yeahmobi app wall"));
        }
        a = launch(config("yeahmobiAppwall", "false", "mintegralAppwall", "true"));
        gift = shadowOf(a).getOptionsMenu().findItem(R.id.gift).getActionView();
        gift.performClick();
        assertTrue(latestDialog().contains("Mintegral app wall"));
        gift.performClick();
        assertTrue(latestDialog().contains("Mintegral app wall"));
        // With both walls off, either tap opens MoreApps.
        a = launch(config("yeahmobiAppwall", "false"));
        gift = shadowOf(a).getOptionsMenu().findItem(R.id.gift).getActionView();
        for (int tap = 1; tap <= 2; tap++) {
            // Empties the queue of started intents, so nextStarted below returns the one this tap
            // started.
            while (Host.nextStarted() != null) { }
            int before = ShadowDialog.getShownDialogs().size();
            gift.performClick();
            // The dialog count stays the same: no wall dialog opens when both walls are off.
            assertEquals(before, ShadowDialog.getShownDialogs().size());
            assertEquals(MoreApps.class.getName(), Host.nextStarted().getComponent().getClassName());
        }
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // A European user without stored consent; checkData.consentGranted must read false after
        // this start.
        prefs().edit().putBoolean("consentGranted", false).putBoolean("isEurope", true).commit();
        a = Host.start(MainActivity.class, null);
        assertFalse(checkData.consentGranted);
        shadowOf(a).getOptionsMenu().findItem(R.id.gift).getActionView().performClick();
        assertEquals(MoreApps.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void whenNoNetworkFillsTheNativeAdChainEndsAfterMintegral() throws Exception {
        prepare();
        System.setProperty("ads.nofill", "admob,facebook,yeahmobi,mintegral,startapp");
        try {
            MainActivity a = launch(config("showOffers", "false", "admobNative", "true"));
            a.onBackPressed();
            assertTrue(settles());
            assertEquals(0, ((ViewGroup) checkData.closeDialog.findViewById(R.id.adsLayout)).getChildCount());
            Robolectric.buildActivity(updatePage.class).setup();
            assertTrue(settles());
        } finally {
            System.clearProperty("ads.nofill");
        }
    }

    /** Runs the main looper's due tasks, a bounded number, and tells whether it ran out of them. */
    static boolean settles() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Capped at 500 tasks, so a chain that never stops makes the assertion fail instead of
        // hanging the test.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
        return looper.isIdle();
    }

    @Test
    public void downloadYesShowsTheLoadedRewardedVideo() {
        prepare();
        // Clears any rewarded ad cached by an earlier test, so the first 1 below comes from a load
        // in this test.
        AdsUtils.mRewardedVideoAd = null;
        MainActivity a = Host.start(MainActivity.class, null);
        ((SearchView) shadowOf(a).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("Mountain Lake", true);
        ViewGroup list = a.findViewById(R.id.list_items);
        assertTrue(Host.idleUntil(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        // The detail screen is built from the intent that tapping the first search result started.
        VideoItemDetailActivity detail = Robolectric.buildActivity(VideoItemDetailActivity.class, Host.nextStarted()).setup().get();
        // Clicks download on each idle round until the click is handled and the "downloadDialog"
        // fragment exists.
        assertTrue(Host.idleUntil(() -> shadowOf(detail).clickMenuItem(R.id.menu_item_download)
                && detail.getSupportFragmentManager().findFragmentByTag("downloadDialog") != null));
        DialogFragment d = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        assertTrue(Host.idleUntil(() -> AdsUtils.showRewardedAd() == 1));
        d.getView().findViewById(R.id.yes).performClick();
        assertTrue(Host.idleUntil(() -> latestDialog().contains("AdMob rewarded video")));
        // Right after it is shown, no rewarded video is ready.
        assertEquals(0, AdsUtils.showRewardedAd());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(Host.idleUntil(() -> AdsUtils.showRewardedAd() == 1));
    }
}
