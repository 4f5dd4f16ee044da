// Stand-in for the app's servers: the video site (video.example) that the app's own extractor reads.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Site {
    static final class Video {
        String id, title, channel, uploader, description;
        int duration;
        long views;
        boolean blocked;
        List<String> video, audio;
    }

    private static final String CAPTCHA = "<h1>Are you a person?</h1><p>Too many requests came from your address. Send this form to go on.</p>"
            + "<form method=\"post\" action=\"/captcha\"><input type=\"hidden\" name=\"answer\" value=\"person\"><button type=\"submit\">I am a person</button></form>";
    private static final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private static List<Video> videos;

    static void load() throws IOException {
        try (Reader r = Files.newBufferedReader(new File(StubServers.DATA, "videos.json").toPath())) {
            videos = Arrays.asList(StubServers.GSON.fromJson(r, Video[].class));
        }
    }

    static void handle(HttpExchange x, String path, Map<String, String> q, String range) throws IOException {
        String[] p = path.split("/");
        if (path.equals("/captcha") && x.getRequestMethod().equals("POST")) {
            // Any POST to /captcha lifts the challenge for every client at once and ignores the
            // submitted answer field, where a real challenge checks the answer before letting a
            // client through.
            StubServers.captcha = false;
            x.getResponseHeaders().set("Location", "/captcha/passed");
            StubServers.send(x, 303, null, "");
        } else if (path.equals("/captcha")) {
            html(x, 200, "Are you a person?", CAPTCHA);
        } else if (path.equals("/captcha/passed")) {
            html(x, 200, "Thank you", "<h1>Thank you</h1><p>You can go on.</p>");
        } else if (StubServers.captcha) {
            html(x, 429, "Are you a person?", CAPTCHA);
        } else if (path.equals("/results")) {
            String query = q.getOrDefault("search_query", "");
            Set<String> words = words(query);
            StringBuilder sb = new StringBuilder();
            for (Video v : videos) if (!words.isEmpty() && words(v.title).containsAll(words)) sb.append(item(v));
            html(x, 200, "Results for " + query, "<h1>Results for " + esc(query) + "</h1><ol class=\"results\">" + sb + "</ol>");
        } else if (path.equals("/watch")) {
            watch(x, find(q.get("v")));
        } else if (p.length == 3 && p[1].equals("channel")) {
            StringBuilder sb = new StringBuilder();
            String name = null;
            for (Video v : videos) {
                if (v.channel.equals(p[2])) {
                    name = v.uploader;
                    sb.append(item(v));
                }
            }
            if (name == null) html(x, 404, "Not found", "<h1>No such channel</h1>");
            else html(x, 200, name, "<section class=\"channel\" data-id=\"" + p[2] + "\"><img class=\"avatar\" src=\"/thumb/" + p[2]
                    + ".png\" alt=\"\"><h1 class=\"name\">" + esc(name) + "</h1><ol class=\"videos\">" + sb + "</ol></section>");
        } else if (p.length == 4 && p[1].equals("media") && find(p[2]) != null
                && (find(p[2]).video.contains(p[3]) || find(p[2]).audio.contains(p[3]))) {
            if (find(p[2]).blocked) html(x, 451, "Unavailable", "<h1>Not available in your country</h1>");
            else media(x, p[2] + "/" + p[3], range);
        } else if (p.length == 3 && p[1].equals("thumb") && p[2].endsWith(".png") && thumbName(p[2].substring(0, p[2].length() - 4))) {
            // Thumbnails and avatars are generated one-colour 160 by 90 PNGs whose colour follows
            // the file name's hash, where a real video site serves a picture of each video or
            // channel.
            StubServers.send(x, 200, "image/png", StubServers.png(p[2], 160, 90));
        } else {
            html(x, 404, "Not found", "<h1>Not found</h1>");
        }
    }

    private static void watch(HttpExchange x, Video v) throws IOException {
        if (v == null) {
            html(x, 404, "Not found", "<h1>This video does not exist</h1>");
            return;
        }
        if (v.blocked) {
            html(x, 451, "Unavailable", "<h1>This video is not available in your country</h1>");
            return;
        }
        StringBuilder s = new StringBuilder("<article class=\"watch\" data-id=\"" + v.id + "\"><h1 class=\"title\">" + esc(v.title) + "</h1>"
                + "<img class=\"thumb\" src=\"/thumb/" + v.id + ".png\" alt=\"\"><p><img class=\"avatar\" src=\"/thumb/" + v.channel
                + ".png\" alt=\"\"><a class=\"uploader\" href=\"/channel/" + v.channel + "\">" + esc(v.uploader) + "</a></p><p>"
                + facts(v) + "</p><p class=\"description\">" + esc(v.description) + "</p><ul class=\"streams\">");
        for (String f : v.video) {
            String res = f.substring(0, f.indexOf('.'));
            s.append("<li><a class=\"stream\" href=\"/media/").append(v.id).append('/').append(f).append("\" type=\"").append(mime(f))
                    .append("\" data-resolution=\"").append(res).append("\">").append(res).append(' ').append(f.substring(f.indexOf('.') + 1)).append("</a></li>");
        }
        for (String f : v.audio) {
            s.append("<li><a class=\"stream\" href=\"/media/").append(v.id).append('/').append(f).append("\" type=\"").append(mime(f))
                    .append("\">audio ").append(f.substring(f.indexOf('.') + 1)).append("</a></li>");
        }
        s.append("</ul></article><section class=\"related\"><h2>Related</h2><ol>");
        for (int pass = 0; pass < 2; pass++) {
            for (Video r : videos) if (r != v && r.channel.equals(v.channel) == (pass == 0)) s.append(item(r));
        }
        html(x, 200, v.title, s + "</ol></section>");
    }

    private static void media(HttpExchange x, String name, String range) throws IOException {
        // Unlike a real video site, which serves encoded video and audio, each body here is
        // pseudo-random bytes from a Random seeded with the name's hash, so a given name always
        // yields the same body of 102,400 to 307,199 bytes, cached in the map after the first
        // request.
        byte[] b = media.computeIfAbsent(name, n -> {
            Random r = new Random(n.hashCode());
            byte[] a = new byte[100 * 1024 + r.nextInt(200 * 1024)];
            r.nextBytes(a);
            return a;
        });
        int from = 0, to = b.length - 1, code = 200;
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        if (!StubServers.ignoreRange) {
            x.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (m.matches() && !(m.group(1) + m.group(2)).isEmpty()) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, b.length - Integer.parseInt(m.group(2)));
                } else {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
                }
                if (from > to) {
                    x.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                    StubServers.send(x, 416, "text/plain", "range not satisfiable");
                    return;
                }
                code = 206;
                x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            }
        }
        StubServers.send(x, code, mime(name), b, from, to - from + 1);
    }

    private static Video find(String id) {
        for (Video v : videos) if (v.id.equals(id)) return v;
        return null;
    }

    private static boolean thumbName(String name) {
        for (Video v : videos) if (v.id.equals(name) || v.channel.equals(name)) return true;
        return false;
    }

    private static String mime(String file) {
        String suffix = file.substring(file.lastIndexOf('.') + 1);
        if (file.contains("audio.")) return suffix.equals("m4a") ? "audio/mp4" : "audio/" + suffix;
        return suffix.equals("3gp") ? "video/3gpp" : "video/" + suffix;
    }

    private static String item(Video v) {
        return "<li class=\"video\" data-id=\"" + v.id + "\"><a class=\"title\" href=\"/watch?v=" + v.id + "\">" + esc(v.title) + "</a>"
                + "<img class=\"thumb\" src=\"/thumb/" + v.id + ".png\" alt=\"\"><a class=\"uploader\" href=\"/channel/" + v.channel + "\">"
                + esc(v.uploader) + "</a>" + facts(v) + "</li>";
    }

    private static String facts(Video v) {
        return "<span class=\"duration\" data-seconds=\"" + v.duration + "\">" + v.duration / 60 + ":" + String.format("%02d", v.duration % 60)
                + "</span> <span class=\"views\" data-count=\"" + v.views + "\">" + v.views + " views</span>";
    }

    private static Set<String> words(String s) {
        Set<String> w = new HashSet<>(Arrays.asList(s.toLowerCase(Locale.ROOT).split("\\W+")));
        w.remove("");
        return w;
    }

    private static void html(HttpExchange x, int code, String title, String body) throws IOException {
        StubServers.send(x, code, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
