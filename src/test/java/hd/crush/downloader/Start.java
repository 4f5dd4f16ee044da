/*
 * Launches MainActivity under native graphics on a fixed 360×640 dp xhdpi screen. It idles three
 * seconds of wall-clock time and then idleFor(6). It prints the visible texts and draws the window
 * to target/screen.png. If a dialog is showing at that point, the dialog's window is printed and
 * drawn instead of the activity's.
 */
package hd.crush.downloader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as Android would (run: mvn -q test -Dtest=Start): prints the window's texts and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Host.prepare();
        MainActivity activity = Host.start(MainActivity.class, null);
        long end = System.currentTimeMillis() + 3000;
        Host.idleUntil(() -> System.currentTimeMillis() > end);
        Host.idleFor(6);
        View root = activity.getWindow().getDecorView();
        // A showing dialog covers the activity, so its window is what a user would see.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        }
        List<String> texts = new ArrayList<>();
        Host.texts(root, texts);
        System.out.println("Window texts: " + texts);
        // The bitmap takes the root view's laid-out size. Bitmap.createBitmap throws if either
        // size is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist. try-with-resources
        // closes the file even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
