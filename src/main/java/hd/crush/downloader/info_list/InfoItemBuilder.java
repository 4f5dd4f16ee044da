/*
 * Inflates stream_item rows from StreamPreviewInfo objects, fills the three text views, and loads
 * the thumbnail through the shared ImageLoader instance or falls back to a bundled placeholder.
 * The listener field is read when a row is tapped, not when it is built. Setting or replacing it
 * later therefore also changes what rows built earlier report to. With no listener set, taps do
 * nothing.
 */
package hd.crush.downloader.info_list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hd.crush.downloader.R;
import hd.crush.downloader.extractor.stream_info.StreamPreviewInfo;

/**
 * Builds one row (thumbnail, title, uploader, duration) per stream preview. A tap on a row hands
 * its URL to the listener set at that time.
 */
public class InfoItemBuilder {
    private Activity activity;
    /**
     * May stay null; the click handler checks for null before calling it.
     */
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void selected(String url);
    }

    public InfoItemBuilder(Activity activity, View rootView) {
        this.activity = activity;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public View buildView(ViewGroup parent, final StreamPreviewInfo info) {
        // attachToRoot is false: parent only supplies layout params, and the caller must add the
        // returned view itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.stream_item, parent, false);
        ImageView thumbnailView = (ImageView) itemView.findViewById(R.id.item_thumbnail_view);
        ((TextView) itemView.findViewById(R.id.item_title_view)).setText(info.title);
        ((TextView) itemView.findViewById(R.id.item_uploader_view)).setText(info.uploader);
        ((TextView) itemView.findViewById(R.id.item_duration_view)).setText(formatDuration(info.duration));

        // A null or empty URL shows the dark placeholder drawable instead of starting a load.
        if (info.thumbnail_url != null && !info.thumbnail_url.isEmpty()) {
            ImageLoader.getInstance().displayImage(info.thumbnail_url, thumbnailView);
        } else {
            thumbnailView.setImageResource(R.drawable.dummy_thumbnail_dark);
        }

        // info is final and captured, so each row reports its own webpage URL.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.selected(info.webpage_url);
                }
            }
        });
        return itemView;
    }

    /**
     * Splits seconds into h:mm:ss, or m:ss when under an hour; minutes are zero-padded only when
     * hours are shown. Example: 3725 gives hours 1, minutes 2, secs 5, so "1:02:05"; 125 gives
     * "2:05".
     */
    private static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format("%d:%02d", minutes, secs);
    }
}
