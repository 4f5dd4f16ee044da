/*
 * Drives the offer flow through the UI: the drawer opens the offers page, a row opens WebBrowser
 * with the offer's extras, and the confirm button shows a Sorry or Congrats outcome. complete()
 * sends the offer network's postback before confirm(), and that decides whether confirming
 * succeeds. A success labelled s3=Ads removes ads for two days, and one labelled s3=Limit lifts
 * the download limit. A failed confirm gives a message that depends on the device country. Helpers
 * are static so other tests can reuse them, and @Before/@After reset checkData.adsRemoved because
 * it is static state.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import hd.crush.downloader.offers.OffersPage;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    @Rule
    public final TestRule device = Host.keepDevice();

    /**
     * Device and ad state are set before Host.prepare, so preparation sees a US device with ads
     * on.
     */
    @Before
    public void usDevice() {
        Host.device(Locale.US, "America/New_York");
        checkData.adsRemoved = false;
        Host.prepare();
    }

    /**
     * Puts adsRemoved back so a successful offer here does not hide ads in later tests.
     */
    @After
    public void restore() {
        checkData.adsRemoved = false;
    }

    /** What the page engine reports once a page has loaded (progress 100), then its finished callback. */
    static void pageFinished(WebView w) {
        // Swaps the WebView's internal provider for a dynamic proxy with the same interfaces.
        // Every call is forwarded to the real engine except getProgress, which returns 100, so any
        // progress check made from onPageFinished sees a fully loaded page.
        Object engine = ReflectionHelpers.getField(w, "mProvider");
        ReflectionHelpers.setField(w, "mProvider", Proxy.newProxyInstance(engine.getClass().getClassLoader(),
                engine.getClass().getInterfaces(), (p, m, a) -> m.getName().equals("getProgress") ? 100 : m.invoke(engine, a)));
        // Fires the client's finished callback by hand with the URL last passed to loadUrl.
        shadowOf(w).getWebViewClient().onPageFinished(w, shadowOf(w).getLastLoadedUrl());
    }

    /** The offer network's completion report, as it would send it. */
    static void complete(String offerId, String s3) throws Exception {
        // The query carries the same s1/s2/s3 values the offer URL gets: the package, this
        // install's player id and the reward label ("Ads" or "Limit"). A confirm with no earlier
        // postback for that id reports the offer as not completed.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.offers.example/app/leadPostback.php?offer_id=" + offerId
                + "&s1=hd.crush.downloader&s2=" + checkData.getPlayerId() + "&s3=" + s3).openConnection();
        // Anything other than 200 means the completion was not recorded, so the later confirm
        // would show Sorry.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Starts the browser on the given offer intent and reports the page as loaded, after which the
     * confirm button must be visible.
     */
    static WebBrowser browser(Intent intent) {
        WebBrowser b = Host.start(WebBrowser.class, intent);
        pageFinished(b.findViewById(R.id.webView));
        assertEquals(View.VISIBLE, b.findViewById(R.id.confirmButton).getVisibility());
        return b;
    }

    /**
     * Clicks confirm and polls until the page text shows an outcome. The list is cleared on each
     * poll so old snapshots do not pile up. The idleUntil result is ignored, so on timeout the
     * last texts are returned and the caller's contains check is the one that fails.
     */
    static String confirm(WebBrowser b) {
        b.findViewById(R.id.confirmButton).performClick();
        List<String> texts = new ArrayList<>();
        Host.idleUntil(() -> { texts.clear(); Host.texts(b.findViewById(R.id.main_content), texts); return texts.toString().contains("Sorry") || texts.toString().contains("Congrats"); });
        return texts.toString();
    }

    @Test
    public void drawerOffersPageBrowserConfirmRemovesAdsForTwoDays() throws Exception {
        Host.start(MainActivity.class, null);
        // The first launch only has to turn offers on; its offer list may still be empty.
        assertTrue(Host.idleUntil(() -> checkData.appData.getShowOffers()));
        // Idles two seconds of wall-clock time so late answers from the first launch settle before
        // the second one.
        long quiet = System.currentTimeMillis() + 2000;
        Host.idleUntil(() -> System.currentTimeMillis() > quiet);
        // The next launch reads the cached config and country, and fetches the offers (the first
        // one may not: the geo answer can come before the config).
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Three offers (101, 102, 104) for a US device.
        assertTrue(Host.idleUntil(() -> checkData.jsonArrayOffers.length() == 3));
        NavigationView nav = main.get().findViewById(R.id.navigation_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_ads).isVisible());
        // Drains intents started so far, so the next nextStarted() is the one from the drawer
        // item.
        while (Host.nextStarted() != null) { }
        nav.getMenu().performIdentifierAction(R.id.nav_ads, 0);
        Intent open = Host.nextStarted();
        assertEquals(OffersPage.class.getName(), open.getComponent().getClassName());

        OffersPage page = Host.start(OffersPage.class, open);
        LinearLayout list = page.findViewById(R.id.offersLayout);
        // Child 0 is hidden, so the three offers are children 1 to 3 and child 1 is offer 101.
        assertEquals(4, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());
        list.getChildAt(1).performClick();
        Intent offer = Host.nextStarted();
        String pid = checkData.getPlayerId();
        // The stored offer URL gets s1 (package), s2 (player id) and s3=Ads appended, matching the
        // postback sent by complete("101", "Ads").
        assertEquals("http://www.offers.example/offer?id=101&src=app&s1=hd.crush.downloader&s2=" + pid + "&s3=Ads", offer.getStringExtra("OfferUrl"));
        assertEquals("app", offer.getStringExtra("OfferType"));
        assertEquals("101", offer.getStringExtra("OfferId"));
        // OfferNature arrives as a boolean extra, though the feed holds it as a string.
        assertTrue(offer.getBooleanExtra("OfferNature", false));
        // The default true makes this fail unless From_Limit is present and false.
        assertFalse(offer.getBooleanExtra("From_Limit", true));

        WebBrowser b = browser(offer);
        complete("101", "Ads");
        assertTrue(confirm(b).contains("Ads are removed for Two Day"));
        assertTrue(checkData.adsRemoved);
        // The removal timestamp must be from the last minute.
        assertTrue(checkData.prefs.getLong("date_AdsRemoved", 0) > System.currentTimeMillis() - 60000);
        // The browser closes itself within four idle seconds after the success message.
        Host.idleFor(4);
        assertTrue(b.isFinishing());

        // Pause and resume let main apply the removed-ads state to its ad container.
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.adContainer).getVisibility());
        // With ads removed, back finishes the activity without showing the close dialog.
        main.get().onBackPressed();
        assertFalse(checkData.closeDialog.isShowing());
        assertTrue(main.get().isFinishing());

        // Two days later the ads are back.
        checkData.editor.putLong("date_AdsRemoved", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
        Host.start(MainActivity.class, null);
        assertFalse(checkData.adsRemoved);
    }

    @Test
    public void pakistanGetsTheOffersAndAStoreLinkWithNoAppClosesTheBrowser() {
        // A Pakistan locale and time zone must still get the offers menu item and the offer
        // banner.
        Host.device(new Locale("en", "PK"), "Asia/Karachi");
        Host.start(MainActivity.class, null);
        // The first launch only caches the country; the next launch uses it.
        assertTrue(Host.idleUntil(() -> "PK".equals(checkData.countryCode)));
        MainActivity next = Host.start(MainActivity.class, null);
        assertTrue(((NavigationView) next.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_ads).isVisible());
        assertTrue(checkData.showOfferBanner);

        WebBrowser b = Host.start(WebBrowser.class, new Intent(next, WebBrowser.class)
                .putExtra("OfferUrl", "http://www.offers.example/offer?id=101&src=app").putExtra("OfferType", "app"));
        // With activity checking on, starting an intent that nothing resolves throws, as for a
        // store link to an app that is not installed.
        shadowOf(next.getApplication()).checkActivities(true);
        WebView w = b.findViewById(R.id.webView);
        shadowOf(w).getWebViewClient().onPageFinished(w, "market://details?id=com.example.notes");
        assertTrue(b.isFinishing());
    }

    @Test
    public void limitOfferLiftsLimitIncompleteSaysSoBackAsks() throws Exception {
        Host.start(MainActivity.class, null);
        assertTrue(Host.idleUntil(() -> "US".equals(checkData.countryCode)));
        Intent intent = new Intent(checkData.activity, WebBrowser.class).putExtra("OfferUrl", "http://www.offers.example/offer?id=102&src=web")
                .putExtra("OfferType", "web").putExtra("OfferId", "102").putExtra("OfferNature", true);

        WebBrowser b = browser(intent);
        // With no postback, a US device gets the "follow all requirements" message.
        assertTrue(confirm(b).contains("didn't complete this offer. Please check that you have followed All Requirements"));
        // Switching to Germany and relaunching updates checkData.countryCode, which selects a
        // different failure text.
        Host.device(Locale.GERMANY, "Europe/Berlin");
        Host.start(MainActivity.class, null);
        assertTrue(Host.idleUntil(() -> "DE".equals(checkData.countryCode)));
        // A German device gets the message about confirming the email address, and ads stay on.
        assertTrue(confirm(browser(intent)).contains("Please double check that you have confirmed Email Address"));
        assertFalse(checkData.adsRemoved);
        // Back asks before leaving: No dismisses the dialog and keeps the browser, Yes finishes
        // it.
        b.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.noButton).performClick();
        assertFalse(ask.isShowing());
        assertFalse(b.isFinishing());
        b.onBackPressed();
        ask.findViewById(R.id.yesButton).performClick();
        assertTrue(b.isFinishing());

        // This postback is labelled Limit, so success lifts the download limit instead of removing
        // ads.
        complete("102", "Limit");
        // putExtra changes the same Intent object, so this reuses intent with From_Limit added.
        b = browser(intent.putExtra("From_Limit", true));
        assertTrue(confirm(b).contains("Unlimited"));
        // The limit flag is stored in prefs, and adsRemoved stays false because this offer was not
        // an Ads one.
        assertTrue(checkData.prefs.getBoolean("Download_Limit_offer", false));
        assertFalse(checkData.adsRemoved);
    }
}
