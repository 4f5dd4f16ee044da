// Stand-in for the app's servers: the blog feed, the offers server and the video site, on 127.0.0.1.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final File DATA = new File(System.getProperty("stubs.dir", "stubs"), "data");
    static volatile boolean captcha, ignoreRange;
    private static final Map<String, String> posts = new ConcurrentHashMap<>();
    private static final CopyOnWriteArraySet<List<String>> completions = new CopyOnWriteArraySet<>();
    private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private static boolean started;
    // Robolectric loads its own copy of this class in each sandbox: every copy defers to the one on
    // the system class path, so the JVM has one server and one state.
    private static final Class<?> HOME = home();

    private StubServers() {
    }

    public static synchronized void start() {
        if (HOME != StubServers.class) {
            call("start");
            return;
        }
        if (started) return;
        try {
            char[] pass = "stubpass".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            loadPosts();
            Site.load();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StubServers::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
            }
            // Threads inherit daemon status: started from a daemon thread, the servers never keep
            // the JVM alive.
            Thread starter = new Thread(() -> {
                http.start();
                https.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in servers could not start", e);
        }
    }

    /** Replaces the post kept under a label, as publishing a new post would. */
    public static void publish(String label, String text) {
        if (HOME != StubServers.class) call("publish", label, text);
        else posts.put(label, text);
    }

    public static void reset() {
        if (HOME != StubServers.class) {
            call("reset");
            return;
        }
        loadPosts();
        completions.clear();
        captcha = false;
        ignoreRange = false;
        log.clear();
    }

    public static void demandCaptcha(boolean on) {
        if (HOME != StubServers.class) call("demandCaptcha", on);
        else captcha = on;
    }

    /** While on, media requests are answered whole (200) whatever their Range header. */
    public static void ignoreRange(boolean on) {
        if (HOME != StubServers.class) call("ignoreRange", on);
        else ignoreRange = on;
    }

    /** The requests served so far: "METHOD path?query[ range]". */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        if (HOME != StubServers.class) return (List<String>) call("requests");
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private static Class<?> home() {
        try {
            return Class.forName(StubServers.class.getName(), false, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StubServers.class;
        }
    }

    private static Object call(String name, Object... args) {
        try {
            for (Method m : HOME.getMethods()) if (m.getName().equals(name)) return m.invoke(null, args);
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void loadPosts() {
        posts.clear();
        for (File f : Objects.requireNonNull(new File(DATA, "posts").listFiles())) {
            try {
                posts.put(f.getName(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = x.getRequestURI().getPath(), range = x.getRequestHeaders().getFirst("Range");
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            log.add(x.getRequestMethod() + " " + x.getRequestURI() + (range == null ? "" : " " + range));
            if (host.equals("blog.example")) blog(x, path);
            else if (host.equals("www.offers.example")) offers(x, path, q);
            else if (host.equals("video.example")) Site.handle(x, path, q, range);
            else send(x, 404, "text/plain", "no such site");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e));
        } finally {
            x.close();
        }
    }

    private static void blog(HttpExchange x, String path) throws IOException {
        String label = path.startsWith("/feeds/posts/default/-/") ? path.substring(23).replaceFirst("/$", "") : "";
        String post = posts.get(label);
        if (post != null)
            send(x, 200, "application/json; charset=utf-8", "{\"feed\":{\"entry\":[{\"content\":{\"$t\":" + GSON.toJson(post) + "}}]}}");
        else if (path.matches("/img/[\\w-]+\\.png"))
            send(x, 200, "image/png", png(path, 320, 180));
        else
            send(x, 404, "text/plain", "no such post");
    }

    private static void offers(HttpExchange x, String path, Map<String, String> q) throws IOException {
        if (path.equals("/app/leadPostback.php")) {
            completions.add(Arrays.asList(q.get("s1"), q.get("s2"), q.get("offer_id"), q.get("s3")));
            send(x, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><p>Offer recorded.</p></body></html>");
        } else if (path.equals("/app/getOffersId.php")) {
            List<Map<String, String>> data = new ArrayList<>();
            for (List<String> c : completions) {
                if (Objects.equals(c.get(0), q.get("package_id")) && Objects.equals(c.get(1), q.get("user_id"))) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("offer_id", c.get(2));
                    m.put("s3", c.get(3));
                    data.add(m);
                }
            }
            send(x, 200, "application/json", data.isEmpty() ? "{\"code\":101}" : "{\"code\":100,\"data\":" + GSON.toJson(data) + "}");
        } else {
            send(x, 404, "text/plain", "not found");
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(dec(p.substring(0, i)), dec(p.substring(i + 1)));
            }
        }
        return q;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A solid-colour PNG whose colour depends on the name. */
    static byte[] png(String name, int w, int h) throws IOException {
        int[] colours = {0x5C6BC0, 0x26A69A, 0x8D6E63, 0x78909C, 0xAB47BC, 0x66BB6A};
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int c = colours[Math.floorMod(name.hashCode(), colours.length)];
        for (int y = 0; y < h; y++) for (int i = 0; i < w; i++) img.setRGB(i, y, c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange x, int code, String type, String body) throws IOException {
        send(x, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        send(x, code, type, b, 0, b.length);
    }

    static void send(HttpExchange x, int code, String type, byte[] b, int off, int len) throws IOException {
        boolean head = x.getRequestMethod().equals("HEAD");
        if (type != null) x.getResponseHeaders().set("Content-Type", type);
        if (head) x.getResponseHeaders().set("Content-Length", String.valueOf(len));
        x.sendResponseHeaders(code, head || len == 0 ? -1 : len);
        if (!head) x.getResponseBody().write(b, off, len);
    }
}
