/*
 * Each constant carries a numeric id, a display name, a file suffix and a MIME type. The static
 * getters look a constant up by id and return one of its fields, or an empty string for an unknown
 * id.
 */
package hd.crush.downloader.extractor;

public enum MediaFormat {
    MPEG_4(0, "MPEG-4", "mp4", "video/mp4"),
    v3GPP(1, "3GPP", "3gp", "video/3gpp"),
    WEBM(2, "WebM", "webm", "video/webm"),
    M4A(3, "m4a", "m4a", "audio/mp4"),
    WEBMA(4, "WebM", "webm", "audio/webm");

    public final int id;
    public final String name;
    public final String suffix;
    public final String mimeType;

    MediaFormat(int id, String name, String suffix, String mimeType) {
        this.id = id;
        this.name = name;
        this.suffix = suffix;
        this.mimeType = mimeType;
    }

    private static MediaFormat byId(int id) {
        for (MediaFormat f : values()) {
            // Linear search by id, so 3 finds M4A; no match returns null, which the getters turn
            // into "".
            if (f.id == id) return f;
        }
        return null;
    }

    public static String getSuffixById(int id) {
        MediaFormat f = byId(id);
        return f == null ? "" : f.suffix;
    }

    public static String getMimeById(int id) {
        MediaFormat f = byId(id);
        return f == null ? "" : f.mimeType;
    }

    public static String getNameById(int id) {
        MediaFormat f = byId(id);
        return f == null ? "" : f.name;
    }
}
