/*
 * Tests the MoreApps page, which lists apps and slides from a published post. Content depends on
 * the device's locale and time zone: the US and Germany get different rows. The tests also cover a
 * page opened offline, a post without the slides' table, and the thread-based timer behind the
 * slides, which must end with the page however it closes. The rule restores the JVM locale and
 * zone after each test. checkData's static lists and flags outlive a test in the same JVM, so
 * @Before clears them before Host.prepare.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import hd.crush.downloader.moreApps.MoreApps;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    @Rule
    public final TestRule device = Host.keepDevice();

    @Before
    public void fresh() {
        checkData.adsRemoved = false;
        checkData.appsItems.clear();
        checkData.sliderItems.clear();
        Host.prepare();
    }

    /** Back leaves the page; Android then destroys it (which clears the shared lists). */
    static void back(ActivityController<MoreApps> c) {
        // onBackPressed alone does not carry the activity through its lifecycle here, so the
        // controller drives pause, stop and destroy to make the destroy-time cleanup run.
        c.get().onBackPressed();
        c.pause().stop().destroy();
    }

    /**
     * Collects the visible, non-empty texts under the apps list in layout order, via Host.texts.
     */
    static List<String> titles(MoreApps page) {
        List<String> t = new ArrayList<>();
        Host.texts(page.findViewById(R.id.recycler_viewApps), t);
        return t;
    }

    @Test
    public void drawerMoreAppsListsCountryAppsAndSlidesTapsOpenBrowserOrLink() {
        Host.device(Locale.US, "America/New_York");
        MainActivity activity = Host.start(MainActivity.class, null);
        NavigationView nav = activity.findViewById(R.id.navigation_view);
        // Waits until the loaded app data enables More Apps, then opens the drawer before checking
        // that the item is visible.
        assertTrue(Host.idleUntil(() -> checkData.appData.getShowMoreApps()));
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        assertTrue(nav.getMenu().findItem(R.id.nav_more).isVisible());
        while (Host.nextStarted() != null) { }
        nav.getMenu().performIdentifierAction(R.id.nav_more, 0);
        Intent open = Host.nextStarted();
        assertEquals(MoreApps.class.getName(), open.getComponent().getClassName());

        ActivityController<MoreApps> c = Robolectric.buildActivity(MoreApps.class, open).setup();
        MoreApps page = c.get();
        assertTrue(Host.idleUntil(() -> titles(page).size() == 2));
        assertEquals(Arrays.asList("Notes Pad", "Photo Frames"), titles(page));
        RecyclerView apps = page.findViewById(R.id.recycler_viewApps);
        // The first app links straight to its store page. The second opens WebBrowser with the
        // offer URL and OfferType "app".
        apps.getChildAt(0).performClick();
        Intent link = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.notes", link.getDataString());
        apps.getChildAt(1).performClick();
        Intent web = Host.nextStarted();
        assertEquals(WebBrowser.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.offers.example/offer?id=201&src=apps", web.getStringExtra("OfferUrl"));
        assertEquals("app", web.getStringExtra("OfferType"));

        ViewPager pager = page.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("http://www.offers.example/offer?id=301&src=slide", Host.nextStarted().getStringExtra("OfferUrl"));
        ((ViewGroup) pager.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.radio", Host.nextStarted().getDataString());
        back(c);
    }

    @Test
    public void offlineSaysNoConnectionGermanDeviceGetsGermanAndAllRows() throws Exception {
        Host.device(Locale.GERMANY, "Europe/Berlin");
        Host.start(MainActivity.class, null);
        // With a German locale and Berlin zone, the country code resolves to "DE".
        assertTrue(Host.idleUntil(() -> "DE".equals(checkData.countryCode)));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the page see itself as offline. It shows the no-connection
        // text and loads no apps.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MoreApps> offline = Robolectric.buildActivity(MoreApps.class).setup();
        List<String> t = new ArrayList<>();
        Host.texts(offline.get().getWindow().getDecorView(), t);
        assertTrue(t.contains("No internet connection"));
        assertTrue(checkData.appsItems.isEmpty());
        back(offline);
        shadowOf(cm).setActiveNetworkInfo(network);

        // The count of timer threads alive before the page opens, so the page's own timer shows up
        // as exactly one more.
        long others = timers();
        ActivityController<MoreApps> c = Robolectric.buildActivity(MoreApps.class).setup();
        MoreApps page = c.get();
        assertTrue(Host.idleUntil(() -> titles(page).size() == 2));
        // The German device gets a different second app than the US one, and two slides.
        assertEquals(Arrays.asList("Notes Pad", "Radio Live"), titles(page));
        assertEquals(2, checkData.sliderItems.size());
        assertEquals("http://www.offers.example/offer?id=302&src=slide", checkData.sliderItems.get(1).getLinkUrl());
        // Closed other than by back (say, rotated): the slides' timer stops with the page.
        assertTrue(Host.idleUntil(() -> timers() == others + 1));
        c.pause().stop().destroy();
        assertTrue(Host.idleUntil(() -> timers() == others));

        // A post without the slides' table still lists its apps.
        String post = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.dir"), "data/posts/MoreApps")), StandardCharsets.UTF_8);
        // Republishes the post cut just before its Banner table, so it holds the apps but no
        // slides.
        StubServers.publish("MoreApps", post.substring(0, post.indexOf("<table id=\"Banner\">")));
        ActivityController<MoreApps> apps = Robolectric.buildActivity(MoreApps.class).setup();
        assertTrue(Host.idleUntil(() -> titles(apps.get()).size() == 2));
        assertTrue(checkData.sliderItems.isEmpty());
        back(apps);

        // Closed while still loading: no timer outlives the page.
        StubServers.reset();
        // Destroys the page right after creating it, while its load is still pending. The next
        // lines then run the looper for 1.5 s of wall time so that any late work can finish before
        // the thread count is compared with the baseline.
        Robolectric.buildActivity(MoreApps.class).create().destroy();
        long end = System.currentTimeMillis() + 1500;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(others, timers());
    }

    /** The live timer threads. */
    static long timers() {
        // java.util.Timer names its unnamed threads "Timer-" followed by a number, so live threads
        // with that prefix count the running timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }
}
