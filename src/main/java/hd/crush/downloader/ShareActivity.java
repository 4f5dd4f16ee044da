/*
 * Turns a VideoUrl extra into a plain-text share chooser and finishes at once, so it never shows a
 * screen of its own; with no extra it just finishes.
 */
package hd.crush.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoUrl = getIntent().getStringExtra("VideoUrl");
        if (videoUrl != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, videoUrl);
            startActivity(Intent.createChooser(intent, getString(R.string.share_dialog_title)));
        }
        finish();
    }
}
