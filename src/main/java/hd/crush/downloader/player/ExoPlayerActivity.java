package hd.crush.downloader.player;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * No ExoPlayer is available, so the framework's media player plays the intent's data. content_type:
 * 0 a DASH manifest, 3 a single stream.
 */
public class ExoPlayerActivity extends AppCompatActivity {
    int contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayVideoActivity.play(this, getIntent().getData(), 0);
        contentType = getIntent().getIntExtra("content_type", 3);
    }
}
