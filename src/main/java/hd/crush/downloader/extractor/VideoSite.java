/*
 * Each public call goes through fetch, which turns the HTTP status into the matching exception and
 * parses a 2xx body with jsoup. The page URL is the base, so abs: attributes give absolute links.
 * previews turns list items into StreamPreviewInfo rows and is shared by search, watch and channel
 * pages. getStreamInfo also reads a start time from the URL's t parameter and sorts stream links
 * into audio and video lists.
 */
package hd.crush.downloader.extractor;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import hd.crush.downloader.extractor.exceptions.BlockedException;
import hd.crush.downloader.extractor.exceptions.ContentNotAvailableException;
import hd.crush.downloader.extractor.exceptions.ExtractionException;
import hd.crush.downloader.extractor.exceptions.ReCaptchaException;
import hd.crush.downloader.extractor.stream_info.AudioStream;
import hd.crush.downloader.extractor.stream_info.StreamInfo;
import hd.crush.downloader.extractor.stream_info.StreamPreviewInfo;
import hd.crush.downloader.extractor.stream_info.VideoStream;

/**
 * Reads the video site's pages: result, watch and channel pages list videos as li.video items;
 * a watch page has article.watch with its streams as a.stream links typed by MIME type.
 */
public class VideoSite {
    private static final String BASE = "https://video.example";
    /**
     * Stamped into each StreamInfo as service_id; TubeMate creates the only instance, with 0.
     */
    private final int serviceId;

    VideoSite(int serviceId) {
        this.serviceId = serviceId;
    }

    public List<StreamPreviewInfo> search(String query) throws IOException, ExtractionException {
        // The query is form-encoded, so spaces become plus signs.
        Document doc = fetch(BASE + "/results?search_query=" + URLEncoder.encode(query, "UTF-8"));
        return previews(doc, "ol.results > li.video");
    }

    public StreamInfo getStreamInfo(String url) throws IOException, ExtractionException {
        Document doc = fetch(url);
        Element page = doc.selectFirst("article.watch");
        if (page == null) {
            // A page without article.watch is an extraction failure, not a network one.
            throw new ExtractionException("No video on " + url);
        }
        StreamInfo info = new StreamInfo();
        info.service_id = serviceId;
        // Built from data-id, so the stored URL drops any extra parameters of the input URL, such
        // as t.
        info.webpage_url = BASE + "/watch?v=" + page.attr("data-id");
        info.title = page.select("h1.title").text();
        info.thumbnail_url = page.select("img.thumb").attr("abs:src");
        info.uploader = page.select("a.uploader").text();
        info.channel_url = page.select("a.uploader").attr("abs:href");
        // Only a whole t=digits parameter sets start_position: ?v=x&t=90 gives 90, while t=1m30s
        // is ignored. If t appears twice, the last one wins.
        String query = URI.create(url).getRawQuery();
        if (query != null) {
            for (String param : query.split("&")) {
                if (param.matches("t=\\d+")) {
                    info.start_position = Integer.parseInt(param.substring(2));
                }
            }
        }
        for (Element a : page.select("a.stream")) {
            // The format is the id of the MediaFormat whose MIME type equals the link's type, so
            // audio/webm gives 4, or -1 when none matches. The audio/ prefix alone decides which
            // list the stream joins.
            int format = -1;
            for (MediaFormat f : MediaFormat.values()) {
                if (f.mimeType.equals(a.attr("type"))) format = f.id;
            }
            if (a.attr("type").startsWith("audio/")) {
                info.audio_streams.add(new AudioStream(a.attr("abs:href"), format));
            } else {
                info.video_streams.add(new VideoStream(a.attr("abs:href"), format, a.attr("data-resolution")));
            }
        }
        info.related_streams = previews(doc, "section.related li.video");
        if (!info.related_streams.isEmpty()) {
            // The first related video becomes next_video; when there are none it is left unset.
            info.next_video = info.related_streams.get(0);
        }
        return info;
    }

    public ChannelInfo getChannelInfo(String channelUrl) throws IOException, ExtractionException {
        Document doc = fetch(channelUrl);
        Element channel = doc.selectFirst("section.channel");
        if (channel == null) {
            throw new ExtractionException("No channel on " + channelUrl);
        }
        ChannelInfo info = new ChannelInfo();
        info.channel_name = channel.select("h1.name").text();
        info.related_streams = previews(doc, "section.channel li.video");
        return info;
    }

    private List<StreamPreviewInfo> previews(Document doc, String query) {
        List<StreamPreviewInfo> list = new ArrayList<>();
        for (Element li : doc.select(query)) {
            StreamPreviewInfo item = new StreamPreviewInfo();
            item.title = li.select("a.title").text();
            item.webpage_url = li.select("a.title").attr("abs:href");
            item.thumbnail_url = li.select("img.thumb").attr("abs:src");
            item.uploader = li.select("a.uploader").text();
            // A missing or non-numeric data-seconds makes parseInt throw NumberFormatException,
            // which aborts the whole call rather than skipping the item.
            item.duration = Integer.parseInt(li.select("span.duration").attr("data-seconds"));
            list.add(item);
        }
        return list;
    }

    private Document fetch(String url) throws IOException, ExtractionException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // 404, 451 and 429 each map to their own exception so callers can tell them apart.
            if (code == 404) {
                throw new ContentNotAvailableException("Not available: " + url);
            } else if (code == 451) {
                throw new BlockedException("Blocked: " + url);
            } else if (code == 429) {
                throw new ReCaptchaException("Captcha demanded: " + url);
            } else if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                // The url also serves as jsoup's base URI for resolving relative links.
                return Jsoup.parse(in, "UTF-8", url);
            }
        } finally {
            // Runs after parsing has read the whole body, and also when a status exception is
            // thrown.
            connection.disconnect();
        }
    }
}
