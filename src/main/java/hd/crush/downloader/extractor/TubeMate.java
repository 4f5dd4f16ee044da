/*
 * Maps service ids to sites: only 0 is known, giving the single VideoSite; any other id gives null
 * or "<unknown>".
 */
package hd.crush.downloader.extractor;

public class TubeMate {
    private static final VideoSite VIDEO_SITE = new VideoSite(0);

    public static String getNameOfService(int id) {
        return id == 0 ? "VideoSite" : "<unknown>";
    }

    public static VideoSite getService(int id) {
        return id == 0 ? VIDEO_SITE : null;
    }
}
