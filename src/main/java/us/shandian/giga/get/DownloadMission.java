/*
 * start sends a HEAD request on a worker thread to learn the size and preallocates the file. It
 * then splits the byte range into blocks, one per thread, each fetched in parallel by fetch.
 * Worker threads share done, errCode, running and the two flags. The synchronized methods
 * claimWhole, progress, fail and threadDone guard that state and post listener callbacks to the
 * main looper. The first failure wins and later ones are ignored; the mission finishes only when
 * the last thread ends with no error.
 */
package us.shandian.giga.get;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One file fetched by several threads, each with a Range request for its own block. Listeners are
 * called on the main looper. errCode is 0 while all is well, the HTTP status on a server failure,
 * or ERROR_IO.
 */
public class DownloadMission {
    /**
     * Negative, so it cannot collide with an HTTP status.
     */
    public static final int ERROR_IO = -1;

    public interface MissionListener {
        void onProgressUpdate(long done, long total);

        void onFinish();

        void onError(int errCode);
    }

    public String url, name, location;
    /**
     * length is -1 when the server sends no Content-Length; threadDone then replaces it with done.
     */
    public volatile long length, done;
    public volatile boolean finished;
    public volatile int errCode;
    public int threads;
    /**
     * Number of fetch threads still running; threadDone decrements it under the lock.
     */
    private int running;
    /**
     * wholeTaken marks that a thread already owns a full 200 body. progressPosted keeps at most
     * one progress post waiting on the main thread.
     */
    private boolean wholeTaken, progressPosted;
    private final List<MissionListener> mListeners = new ArrayList<>();
    /**
     * Callbacks run on the main thread whatever worker triggers them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownloadMission(String url, String name, String location, int threads) {
        this.url = url;
        this.name = name;
        this.location = location;
        this.threads = threads;
    }

    public void addListener(MissionListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The HEAD request only reads the status and the length header; no body is
                    // fetched.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("HEAD");
                    int code = conn.getResponseCode();
                    String len = conn.getHeaderField("Content-Length");
                    conn.disconnect();
                    // A 4xx or 5xx status becomes errCode, and no file is created.
                    if (code >= 400) {
                        fail(code);
                        return;
                    }
                    // A missing header gives -1. Non-numeric text throws NumberFormatException,
                    // which is reported below as ERROR_IO.
                    length = len == null ? -1 : Long.parseLong(len);
                    RandomAccessFile file = new RandomAccessFile(new File(location, name), "rw");
                    // Preallocates the full size; an unknown size starts at 0 bytes, and the file
                    // grows as it is written.
                    file.setLength(Math.max(length, 0));
                    file.close();
                    // Clamps the thread count to between 1 and length. Example: 4 threads with
                    // length 3 gives 3; a length of -1 or 0 gives 1.
                    threads = (int) Math.max(1, Math.min(threads, length));
                    running = threads;
                    // Example: length 10 with 3 threads gives block 3, so the ranges are 0-2, 3-5
                    // and 6-9; the last thread takes the remainder.
                    final long block = length / threads;
                    for (int i = 0; i < threads; i++) {
                        final long start = i * block;
                        final long end = i == threads - 1 ? length - 1 : start + block - 1;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                fetch(start, end);
                            }
                        }).start();
                    }
                } catch (IOException | NumberFormatException e) {
                    fail(ERROR_IO);
                }
            }
        }).start();
    }

    /**
     * A server that ignores Range answers 200 with the whole body: the first such thread writes it
     * all from offset 0 and the others stop.
     */
    private void fetch(long start, long end) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Without a known length there is a single thread with no Range header, and it expects
            // the whole body.
            if (length > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            }
            int code = conn.getResponseCode();
            // An HTTP error in one block fails the whole mission; the other threads stop at their
            // next loop check.
            if (code >= 400) {
                fail(code);
            } else if (code == HttpURLConnection.HTTP_PARTIAL || claimWhole()) {
                RandomAccessFile file = new RandomAccessFile(new File(location, name), "rw");
                file.seek(code == HttpURLConnection.HTTP_PARTIAL ? start : 0);
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                int n;
                // errCode is checked before each read, so a failure elsewhere stops this thread
                // after at most one more buffer.
                while (errCode == 0 && (n = in.read(buf)) != -1) {
                    file.write(buf, 0, n);
                    progress(n);
                }
                in.close();
                file.close();
            }
            conn.disconnect();
        } catch (IOException e) {
            fail(ERROR_IO);
        }
        // Runs even after an exception, so running still reaches 0.
        threadDone();
    }

    /**
     * Returns true to exactly one caller, the first; every later call returns false.
     */
    private synchronized boolean claimWhole() {
        boolean first = !wholeTaken;
        wholeTaken = true;
        return first;
    }

    /**
     * Adds to done under the lock but queues at most one Runnable. Listeners see the latest done
     * value when it runs, not one call per chunk.
     */
    private synchronized void progress(int n) {
        done += n;
        if (!progressPosted) {
            progressPosted = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (DownloadMission.this) {
                        // Cleared before notifying, so bytes written during the callbacks queue a
                        // fresh post.
                        progressPosted = false;
                    }
                    for (MissionListener listener : mListeners) {
                        listener.onProgressUpdate(done, length);
                    }
                }
            });
        }
    }

    /**
     * Only the first failure is recorded and reported. The errCode it sets stops the other fetch
     * loops and keeps threadDone from finishing.
     */
    private synchronized void fail(final int code) {
        if (errCode != 0) {
            return;
        }
        errCode = code;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : mListeners) {
                    listener.onError(code);
                }
            }
        });
    }

    private synchronized void threadDone() {
        // Finishes only when the last thread exits and no error was recorded.
        if (--running == 0 && errCode == 0) {
            // Unknown size: the total becomes the bytes actually written, so -1 or 0 turns into
            // done.
            if (length <= 0) {
                length = done;
            }
            finished = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (MissionListener listener : mListeners) {
                        listener.onFinish();
                    }
                }
            });
        }
    }
}
