/*
 * Starts a new thread per call that opens the URL as a plain stream, copies it into the file until
 * the stream ends, and closes both; the caller gets no completion signal.
 */
package hd.crush.downloader.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Writes the bytes of a URL to a file on a background thread, in one plain request.
 */
public class FileDownloader {
    public static void downloadFile(Context context, final String url, final File file, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at end of stream and may fill less than the 8 KB buffer, so
                    // only the n bytes read are written.
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                } catch (IOException e) {
                    // An IOException is only logged with the given name; the caller is not told.
                    Log.e("FileDownloader", "Could not download " + name, e);
                }
            }
        }).start();
    }
}
