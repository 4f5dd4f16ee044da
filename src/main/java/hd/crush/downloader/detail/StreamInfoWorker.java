/*
 * A single shared instance holds one listener. search starts a new thread per call, fetches
 * through TubeMate.getService and builds exactly one Runnable describing the outcome, which it
 * posts to the given activity's UI thread. The listener is read when that Runnable runs, not when
 * search was called, so setting a new listener redirects the results of fetches still in flight. A
 * listener must be set before a fetch completes.
 */
package hd.crush.downloader.detail;

import android.app.Activity;

import java.io.IOException;

import hd.crush.downloader.R;
import hd.crush.downloader.extractor.TubeMate;
import hd.crush.downloader.extractor.exceptions.BlockedException;
import hd.crush.downloader.extractor.exceptions.ContentNotAvailableException;
import hd.crush.downloader.extractor.exceptions.ExtractionException;
import hd.crush.downloader.extractor.exceptions.ReCaptchaException;
import hd.crush.downloader.extractor.stream_info.StreamInfo;

/**
 * Fetches a StreamInfo off the UI thread and hands the result, or the kind of failure, to the
 * listener on the UI thread.
 */
public class StreamInfoWorker {
    private static final StreamInfoWorker INSTANCE = new StreamInfoWorker();

    /**
     * Only one listener is kept; setting another replaces the previous one for every pending
     * fetch.
     */
    private OnStreamInfoReceivedListener onStreamInfoReceivedListener;

    public interface OnStreamInfoReceivedListener {
        void onReceive(StreamInfo info);

        void onError(int errorId);

        void onReCaptchaException();

        void onBlockedByGemaError();

        void onContentErrorWithMessage(int messageId);

        void onContentError();
    }

    private StreamInfoWorker() {
    }

    public static StreamInfoWorker getInstance() {
        return INSTANCE;
    }

    public void setOnStreamInfoReceivedListener(OnStreamInfoReceivedListener listener) {
        onStreamInfoReceivedListener = listener;
    }

    public void search(final int serviceId, final String url, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each catch branch assigns it, so exactly one outcome is posted per fetch.
                Runnable result;
                try {
                    final StreamInfo info = TubeMate.getService(serviceId).getStreamInfo(url);
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onStreamInfoReceivedListener.onReceive(info);
                        }
                    };
                } catch (ReCaptchaException e) {
                    // HTTP 429 from VideoSite.fetch arrives here and is reported as
                    // onReCaptchaException.
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onStreamInfoReceivedListener.onReCaptchaException();
                        }
                    };
                } catch (BlockedException e) {
                    // HTTP 451 from VideoSite.fetch arrives here.
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onStreamInfoReceivedListener.onBlockedByGemaError();
                        }
                    };
                } catch (ContentNotAvailableException e) {
                    // HTTP 404 becomes the content-not-available message.
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onStreamInfoReceivedListener.onContentErrorWithMessage(R.string.content_not_available);
                        }
                    };
                } catch (ExtractionException e) {
                    // Any other extraction failure, such as a page without article.watch, is
                    // logged and reported as a generic content error.
                    e.printStackTrace();
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onStreamInfoReceivedListener.onContentError();
                        }
                    };
                } catch (IOException e) {
                    // Network failures and other non-2xx responses are logged and reported as
                    // network_error.
                    e.printStackTrace();
                    result = new Runnable() {
                        @Override
                        public void run() {
                            onStreamInfoReceivedListener.onError(R.string.network_error);
                        }
                    };
                }
                // Exceptions not caught above, such as a NumberFormatException from a malformed
                // duration, leave the thread without any listener call.
                activity.runOnUiThread(result);
            }
        }).start();
    }
}
