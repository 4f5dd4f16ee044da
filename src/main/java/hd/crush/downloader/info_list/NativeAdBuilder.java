/*
 * Fills an inflated native-ad layout with one ad from one of four ad networks, with one build
 * method per network. The setters store one ad per network, and buildAdView inflates the layout,
 * wraps it in a NativeAdHolder and passes the stored ad that matches a numeric source code to the
 * right build method. Each build method switches the holder's three containers so that only its
 * network's block can show: the shared main block for the CTAdvanceNative and Mintegral ads, and a
 * dedicated container for AdMob or Facebook. The build methods can also be called directly with
 * any holder and ad, without going through the stored fields.
 */
package hd.crush.downloader.info_list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.utils.YeLog;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mintegral.msdk.out.Campaign;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hd.crush.downloader.R;
import hd.crush.downloader.checkData;

public class NativeAdBuilder {
    private Activity activity = null;
    private View rootView = null;

    /**
     * One stored ad per network; buildAdView reads only the one matching its source and passes it
     * on unchecked, so the matching setter has to run before buildAdView.
     */
    private NativeAd facebookAd = null;
    private CTAdvanceNative yeahmobiAd = null;
    private Campaign mintegralAd = null;
    private UnifiedNativeAd admobAd = null;

    private OnItemSelectedListener onItemSelectedListener;
    public interface OnItemSelectedListener {
        void selected(String name);
    }

    public boolean firstTime = true;

