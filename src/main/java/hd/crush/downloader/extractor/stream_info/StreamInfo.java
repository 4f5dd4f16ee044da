/*
 * Mutable bag of public fields describing one stream. The four list fields start as empty lists
 * and dashMpdUrl starts as an empty string, so readers can iterate or compare them without null
 * checks; next_video and the other string fields start null.
 */
package hd.crush.downloader.extractor.stream_info;

import java.util.ArrayList;
import java.util.List;

public class StreamInfo {
    public int service_id;
    public String title;
    public String uploader;
    public String thumbnail_url;
    public String webpage_url;
    public String channel_url;
    public String dashMpdUrl = "";
    public int start_position;
    public List<VideoStream> video_streams = new ArrayList<>();
    public List<VideoStream> video_only_streams = new ArrayList<>();
    public List<AudioStream> audio_streams = new ArrayList<>();
    public List<StreamPreviewInfo> related_streams = new ArrayList<>();
    public StreamPreviewInfo next_video;
}
