/*
 * Checks that a two-thread download through DownloadManager asks StubServers for two byte ranges
 * that together cover the file. It also checks that a server that ignores Range headers still
 * gives a complete file. StubServers.requests() records each request line, which is how the ranges
 * are read back.
 */
package hd.crush.downloader;

import static org.junit.Assert.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServers;
import us.shandian.giga.get.DownloadManager;
import us.shandian.giga.get.DownloadMission;

@RunWith(RobolectricTestRunner.class)
public class RangeTest {
    static final String MEDIA = "https://video.example/media/lake01/";

    @Test
    public void twoThreadsSplitTheFileAndAServerIgnoringRangeStillGivesItWhole() throws Exception {
        Host.prepare();
        DownloadManager dm = DownloadTest.binder().getDownloadManager();
        // The final argument is the thread count. The audio mission is saved under a location
        // ending in "Music".
        DownloadMission m = dm.getMission(dm.startMission(MEDIA + "audio.webm", "split.webm", true, 2));
        DownloadTest.assertWhole(m);
        assertTrue(m.location.endsWith("Music"));
        List<String> ranges = StubServers.requests().stream().filter(l -> l.contains("/audio.webm bytes="))
                .map(l -> l.substring(l.indexOf("bytes="))).sorted().collect(Collectors.toList());
        // Thread 1 gets the first half and thread 2 the rest: for a length of 1000, half is 500,
        // giving bytes=0-499 and bytes=500-999. For 1001 the second range is 500-1000.
        long half = m.length / 2;
        // Sorting as strings puts the bytes=0 range first, since half never starts with 0.
        assertEquals(List.of("bytes=0-" + (half - 1), "bytes=" + half + "-" + (m.length - 1)), ranges);

        // With Range ignored, every request gets the whole body, and the mission must still end
        // with done equal to length.
        StubServers.ignoreRange(true);
        try {
            m = dm.getMission(dm.startMission(MEDIA + "720p.mp4", "whole.mp4", false, 2));
            DownloadTest.assertWhole(m);
            assertEquals(m.length, m.done);
        } finally {
            // Turned off in finally so a failed assertion does not leave other tests with a server
            // that ignores ranges.
            StubServers.ignoreRange(false);
        }
    }
}
