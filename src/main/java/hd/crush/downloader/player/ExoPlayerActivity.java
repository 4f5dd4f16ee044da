package hd.crush.downloader.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import hd.crush.downloader.R;

/**
 * No ExoPlayer is available, so the framework's media player plays the intent's data. content_type:
 * 0 a DASH manifest, 3 a single stream.
 */
public class ExoPlayerActivity extends AppCompatActivity {
    int contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        contentType = getIntent().getIntExtra("content_type", 3);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(contentType == 0 ? "DASH" : getIntent().getType());
        }

        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.setVideoURI(getIntent().getData());
    }
}
