/*
 * Mutable pair of a stream URL and an integer format code, both public fields.
 */
package hd.crush.downloader.extractor.stream_info;

public class AudioStream {
    public String url;
    public int format;

    public AudioStream(String url, int format) {
        this.url = url;
        this.format = format;
    }
}
