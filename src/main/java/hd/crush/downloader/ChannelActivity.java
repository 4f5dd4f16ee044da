/*
 * Builds the list views on the UI thread, then fetches the channel page on a plain background
 * thread through TubeMate.getService and posts the outcome back with runOnUiThread. On success the
 * title becomes the channel name and one row is added per listed video. An empty list, a network
 * failure or any other failure shows a message instead. The serviceId field is shared by the fetch
 * and the tap listener, so a tapped video opens with the same service it was listed from.
 */
package hd.crush.downloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import hd.crush.downloader.detail.VideoItemDetailActivity;
import hd.crush.downloader.extractor.ChannelInfo;
import hd.crush.downloader.extractor.TubeMate;
import hd.crush.downloader.extractor.stream_info.StreamPreviewInfo;
import hd.crush.downloader.info_list.InfoItemBuilder;

/**
 * Lists the videos of the channel named by the channel_url and service_id extras; a tap opens
 * the detail screen.
 */
public class ChannelActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before the fetch starts; the tap listener reads it only when a row is
     * tapped, which can only happen after rows exist.
     */
    private int serviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stream_list);
        final TextView messageView = (TextView) findViewById(R.id.list_message);
        final LinearLayout streamsView = (LinearLayout) findViewById(R.id.list_items);
        final InfoItemBuilder infoItemBuilder = new InfoItemBuilder(this, streamsView);
        infoItemBuilder.setOnItemSelectedListener(new InfoItemBuilder.OnItemSelectedListener() {
            @Override
            public void selected(String url) {
                VideoItemDetailActivity.open(ChannelActivity.this, url, serviceId);
            }
        });

        // Defaults to 0, the only id TubeMate.getService maps to a site.
        serviceId = getIntent().getIntExtra("service_id", 0);
        final String channelUrl = getIntent().getStringExtra("channel_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ChannelInfo info = TubeMate.getService(serviceId).getChannelInfo(channelUrl);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setTitle(info.channel_name);
                            for (StreamPreviewInfo item : info.related_streams) {
                                streamsView.addView(infoItemBuilder.buildView(streamsView, item));
                            }
                            if (info.related_streams.isEmpty()) {
                                messageView.setText(R.string.no_results);
                                messageView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every exception ends here, including failures while parsing the
                            // page; only an IOException counts as a network error, and everything
                            // else counts as a general error.
                            messageView.setText(e instanceof IOException ? R.string.network_error : R.string.general_error);
                            messageView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }).start();
    }
}
