/*
 * Plain holder that VideoSite.getChannelInfo fills with a channel page's name and its list of
 * videos.
 */
package hd.crush.downloader.extractor;

import java.util.List;

import hd.crush.downloader.extractor.stream_info.StreamPreviewInfo;

public class ChannelInfo {
    public String channel_name;
    public List<StreamPreviewInfo> related_streams;
}
