/*
 * Keeps one lazily created shared instance, returned by getCommunicator, whose public bitmap field
 * any caller can set and read.
 */
package hd.crush.downloader;

import android.graphics.Bitmap;

public class ActivityCommunicator {
    private static ActivityCommunicator communicator;
    public Bitmap backgroundPlayerThumbnail;

    public static ActivityCommunicator getCommunicator() {
        if (communicator == null) {
            communicator = new ActivityCommunicator();
        }
        return communicator;
    }
}
