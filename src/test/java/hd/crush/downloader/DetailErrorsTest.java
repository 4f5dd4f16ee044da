/*
 * Tests the detail screen's error paths. An unknown video, a blocked one and an unreachable host
 * each toast their message, and the first two show a fixed image in place of the thumbnail.
 * Answers that arrive after the screen is destroyed show no toast. When the site demands a
 * captcha, the screen starts ReCaptchaActivity for a result; passing it repeats the search. The
 * thumbnail request that follows can fail, and its Snackbar action then opens ErrorActivity with
 * the failed URL.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import hd.crush.downloader.detail.StreamInfoWorker;
import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.detail.VideoItemDetailFragment;
import hd.crush.downloader.report.ErrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class DetailErrorsTest {
    private static Intent watch(String url) {
        // Streaming service id 0 is passed with every URL.
        return new Intent().putExtra(VideoItemDetailFragment.VIDEO_URL, url).putExtra(VideoItemDetailFragment.STREAMING_SERVICE, 0);
    }

    private static VideoItemDetailActivity openExpectingToast(String url, int message) {
        // Reset first, so the toast matched below comes from this screen and not an earlier one.
        ShadowToast.reset();
        VideoItemDetailActivity a = Robolectric.buildActivity(VideoItemDetailActivity.class, watch(url)).setup().get();
        String text = a.getString(message);
        assertTrue(url, Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast())));
        return a;
    }

    private static Bitmap thumbnail(Activity a) {
        // Assumes the thumbnail view holds a BitmapDrawable, so the pixels can be compared.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.detail_thumbnail_view)).getDrawable()).getBitmap();
    }

    @Test
    public void unknownBlockedAndUnreachableVideosToastTheirError() {
        Host.prepare();
        Host.start(MainActivity.class, null);
        Activity a = openExpectingToast("https://video.example/watch?v=nope99", R.string.content_not_available);
        // sameAs compares pixels with the bundled image, not object identity.
        assertTrue(thumbnail(a).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.not_available_monkey)));
        a = openExpectingToast("https://video.example/watch?v=river03", R.string.blocked_by_gema);
        assertTrue(thumbnail(a).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.gruese_die_gema)));
        // The .invalid top-level domain never resolves, so the request fails at the network.
        openExpectingToast("https://nowhere.invalid/watch?v=lake01", R.string.network_error);

        // The user has left when an answer comes back: the closed screen shows nothing and nothing fails.
        ActivityController<VideoItemDetailActivity> left = Robolectric.buildActivity(VideoItemDetailActivity.class, watch("https://video.example/watch?v=river03")).setup();
        // Waits for the first answer before destroying the screen; the result is ignored.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        left.pause().stop().destroy();
        for (String url : new String[] {"https://video.example/watch?v=nope99", "https://video.example/watch?v=river03", "https://nowhere.invalid/"}) {
            ShadowToast.reset();
            // Calls the worker directly with the destroyed activity, for an unknown, a blocked and
            // an unreachable URL in turn.
            StreamInfoWorker.getInstance().search(0, url, left.get());
            long end = System.currentTimeMillis() + 1500;
            // Waits 1.5 s of real time, enough for the answer to arrive; idleUntil's result is
            // ignored, as the timeout is the point.
            Host.idleUntil(() -> System.currentTimeMillis() > end);
            assertEquals(url, 0, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void captchaIsPassedThenTheSearchRepeatsAndAFailedThumbnailIsReported() {
        Host.prepare();
        Host.start(MainActivity.class, null);
        StubServers.demandCaptcha(true);
        VideoItemDetailActivity detail = openExpectingToast("https://video.example/watch?v=lake01", R.string.recaptcha_request_toast);
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        Intent captchaIntent = started.intent;
        assertEquals(ReCaptchaActivity.class.getName(), captchaIntent.getComponent().getClassName());
        // The support FragmentActivity packs a fragment index into the upper bits of a request
        // code started from a fragment, so only the low 16 bits carry the fragment's code, 10.
        assertEquals(10, started.requestCode & 0xffff);

        ReCaptchaActivity captcha = Robolectric.buildActivity(ReCaptchaActivity.class, captchaIntent).setup().get();
        WebView web = captcha.findViewById(R.id.reCaptchaWebView);
        assertEquals(ReCaptchaActivity.RECAPTCHA_URL, shadowOf(web).getLastLoadedUrl());
        StubServers.demandCaptcha(false);
        // With the captcha demand switched off, the page finishing at this URL makes the activity
        // finish with RESULT_OK.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://video.example/captcha/passed");
        assertTrue(captcha.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(captcha).getResultCode());

        // Lets the screen's other requests (config, ads) finish first: the site is quiet for a second.
        long[] last = {0, System.currentTimeMillis()};
        assertTrue(Host.idleUntil(() -> {
            int n = StubServers.requests().size();
            if (n != last[0]) last[0] = n; else return System.currentTimeMillis() - last[1] > 1000;
            last[1] = System.currentTimeMillis();
            return false;
        }));
        // Index that the next request will take in the list of requests.
        int served = StubServers.requests().size();
        shadowOf(detail).receiveResult(captchaIntent, Activity.RESULT_OK, null);
        // The repeated page is in; before the main looper hands it over, the site demands a captcha
        // again, so the thumbnail request that follows fails.
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.yield();
        // The first request after the result is the repeated watch page.
        assertEquals("GET /watch?v=lake01", StubServers.requests().get(served));
        StubServers.demandCaptcha(true);
        TextView title = detail.findViewById(R.id.detail_video_title_view);
        assertTrue(Host.idleUntil(() -> "Mountain Lake at Sunrise".equals(title.getText().toString())));

        String message = detail.getString(R.string.could_not_load_thumbnails);
        assertTrue(Host.idleUntil(() -> findText(detail.getWindow().getDecorView(), message) != null));
        View bar = findText(detail.getWindow().getDecorView(), message);
        while (!(bar instanceof Snackbar.SnackbarLayout)) bar = (View) bar.getParent();
        // Empties the started intents so the next one read is the one the action starts.
        while (Host.nextStarted() != null) { }
        ((Snackbar.SnackbarLayout) bar).findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent error = Host.nextStarted();
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        ErrorActivity shown = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertEquals("https://video.example/thumb/lake01.png", ((TextView) shown.findViewById(R.id.error_request_view)).getText().toString());
    }

    private static View findText(View v, String text) {
        // Depth-first search: returns the first TextView whose text equals text, or null if none
        // matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
