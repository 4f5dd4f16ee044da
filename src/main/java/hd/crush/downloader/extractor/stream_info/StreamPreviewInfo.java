/*
 * Public fields for one preview row; InfoItemBuilder formats duration as a count of seconds.
 */
package hd.crush.downloader.extractor.stream_info;

public class StreamPreviewInfo {
    public String title;
    public String uploader;
    public String thumbnail_url;
    public String webpage_url;
    public int duration;
}
