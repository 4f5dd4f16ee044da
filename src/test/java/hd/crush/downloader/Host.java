package hd.crush.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import stubs.StubServers;
import us.shandian.giga.service.DownloadManagerService;

/** The host's part that Android does and Robolectric leaves out, shared by the start and the tests. */
public final class Host {
    private Host() {}

    /** Fresh stand-in servers, the storage permission granted, the app's bound service registered. */
    public static void prepare() {
        StubServers.start();
        StubServers.reset();
        System.clearProperty("ads.nofill");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, DownloadManagerService.class);
        DownloadManagerService service = Robolectric.buildService(DownloadManagerService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloadManagerService.class), service.onBind(intent));
    }

    /** Puts the device in a place: its locale and time zone, which the geo and consent stand-ins read. */
    public static void device(Locale locale, String zone) {
        Locale.setDefault(locale);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
    }

    /** A rule that puts the JVM's locale and time zone back after each test of a class that moves the device. */
    public static TestRule keepDevice() {
        final Locale locale = Locale.getDefault();
        final TimeZone zone = TimeZone.getDefault();
        return new ExternalResource() {
            @Override
            protected void after() {
                Locale.setDefault(locale);
                TimeZone.setDefault(zone);
            }
        };
    }

    /** Runs the main looper, letting background work post back, until done or 15 s pass. */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(50); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    /** Moves the main looper's clock on, running what was delayed. */
    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The most recent activity the app started (taken off the list), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The visible texts of a view tree, in order. */
    public static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The user's search on the main screen: submits the query, taps the first result, returns the started intent. */
    public static Intent searchAndTap(MainActivity main, String query) {
        if (!idleUntil(() -> shadowOf(main).getOptionsMenu() != null)) throw new AssertionError("no options menu");
        ((SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery(query, true);
        LinearLayout list = main.findViewById(R.id.list_items);
        if (!idleUntil(() -> list.getChildCount() > 0)) throw new AssertionError("no results for " + query);
        list.getChildAt(0).performClick();
        return nextStarted();
    }

    /** Builds the detail screen from its intent and waits until the video's title shows. */
    public static VideoItemDetailActivity detail(Intent intent) {
        VideoItemDetailActivity d = Robolectric.buildActivity(VideoItemDetailActivity.class, intent).setup().get();
        TextView title = d.findViewById(R.id.detail_video_title_view);
        if (!idleUntil(() -> title.getText().length() > 0)) throw new AssertionError("detail did not load");
        return d;
    }
}
