/*
 * Starts two missions directly through the service binder, one for a served file and one for a URL
 * the server lacks, then opens the download list from the drawer. The test checks that the adapter
 * lists both missions by name in start order, that a row's status text agrees with its progress
 * bar, and that the shown rows change to their final states as the missions end.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hd.crush.downloader.download.DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.shandian.giga.get.DownloadManager;
import us.shandian.giga.get.DownloadMission;

@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachMissionWithItsProgressUntilFinished() {
        Host.prepare();
        MainActivity main = Host.start(MainActivity.class, null);
        // Reuses DownloadTest's binder helper, which binds to the service registered by
        // Host.prepare.
        DownloadManager dm = DownloadTest.binder().getDownloadManager();
        DownloadMission ok = dm.getMission(dm.startMission("https://video.example/media/lake01/360p.mp4", "a.mp4", false, 2));
        DownloadMission bad = dm.getMission(dm.startMission("https://video.example/media/lake01/999p.mp4", "b.mp4", false, 2));

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_download, 0);
        Intent intent = Host.nextStarted();
        DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.missions);
        // The wait's result is ignored so that the following assertEquals reports the actual count
        // on failure.
        Host.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("a.mp4", text(row, R.id.mission_name));
        assertEquals("b.mp4", text(list.getAdapter().getView(1, null, list), R.id.mission_name));
        // The first mission may still be running when this is read. The check therefore accepts
        // either "Finished" with the bar at 100, or a percentage text equal to the bar, such as
        // "42%" with progress 42. Both values are printed on failure.
        String s = text(row, R.id.mission_status);
        int bar = ((ProgressBar) row.findViewById(R.id.mission_progress)).getProgress();
        assertTrue(s + " " + bar, s.equals("Finished") ? bar == 100 : s.equals(bar + "%"));

        // the shown rows follow the missions while they run
        assertTrue(Host.idleUntil(() -> {
            // Each poll also moves the looper clock on one second so that delayed refreshes of the
            // list run. The poll passes once both rows show "Finished" and "Error 404".
            Host.idleFor(1);
            return list.getChildCount() == 2 && text(list.getChildAt(0), R.id.mission_status).equals("Finished")
                    && text(list.getChildAt(1), R.id.mission_status).equals("Error 404");
        }));
        assertTrue(ok.finished);
        assertEquals(100, ((ProgressBar) list.getChildAt(0).findViewById(R.id.mission_progress)).getProgress());
        assertEquals(404, bad.errCode);
    }
}
