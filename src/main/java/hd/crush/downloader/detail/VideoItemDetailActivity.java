package hd.crush.downloader.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import hd.crush.downloader.R;

/**
 * Hosts VideoItemDetailFragment for the video named by the VIDEO_URL and STREAMING_SERVICE
 * extras, and hands it the options menu.
 */
public class VideoItemDetailActivity extends AppCompatActivity {
    private VideoItemDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoitem_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString(VideoItemDetailFragment.VIDEO_URL,
                    getIntent().getStringExtra(VideoItemDetailFragment.VIDEO_URL));
            arguments.putInt(VideoItemDetailFragment.STREAMING_SERVICE,
                    getIntent().getIntExtra(VideoItemDetailFragment.STREAMING_SERVICE, 0));
            arguments.putBoolean(VideoItemDetailFragment.AUTO_PLAY, false);
            fragment = new VideoItemDetailFragment();
            fragment.setArguments(arguments);
            // Committed now, the fragment's view is added to the container before its
            // onActivityCreated, where it looks its views up on this activity.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.videoitem_detail_container, fragment)
                    .commit();
        } else {
            fragment = (VideoItemDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.videoitem_detail_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        fragment.onCreateOptionsMenu(menu, getMenuInflater());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (fragment.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens the detail screen of a video, as a tap on a listed video does. */
    public static void open(Context context, String videoUrl, int serviceId) {
        context.startActivity(new Intent(context, VideoItemDetailActivity.class)
                .putExtra(VideoItemDetailFragment.VIDEO_URL, videoUrl)
                .putExtra(VideoItemDetailFragment.STREAMING_SERVICE, serviceId));
    }
}
