package hd.crush.downloader;

import android.app.Application;

import com.onesignal.OneSignal;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The screens call ImageLoader.getInstance() directly, so it is set up once here.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Registers with the push service, which hands out the player id the offers use.
        OneSignal.startInit(this).init();
    }

    // This build has no Tor support, so downloads always go through the download manager.
    public static boolean isUsingTor() {
        return false;
    }
}
