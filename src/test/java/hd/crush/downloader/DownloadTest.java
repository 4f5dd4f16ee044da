/*
 * Exercises downloading from the detail screen's download menu, through the download dialog, into
 * missions run by DownloadManagerService. The tests check that the file on disk matches, byte for
 * byte, what the server serves, that there is one ranged request per thread, that a media-scanner
 * broadcast is sent, and that the checkData download counter moves. They also cover paths that
 * must start nothing: the service not yet connected, storage permission denied, and the download
 * limit reached. The last test covers a mission that fails with a server error. The static helpers
 * are shared with DownloadsListTest.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.offers.OffersPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServers;
import us.shandian.giga.get.DownloadMission;
import us.shandian.giga.service.DownloadManagerService;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Searches "mountain" on a freshly started main screen, taps the first result and waits for
     * the detail screen to show a title.
     */
    static VideoItemDetailActivity openDetail() {
        return Host.detail(Host.searchAndTap(Host.start(MainActivity.class, null), "mountain"));
    }

    /**
     * Picks the download menu item directly. The always-true condition gives exactly one looper
     * pass, which commits the dialog's fragment transaction. Returns null when no dialog was
     * shown, as happens without storage permission.
     */
    static DialogFragment download(VideoItemDetailActivity d) {
        d.onOptionsItemSelected(shadowOf(d).getOptionsMenu().findItem(R.id.menu_item_download));
        Host.idleUntil(() -> true);
        return (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("downloadDialog");
    }

    /**
     * The one-element array lets the anonymous ServiceConnection hand the binder back. The bind
     * resolves to the binder that Host.prepare registered. Returns null if the connection does not
     * arrive within 15 seconds.
     */
    static DownloadManagerService.DMBinder binder() {
        final DownloadManagerService.DMBinder[] b = new DownloadManagerService.DMBinder[1];
        app().bindService(new Intent(app(), DownloadManagerService.class), new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder s) {
                b[0] = (DownloadManagerService.DMBinder) s;
            }

            public void onServiceDisconnected(ComponentName n) { }
        }, Context.BIND_AUTO_CREATE);
        Host.idleUntil(() -> b[0] != null);
        return b[0];
    }

    /**
     * Fetches the whole resource again so it can serve as the expected content of the downloaded
     * file.
     */
    static byte[] served(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static void assertWhole(DownloadMission m) throws IOException {
        // Waits for either finishing or a nonzero error code, so a failed mission ends the wait at
        // once instead of running out the 15 seconds. The next line then fails on it.
        assertTrue(Host.idleUntil(() -> m.finished || m.errCode != 0));
        assertTrue(m.finished);
        assertArrayEquals(served(m.url), Files.readAllBytes(new File(m.location + "/" + m.name).toPath()));
    }

    /**
     * Native graphics and a fixed 360dp-wide xhdpi screen make text layout measure real glyphs,
     * which the ellipsis and line-count checks depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void videoWithTwoThreadsIsWrittenWholeScannedAndCounted() throws IOException {
        Host.prepare();
        VideoItemDetailActivity d = openDetail();
        // The resolution spinner is taken as the first child of the action bar view. Its selected
        // label must fit without ellipsis.
        TextView resolution = (TextView) ((Spinner) ((ViewGroup) d.findViewById(R.id.action_bar)).getChildAt(0)).getSelectedView();
        assertEquals("MPEG-4 720p", resolution.getText().toString());
        assertEquals(0, resolution.getLayout().getEllipsisCount(0));
        DialogFragment dialog = download(d);
        View v = dialog.getView();
        // Yes, rate and no must each fit on a single line at this width.
        for (int button : new int[] {R.id.yes, R.id.rate, R.id.no}) assertEquals(1, ((TextView) v.findViewById(button)).getLineCount());
        // The proposed file name is the title with its spaces turned into underscores: "Mountain
        // Lake at Sunrise" becomes "Mountain_Lake_at_Sunrise".
        assertEquals("Mountain_Lake_at_Sunrise", ((EditText) v.findViewById(R.id.file_name)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.audio_button).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.video_button).getVisibility());
        int before = checkData.downloadCount(0);

        v.findViewById(R.id.video_button).performClick();
        ((SeekBar) v.findViewById(R.id.threads)).setProgress(1);
        assertEquals("2", ((TextView) v.findViewById(R.id.threads_count)).getText().toString());
        v.findViewById(R.id.yes).performClick();

        // Host.prepare created a fresh service, so mission 0 is the one just started by yes.
        DownloadMission m = binder().getDownloadManager().getMission(0);
        assertEquals("Mountain_Lake_at_Sunrise.mp4", m.name);
        assertTrue(m.url, m.url.startsWith("https://video.example/media/lake01/"));
        assertWhole(m);
        // Keeps the URL from "/media/" on. The request log must then hold exactly two ranged
        // requests for it, one per thread.
        String path = m.url.substring(m.url.indexOf("/media/"));
        assertEquals(2, StubServers.requests().stream().filter(l -> l.contains(" " + path + " bytes=")).count());
        assertTrue(m.location.endsWith("Movies"));
        assertTrue(Host.idleUntil(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                        && ("file://" + m.location + "/" + m.name).equals(i.getDataString()))));
        assertEquals(before + 1, checkData.downloadCount(0));
    }

    @Test
    public void silentVideoHasNoAudioActionAndDownloadsItsVideo() throws IOException {
        Host.prepare();
        // This search result is a video without audio. The play-audio action is hidden, the audio
        // button is gone, and pressing yes downloads the 360p mp4.
        VideoItemDetailActivity d = Host.detail(Host.searchAndTap(Host.start(MainActivity.class, null), "winter soup"));
        assertFalse(shadowOf(d).getOptionsMenu().findItem(R.id.action_play_audio).isVisible());
        View v = download(d).getView();
        assertEquals(View.GONE, v.findViewById(R.id.audio_button).getVisibility());
        v.findViewById(R.id.yes).performClick();
        DownloadMission m = binder().getDownloadManager().getMission(0);
        assertEquals("https://video.example/media/soup06/360p.mp4", m.url);
        assertWhole(m);
    }

    @Test
    public void yesBeforeTheServiceConnectsStartsNothing() {
        Host.prepare();
        VideoItemDetailActivity d = openDetail();
        // Opens the dialog without running the main looper, so the service connection has not
        // arrived yet.
        d.onOptionsItemSelected(shadowOf(d).getOptionsMenu().findItem(R.id.menu_item_download));
        // The dialog is up; the service it binds connects only on the main looper's next turn.
        d.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) d.getSupportFragmentManager().findFragmentByTag("downloadDialog");
        dialog.getView().findViewById(R.id.yes).performClick();
        // With nothing bound yet, yes must start no mission and leave the counter at 0. binder()
        // runs the looper only afterwards.
        assertEquals(0, binder().getDownloadManager().getCount());
        assertEquals(0, checkData.downloadCount(0));
    }

    @Test
    public void noPermissionNoDialogThenLimitOfferThenServerError() {
        Host.prepare();
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoItemDetailActivity d = openDetail();
        // Without the permission, no dialog appears, and the app asks for write access instead.
        assertNull(download(d));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);

        // incentive country, one download made: Yes offers to lift the limit and downloads nothing
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkData.countryCode = "US";
        // Stores one download already made, so with country US the limit applies. The counter must
        // still read 1 afterwards, because nothing was downloaded.
        checkData.editor.putInt("download_Count", 1).commit();
        DialogFragment dialog = download(d);
        while (Host.nextStarted() != null) { }
        dialog.getView().findViewById(R.id.yes).performClick();
        Intent offers = Host.nextStarted();
        assertEquals(OffersPage.class.getName(), offers.getComponent().getClassName());
        // The limit path opens OffersPage marked as coming from the limit, and starts no mission.
        assertTrue(offers.getBooleanExtra("From_Limit", false));
        DownloadManagerService.DMBinder b = binder();
        assertEquals(0, b.getDownloadManager().getCount());
        assertEquals(1, checkData.downloadCount(0));

        // a media URL the server does not have
        DownloadMission m = b.getDownloadManager().getMission(
                b.getDownloadManager().startMission("https://video.example/media/lake01/999p.mp4", "x.mp4", false, 2));
        // A one-element array lets the listener record the error code for the polling below.
        final int[] error = new int[1];
        m.addListener(new DownloadMission.MissionListener() {
            public void onProgressUpdate(long done, long total) { }
            public void onFinish() { }
            public void onError(int errCode) { error[0] = errCode; }
        });
        assertTrue(Host.idleUntil(() -> error[0] != 0));
        // The server's 404 status is reported as the error code, and the mission stays unfinished.
        assertEquals(404, error[0]);
        assertFalse(m.finished);
    }
}
