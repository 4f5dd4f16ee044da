/*
 * Opens a full-screen VideoView for the stream_url extra and seeks to start_position seconds once
 * the media is prepared. The action bar shows video_title with an up button that closes the
 * screen. ExoPlayerActivity reuses the static play helper with a start of 0.
 */
package hd.crush.downloader.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import hd.crush.downloader.R;

public class PlayVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // stream_url must be present for Uri.parse. start_position defaults to 0, which plays from
        // the beginning.
        play(this, Uri.parse(getIntent().getStringExtra("stream_url")), getIntent().getIntExtra("start_position", 0));
        // The action bar can be null when the theme has none; title and up button are then
        // skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("video_title"));
        }
    }

    /** Shows the player screen full screen and plays uri with media controls, from startSeconds on. */
    static void play(AppCompatActivity activity, Uri uri, final int startSeconds) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setContentView(R.layout.activity_player);
        final VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(activity);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Registered before setVideoURI so the prepared callback cannot be missed.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // VideoView seeks in milliseconds: 90 seconds becomes 90000. A value of 0 or less
                // skips the seek.
                if (startSeconds > 0) {
                    videoView.seekTo(startSeconds * 1000);
                }
                videoView.start();
            }
        });
        videoView.setVideoURI(uri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply closes this screen instead of navigating to a parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
