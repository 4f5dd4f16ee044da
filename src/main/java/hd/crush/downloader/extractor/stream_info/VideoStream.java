/*
 * Public fields for one video stream: its URL, an integer format code and a resolution string.
 */
package hd.crush.downloader.extractor.stream_info;

public class VideoStream {
    public String url;
    public int format;
    public String resolution;

    public VideoStream(String url, int format, String resolution) {
        this.url = url;
        this.format = format;
        this.resolution = resolution;
    }
}
