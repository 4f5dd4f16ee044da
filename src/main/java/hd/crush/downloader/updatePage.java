/*
 * Shows a full-screen update prompt whose button opens the store listing for the package name held
 * in checkData.appData, and fills the ads layout with one native ad. An ad already cached in
 * AdsUtils is shown first, checked in the order admob, facebook, yeahmobi. Otherwise the first
 * enabled network is requested, and each failure callback moves on to the next enabled network in
 * that same order, ending with mintegral. Every success hands its ad to nativeAdBuilder and calls
 * showNativeAd with a type code from 0 to 3. Pressing back runs checkData.GetAppData, whose result
 * comes back through onTaskCompleted as a toast.
 */
package hd.crush.downloader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.enums.CTImageRatioType;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import hd.crush.downloader.info_list.NativeAdBuilder;
import hd.crush.downloader.utils.AdsUtils;
import hd.crush.downloader.utils.NativeCallBack;

import java.util.List;
import java.util.Map;

/**
 * Implementing OnTaskCompleted lets onBackPressed pass this activity to GetAppData and receive its
 * result.
 */
public class updatePage extends AppCompatActivity implements checkData.GetAppData.OnTaskCompleted {
    /**
     * Holds whichever ad the last successful path set; every load, cache and show path writes to
     * or reads from it, and each later success replaces the earlier ad.
     */
    protected NativeAdBuilder nativeAdBuilder;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_page);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must exist before loadNativeAds, because checkCacheAd can call showNativeAd straight
        // away when an ad is cached.
        nativeAdBuilder = new NativeAdBuilder(this,null);

        final Button btn = (Button) findViewById(R.id.update_button);

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                final boolean isSamePackage = updatePage.this.getIntent().getBooleanExtra("samePackage", false);
                // The store link uses the package name from checkData.appData, not this app's own
                // package from getPackageName.
                final String new_package =  checkData.appData.getNewPackage();
                try {

                    // The market: scheme needs a store app; when no activity can handle it,
                    // ActivityNotFoundException sends the same id to the web URL below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + new_package)));

                } catch (android.content.ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + new_package)));

                }

            }

        });
        final TextView updateText = (TextView) findViewById(R.id.update_textview);

        // Runs after setContentView so that findViewById can find ads_layout.
        loadNativeAds();
    }


    @Override
    public void onBackPressed() {
        // Back does not close this screen. It starts checkData.GetAppData with this activity,
        // which implements its OnTaskCompleted.
        new checkData.GetAppData(updatePage.this).execute();
    }

    /**
     * Stops at the first path taken. With no cached ad and every network flag false, the layout is
     * left untouched. Example: admob false, facebook true means only loadFacebookNative runs, and
     * its own failure handler continues the chain.
     */
    protected void loadNativeAds() {
        RelativeLayout nativeAdLayout = (RelativeLayout) findViewById(R.id.ads_layout);

        // A cached ad is shown whatever the network flags say; checkCacheAd reads only the
        // AdsUtils fields.
        if (checkCacheAd(nativeAdLayout)) return;

        if (checkData.appData.getAdmobNative()) {
            loadAdmobNative(nativeAdLayout);
            return;
        }

        if (checkData.appData.getFacebookNative()) {
            loadFacebookNative(nativeAdLayout);
            return;
        }

        if (checkData.appData.getYeahmobiNative()) {
            loadYeahmobiNative(nativeAdLayout);
            return;
        }

        if (checkData.appData.getMintegralNative()) {
            loadMintegralNative(nativeAdLayout);
            return;
        }
    }


    /**
     * Returns true once an ad is shown, with type 0 for admob, 1 for facebook and 2 for yeahmobi,
     * and false when none is usable. Mintegral has no cached ad here. It is also the last resort
     * after a mintegral load error.
     */
    public boolean checkCacheAd(final ViewGroup parent) {
        UnifiedNativeAd admob = AdsUtils.admobNativeAd;

        if (admob != null) {
            nativeAdBuilder.setAdmobAd(admob);
            showNativeAd(parent, 0);
            return true;
        }

        com.facebook.ads.NativeAd  facebook = AdsUtils.facebookNativeAd;

        // An invalidated facebook ad counts as absent, so the check falls through to yeahmobi.
        if (facebook != null && !facebook.isAdInvalidated()) {

            nativeAdBuilder.setFacebookAd(facebook);
            showNativeAd(parent, 1);
            return true;
        }

        AdsNativeVO yeahmobi = AdsUtils.yeahmobiNativeAd;

        if (yeahmobi != null) {

            // The cached value object is wrapped in a new CTAdvanceNative bound to this activity
            // on every call.
            CTAdvanceNative ctAdvanceNative = new CTAdvanceNative(this);
            ctAdvanceNative.setNativeVO(yeahmobi);

            nativeAdBuilder.setYeahmobiAd(ctAdvanceNative);
            showNativeAd(parent, 2);
            return true;
        }

        return false;
    }

    protected void loadAdmobNative(final ViewGroup parent) {

        // The cache is checked again because onCreate is not the only caller; failure chains from
        // other networks can call this too.
        UnifiedNativeAd admob = AdsUtils.admobNativeAd;

        if (admob != null) {
            nativeAdBuilder.setAdmobAd(admob);
            showNativeAd(parent, 0);
            return;
        }

        AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.admobNativeId))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

                        nativeAdBuilder.setAdmobAd(ad);

                        showNativeAd(parent, 0);

                        Log.e("json Native","onUnifiedNativeAdLoaded admob ");
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Log the failure and fall back to the next enabled network
                        Log.e("json Native", "onAdFailedToLoad admob " + String.valueOf(errorCode));

                        // Admob is skipped in its own fallback. Example: facebook false, yeahmobi
                        // true means loadYeahmobiNative runs next.
                        if (checkData.appData.getFacebookNative()) {
                            loadFacebookNative(parent);
                        } else if (checkData.appData.getYeahmobiNative()) {
                            loadYeahmobiNative(parent);
                        } else if (checkData.appData.getMintegralNative()) {
                            loadMintegralNative(parent);
                        }
                    }
                }).build();

        // Start loading ads here...
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F").addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A").build());
    }


    protected void loadFacebookNative(final ViewGroup parent) {

        com.facebook.ads.NativeAd  facebook = AdsUtils.facebookNativeAd;

        if (facebook != null && !facebook.isAdInvalidated()) {

            nativeAdBuilder.setFacebookAd(facebook);
            showNativeAd(parent, 1);
            return;
        }
        final com.facebook.ads.NativeAd nativeAd = new com.facebook.ads.NativeAd(this, getString(R.string.facebookNative));
        NativeCallBack adListener = new NativeCallBack() {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError error) {
                // Native ad failed to load
                Log.e("json Facebook", "Native ad failed to load: " + error.getErrorMessage());

                // Facebook failure falls to yeahmobi first and then to mintegral; the earlier
                // networks are not retried.
                if (checkData.appData.getYeahmobiNative()) {
                    loadYeahmobiNative(parent);
                } else if (checkData.appData.getMintegralNative()) {
                    loadMintegralNative(parent);
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                nativeAdBuilder.setFacebookAd(nativeAd);

                showNativeAd(parent, 1);
            }
        };
        // The listener is attached before loadAd so that no callback is missed.
        nativeAd.setAdListener(adListener);
        // Request an ad
        nativeAd.loadAd();
    }

    protected void loadYeahmobiNative(final ViewGroup parent) {

        AdsNativeVO yeahmobi = AdsUtils.yeahmobiNativeAd;

        if (yeahmobi != null) {

            CTAdvanceNative ctAdvanceNative = new CTAdvanceNative(this);
            ctAdvanceNative.setNativeVO(yeahmobi);

            nativeAdBuilder.setYeahmobiAd(ctAdvanceNative);
            showNativeAd(parent, 2);
            return;
        }

        // Asks for a 19:10 image ratio. Success and failure both arrive through the NativeCallBack
        // overrides below.
        CTService.getAdvanceNative(getString(R.string.yeahmobiNative), this,
                CTImageRatioType.RATIO_19_TO_10, new NativeCallBack() {

                    @Override
                    public void onAdviewGotAdSucceed(CTNative ctNative) {
                        // A null result shows nothing and starts no fallback.
                        if (ctNative != null) {
                            CTAdvanceNative yeahmobiADView = (CTAdvanceNative) ctNative;

                            nativeAdBuilder.setYeahmobiAd(yeahmobiADView);

                            showNativeAd(parent, 2);
                        }
                    }
                    /*
                     * get called when Ad View Got Fail
					 */
                    @Override
                    public void onAdviewGotAdFail(CTNative ctNative) {
                        Log.e("json", "onAdviewGotAdFail Native" + ctNative.getErrorsMsg());

                        // Mintegral is the only fallback after a yeahmobi failure.
                        if (checkData.appData.getMintegralNative()) {
                            loadMintegralNative(parent);
                        }
                    }

                });
    }

    protected void loadMintegralNative(final ViewGroup parent) {

        boolean videoAds = checkData.appData.getMintegralNativeVideo();
        // Example: getMintegralNativeVideo true selects mintegralVideoId and adds no template,
        // while false selects mintegralNativeId and adds Template(2, 1).
        final String id = videoAds ? getString(R.string.mintegralVideoId) : getString(R.string.mintegralNativeId);

        Map<String, Object> properties = MtgNativeHandler.getNativeProperties(id);
        // layout_type is set to 0 on the property map before the handler is built from it.
        properties.put("layout_type", 0);

        MtgNativeHandler mtgNativeHandler = new MtgNativeHandler(properties, this);

        if (!videoAds) {
            mtgNativeHandler.addTemplate(new NativeListener.Template(2, 1));
        }

        NativeCallBack nativeListener = new NativeCallBack() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                // Only the first campaign in the returned list is shown, as type 3.
                Campaign vo = list.get(0);

                nativeAdBuilder.setMintegralAd(vo);
                showNativeAd(parent, 3);
                return;
            }

            @Override
            public void onAdLoadError(String s) {

                Log.e("json", "onAdLoadError Mintegral " + s);

                // Mintegral ends the chain: only a cached ad that arrived meanwhile is shown.
                checkCacheAd(parent);
            }
        };

        mtgNativeHandler.setAdListener(nativeListener);
        mtgNativeHandler.load();
    }

    /**
     * Clearing the parent first means each call leaves the parent holding only the newly built
     * view. Type selects the builder path: 0 admob, 1 facebook, 2 yeahmobi, 3 mintegral, as passed
     * by the callers.
     */
    public void showNativeAd(final ViewGroup parent, final int type) {

        parent.removeAllViews();

        View adView = nativeAdBuilder.buildAdView(this, type);

        parent.addView(adView);
    }


    @Override
    public void onTaskCompleted(boolean response) {
        // Shows the boolean result as a long toast; the activity stays open.
        Toast.makeText(getApplicationContext(), "onTaskCompleted response " + response, Toast.LENGTH_LONG).show();


    }


}