    public NativeAdBuilder(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void setAdmobAd(UnifiedNativeAd admobAd) {
        this.admobAd = admobAd;
    }

    public void setFacebookAd(NativeAd facebookAd) {
        this.facebookAd = facebookAd;
    }

    public void setYeahmobiAd(CTAdvanceNative yeahmobiAd) {
        this.yeahmobiAd = yeahmobiAd;
    }

    public void setMintegralAd(Campaign mintegralAd) {
        this.mintegralAd = mintegralAd;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Hides the main and AdMob blocks and shows the Facebook container, then fills it with a view
     * that the Facebook SDK's NativeAdView renders at its HEIGHT_300 type, tinted with the ads
     * background color.
     */
    public void buildFacebookAd(final NativeAdHolder holder, NativeAd ad) {
        holder.main_layout.setVisibility(View.GONE);
        holder.admob_layout.setVisibility(View.GONE);
        holder.facebook_layout.setVisibility(View.VISIBLE);

        NativeAdViewAttributes attributes = new NativeAdViewAttributes()
                .setBackgroundColor(activity.getResources().getColor(R.color.ads_background));
        View adView = NativeAdView.render(activity, ad, NativeAdView.Type.HEIGHT_300, attributes);
        // Drops any views from an earlier build, so reusing a holder does not stack an old ad next
        // to the new one.
        holder.facebook_layout.removeAllViews();

        // A small "Sponsored" label is added before the rendered ad, so it comes first among the
        // container's children.
        TextView sponsord = new TextView(activity);
        sponsord.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        sponsord.setText("Sponsored");
        sponsord.setTextSize(6);
        holder.facebook_layout.addView(sponsord);
        holder.facebook_layout.addView(adView);
    }
    /**
     * Fills the shared main block from a CTAdvanceNative ad: the three texts come from its
     * description, title and button string, and the icon, AdChoices icon and main image load
     * through Universal Image Loader. This method never shows main_layout itself. On a new holder,
     * where it starts GONE, the block appears only when the icon finishes loading, so an ad whose
     * icon load fails or is cancelled stays hidden.
     */
    public void buildYeahmobiAd(final NativeAdHolder holder, final CTAdvanceNative nativeAd) {
        holder.admob_layout.setVisibility(View.GONE);
        holder.facebook_layout.setVisibility(View.GONE);
        // Shows the AdChoices icon and the static image, and hides the sponsored label and the
        // Mintegral media view, which a Mintegral build may have left visible.
        holder.native_adchoice.setVisibility(View.VISIBLE);
        holder.sponsord.setVisibility(View.GONE);
        holder.mtgMediaView.setVisibility(View.GONE);
        holder.native_image.setVisibility(View.VISIBLE);

        holder.app_desc.setText(nativeAd.getDesc());
        holder.app_name.setText(nativeAd.getTitle());
        holder.app_cta.setText(nativeAd.getButtonStr());
        ImageLoader.getInstance().displayImage(
                nativeAd.getIconUrl(), holder.native_icon,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.main_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        ImageLoader.getInstance().displayImage(
                nativeAd.getAdChoiceIconUrl(), holder.native_adchoice);
        // A tap opens the ad's AdChoices link with ACTION_VIEW in a new task. Any failure, such as
        // no app handling the link or a bad URL, is only logged, so the tap does nothing.
        holder.native_adchoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeAd.getAdChoiceLinkUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    YeLog.i("openChoicesLink failed::" + e.getMessage());
                }
            }
        });
        ImageLoader.getInstance().displayImage(nativeAd.getImageUrl(), holder.native_image);
    }
    /**
     * Follows the same flow as buildYeahmobiAd for a Mintegral Campaign, but shows the sponsored
     * label instead of the AdChoices icon. main_layout again turns visible only once the icon has
     * loaded.
     */
    public void buildMintegralAd(final NativeAdHolder holder, Campaign campaign) {
        holder.admob_layout.setVisibility(View.GONE);
        holder.facebook_layout.setVisibility(View.GONE);
        holder.native_adchoice.setVisibility(View.GONE);
        holder.sponsord.setVisibility(View.VISIBLE);

        holder.app_desc.setText(campaign.getAppDesc());
        holder.app_name.setText(campaign.getAppName());
        holder.app_cta.setText(campaign.getAdCall());
        ImageLoader.getInstance().displayImage(
                campaign.getIconUrl(), holder.native_icon,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        holder.main_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
        // An app-wide flag picks the media area. If getMintegralNativeVideo() returns false, the
        // campaign image goes into native_image. If it returns true, the MTGMediaView is bound to
        // the campaign and shown instead. Either way exactly one of the two views is left visible.
        if (!checkData.appData.getMintegralNativeVideo()) {
            ImageLoader.getInstance().displayImage(campaign.getImageUrl(), holder.native_image);
            holder.mtgMediaView.setVisibility(View.GONE);
            holder.native_image.setVisibility(View.VISIBLE);
        } else {
            holder.mtgMediaView.setNativeAd(campaign);
            holder.mtgMediaView.setVisibility(View.VISIBLE);
            holder.native_image.setVisibility(View.GONE);
        }
    }
    /**
     * Shows only the AdMob container and binds a UnifiedNativeAd into the UnifiedNativeAdView
     * inside it.
     */
    public void buildAdmobAd(final NativeAdHolder holder, UnifiedNativeAd nativeAd) {
        holder.main_layout.setVisibility(View.GONE);
        holder.admob_layout.setVisibility(View.VISIBLE);
        holder.facebook_layout.setVisibility(View.GONE);

        // Each asset view is registered with the ad view before it is filled and before
        // setNativeAd, so the SDK knows which child shows which asset.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) holder.admob_layout.findViewById(R.id.native_admob_unified);
        adView.setMediaView((MediaView) adView.findViewById(R.id.native_imageAdmob));
        adView.setHeadlineView(adView.findViewById(R.id.native_app_nameAdmob));
        adView.setBodyView(adView.findViewById(R.id.native_app_descAdmob));
        adView.setCallToActionView(adView.findViewById(R.id.native_ctaAdmob));
        adView.setIconView(adView.findViewById(R.id.native_iconAdmob));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Missing optional assets are handled differently: a null body or call-to-action is made
        // INVISIBLE and keeps its space, while a null icon is made GONE and frees its space.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Comes last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Returns the holder to the state its constructor leaves it in, with all three blocks hidden.
     */
    public void hideAd(final NativeAdHolder holder) {
        holder.main_layout.setVisibility(View.GONE);
        holder.admob_layout.setVisibility(View.GONE);
        holder.facebook_layout.setVisibility(View.GONE);
    }

    /**
     * Inflates a new native_ads view with no parent, so the caller must attach it. Inflation uses
     * the activity argument, while the build methods use the activity given to the constructor.
     * Source codes map as 0 AdMob, 1 Facebook, 2 CTAdvanceNative and 3 Mintegral. For example,
     * source 3 passes the stored mintegralAd to buildMintegralAd. Any other value matches no case
     * and returns the view with every block still hidden.
     */
    public View buildAdView(Activity activity, int source){
        View view =  LayoutInflater.from(activity).inflate(R.layout.native_ads, null);
        NativeAdHolder holder = new NativeAdHolder(view);
        switch (source){
            case 0:
                buildAdmobAd(holder, admobAd);
                break;
            case 1:
                buildFacebookAd(holder, facebookAd);
                break;
            case 2:
                buildYeahmobiAd(holder, yeahmobiAd);
                break;
            case 3:
                buildMintegralAd(holder, mintegralAd);
                break;
        }
        return view;
    }
}
