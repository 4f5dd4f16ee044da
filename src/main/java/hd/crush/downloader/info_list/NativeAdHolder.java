/*
 * Looks up every view of the native-ad layout once and exposes each as a public field for
 * NativeAdBuilder to fill. All three content blocks, main, AdMob and Facebook, start GONE, so
 * nothing shows until a build method makes one visible.
 */
package hd.crush.downloader.info_list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mintegral.msdk.nativex.view.MTGMediaView;

import hd.crush.downloader.R;

public class NativeAdHolder extends RecyclerView.ViewHolder {
    public LinearLayout main_layout;
    public LinearLayout native_image_layout;
    public ImageView native_icon;
    public ImageView native_image;
    public ImageView native_adchoice;
    public TextView app_name;
    public TextView app_desc;
    public TextView app_cta;
    public TextView sponsord;
    public LinearLayout facebook_layout;
    public LinearLayout admob_layout;
    public MTGMediaView mtgMediaView;

    public NativeAdHolder(View view) {
        super(view);
        // Each cast has to match the view type in the layout; a mismatch throws ClassCastException
        // here, while the holder is being created.
        main_layout = (LinearLayout) view.findViewById(R.id.native_main_layout);
        admob_layout = (LinearLayout) view.findViewById(R.id.native_admob_layout);
        facebook_layout = (LinearLayout) view.findViewById(R.id.native_facebook_layout);
        native_image_layout = (LinearLayout) view.findViewById(R.id.native_image_layout);
        native_icon = (ImageView) view.findViewById(R.id.native_icon);
        native_image = (ImageView) view.findViewById(R.id.native_image);
        native_adchoice = (ImageView) view.findViewById(R.id.adChoice);
        app_name = (TextView) view.findViewById(R.id.native_app_name);
        app_desc = (TextView) view.findViewById(R.id.native_desc);
        app_cta = (TextView) view.findViewById(R.id.native_cta);
        sponsord = (TextView) view.findViewById(R.id.sponsored);
        mtgMediaView = (MTGMediaView) view.findViewById(R.id.mintegral_mediaview);
        main_layout.setVisibility(View.GONE);
        admob_layout.setVisibility(View.GONE);
        facebook_layout.setVisibility(View.GONE);
    }
}
