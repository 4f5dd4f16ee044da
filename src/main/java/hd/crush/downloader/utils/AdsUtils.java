/*
 * Keeps one interstitial, one native and one rewarded ad ready in static fields, loading each from
 * several ad networks through a fallback chain. loadInterstitialAD either shows an ad that is
 * already loaded or calls loadAdWithPriority, where the priority value from appData picks whether
 * AdMob or Facebook is tried first. Each network's failure callback moves on to the next enabled
 * network. Each load callback sets interstitialLoaded, and shows the ad at once while autoShow is
 * true. Each display callback clears autoShow and calls cacheInterstitialAd to preload the next
 * ad. Native ads follow the same pattern through cacheNativeAdWithPriority, and other code reads
 * the public fields directly.
 */
package hd.crush.downloader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.cloudtech.ads.core.CTVideo;
import com.cloudtech.ads.enums.CTImageRatioType;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import hd.crush.downloader.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static hd.crush.downloader.checkData.activity;
import static hd.crush.downloader.checkData.appData;
import static hd.crush.downloader.checkData.checkInternet;
import static hd.crush.downloader.checkData.context;
import static hd.crush.downloader.checkData.isNonPersonalize;

public class AdsUtils {

    /**
     * Replaced on every AdMob load. showInterstitial checks it first, so a loaded AdMob ad is
     * shown before any other network's ad.
     */
    public static InterstitialAd admobInterstitialAd;
    /**
     * Set true by any network's load callback. While it is true, loadInterstitialAD starts no new
     * load. showInterstitial resets it when nothing could be shown.
     */
    private static boolean interstitialLoaded;
    public static RewardedVideoAd mRewardedVideoAd;
    /**
     * The activity given to loadInterstitialAD. Facebook, Mintegral and StartApp loads use it,
     * while AdMob, Yeahmobi and the Mintegral unit id use the shared activity or context from
     * checkData.
     */
    static Activity mActivity;
    public static com.facebook.ads.InterstitialAd facebookInterstitialAd;
    private static StartAppAd startAppAd;
    public static CTNative yeahmobiInterstitialAd;
    private static MTGInterstitialHandler mintegralInterstitialAd;
    /**
     * Tracks Mintegral readiness itself, because showInterstitial tests this flag instead of
     * asking the handler.
     */
    private static boolean mintegralLoaded;
    public static MTGRewardVideoHandler mintegralRewarded;
    /**
     * While true, whichever network finishes loading shows its ad immediately. Display callbacks
     * set it back to false.
     */
    static boolean autoShow;
    public static UnifiedNativeAd admobNativeAd;
    public static NativeAd facebookNativeAd;
    public static AdsNativeVO yeahmobiNativeAd;
    public static CTVideo yeahmobiNativeAdVideo;
    public static CTVideo yeahmobiRewarded;

    /**
     * With autoShow set, a ready ad is shown and no load starts. Otherwise a ready ad blocks a
     * second load. If nothing could be shown, showInterstitial has already cleared
     * interstitialLoaded, so the load below runs and shows its ad as soon as it arrives.
     */
    public static void loadInterstitialAD(Activity activity, boolean autoShow) {
        mActivity = activity;
        AdsUtils.autoShow = autoShow;
        if (AdsUtils.autoShow) {
            if (showInterstitial(mActivity)) {
                return;
            }
        }

        if (interstitialLoaded) {
            return;
        }

        // Without a connection the call returns and no load starts.
        if (!checkInternet()) return;
        loadAdWithPriority(appData.getAdmobInterstitialNo(), false);
    }

    private static void loadInterstitialAdmob() {
        interstitialLoaded = false;
        admobInterstitialAd = new InterstitialAd(activity);
        admobInterstitialAd.setAdUnitId(activity.getString(R.string.admobInterstitialId));
        AdRequest adRequest;
        // When isNonPersonalize is set, the "npa" = "1" network extra asks AdMob for
        // non-personalized ads.
        if (isNonPersonalize) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                    .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                    .build();
        }
        admobInterstitialAd.loadAd(adRequest);
        admobInterstitialAd.setAdListener(new AdListener() {

        });
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialLoaded = true;
                if (autoShow) admobInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // With priority 1 AdMob was tried first, so the retry goes through
                // loadAdWithPriority(1, true), which skips AdMob and tries Facebook. With priority
                // 2 Facebook has already failed, so the chain goes on to Yeahmobi, then Mintegral,
                // then StartApp.
                if (appData.getAdmobInterstitialNo() == 1) {
                    loadAdWithPriority(1, true);
                } else if (appData.getYeahmobiInterstitial()) {
                    loadInterstitialYeahmobi();
                } else if (appData.getMintegralInterstitial()) {
                    loadInterstetialMintegral();
                } else {
                    loadInterstetialStartApp();
                }
            }


            @Override
            public void onAdOpened() {
                // Turns autoShow off so the next ad is not shown the moment it loads, then starts
                // preloading that ad.
                autoShow = false;
                cacheInterstitialAd();
            }
        });
    }

    private static void loadFacebookInterstitail() {
        interstitialLoaded = false;
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(mActivity, mActivity.getString(R.string.facebookInterstitial));

        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                autoShow = false;
                cacheInterstitialAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial failed to load
                if (appData.getAdmobInterstitialNo() != 1){
                    // With priority 2 Facebook came first, so priority 2 with isAnotherCache true
                    // skips Facebook and tries AdMob next. With priority 1 AdMob has already
                    // failed, so the chain continues with Yeahmobi, then Mintegral, then StartApp.
                    loadAdWithPriority(2, true);
                } else {
                    if (appData.getYeahmobiInterstitial()) {
                        loadInterstitialYeahmobi();
                    } else if (appData.getMintegralInterstitial()) {
                        loadInterstetialMintegral();
                    } else {
                        loadInterstetialStartApp();

                    }
                }


            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialLoaded = true;
                if (autoShow) facebookInterstitialAd.show();
                else autoShow = false;

            }

            @Override
            public void onAdClicked(Ad ad) {

            }


            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        facebookInterstitialAd.loadAd();
    }

    private static void loadInterstitialYeahmobi() {
        interstitialLoaded = false;
        CTService.preloadMRAIDInterstitial(activity, activity.getString(R.string.yeahmobiInterstitial), new NativeCallBack() {
            @Override
            public void onAdviewGotAdSucceed(CTNative ctNative) {
                // The ad counts as loaded only if the SDK reports the interstitial as available.
                // With autoShow it is shown straight away and not stored, so showInterstitial will
                // not find it later.
                boolean isAvaliable = CTService.isInterstitialAvailable(ctNative);
                if (isAvaliable) {
                    interstitialLoaded = true;
                    if (autoShow) {
                        CTService.showInterstitial(ctNative);
                    } else {
                        autoShow = false;
                        yeahmobiInterstitialAd = ctNative;
                    }
                }
                super.onAdviewGotAdSucceed(ctNative);
            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {
                yeahmobiInterstitialAd = null;
                // A Yeahmobi failure goes further down the chain: Mintegral if it is enabled,
                // otherwise StartApp.
                if (appData.getMintegralInterstitial()) {
                    loadInterstetialMintegral();
                } else {
                    loadInterstetialStartApp();
                }
            }

            @Override
            public void onInterstitialLoadSucceed(CTNative ctNative) {
                // Here onInterstitialLoadSucceed is handled as the display event. It clears
                // autoShow and preloads the next ad.
                autoShow = false;
                cacheInterstitialAd();
                super.onInterstitialLoadSucceed(ctNative);
            }
        });
    }

    private static void loadInterstetialMintegral() {
        interstitialLoaded = false;
        mintegralLoaded = false;
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", context.getString(R.string.mintegralInterstitialId));
        // A new handler is built on every call, with the "unit_id" property taken from resources.
        // preload starts the request, and the listener below reports the result.
        mintegralInterstitialAd = new MTGInterstitialHandler(mActivity, properties);
        mintegralInterstitialAd.preload();
        mintegralInterstitialAd.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialShowSuccess() {
                // 插屏广告显示成功
                autoShow = false;
                cacheInterstitialAd();
            }

            @Override
            public void onInterstitialShowFail(String errorMsg) {
                // 插屏广告显示失败
            }

            @Override
            public void onInterstitialLoadSuccess() {
                // 插屏广告加载成功
                interstitialLoaded = true;
                mintegralLoaded = true;
                if (autoShow) mintegralInterstitialAd.show();
            }

            @Override
            public void onInterstitialLoadFail(String errorMsg) {
                // 插屏广告加载失败
                Log.e("json", "onInterstitialLoadFail Mintegral " + errorMsg);
                mintegralLoaded = false;
                // StartApp is the last fallback for a Mintegral failure.
                loadInterstetialStartApp();
            }

            @Override
            public void onInterstitialAdClick() {
                // 广告点击回调
            }

            @Override
            public void onInterstitialClosed() {
                // 广告关闭回调
            }

        });

    }

    /**
     * Every interstitial chain ends here. A StartApp failure is only logged and tries no other
     * network, so interstitialLoaded stays false and a later loadInterstitialAD can try again.
     */
    private static void loadInterstetialStartApp() {
        interstitialLoaded = false;
        startAppAd = new StartAppAd(mActivity);
        startAppAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                interstitialLoaded = true;
                if (autoShow) showStartAppAd();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.e("json", "onFailedToReceiveAd startApp Interstitial");
            }
        });
    }

    private static void showStartAppAd() {
        // Only adDisplayed clears autoShow and starts the next preload. A hidden or undisplayed ad
        // triggers nothing.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

            }

            @Override
            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                autoShow = false;
                cacheInterstitialAd();
            }

            @Override
            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

            }

            @Override
            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

            }
        });
    }

    /**
     * Checks the cached ads in a fixed order, AdMob, Facebook, Yeahmobi, Mintegral, StartApp. It
     * shows the first one that is ready and returns true.
     */
    public static boolean showInterstitial(Activity activity) {
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
            admobInterstitialAd.show();
            return true;
        } else if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
            facebookInterstitialAd.show();
            return true;
        } else if (yeahmobiInterstitialAd != null && yeahmobiInterstitialAd.isLoaded()) {
            yeahmobiInterstitialAd.showAdsInterstitial();
            // For Yeahmobi the display event comes through a second listener. Its
            // onInterstitialLoadSucceed clears autoShow and preloads the next ad.
            yeahmobiInterstitialAd.setSecondAdEventListener(new NativeCallBack() {
                @Override
                public void onInterstitialLoadSucceed(CTNative ctNative) {
                    super.onInterstitialLoadSucceed(ctNative);
                    autoShow = false;
                    cacheInterstitialAd();
                }
            });
            return true;
        } else if (mintegralInterstitialAd != null & mintegralLoaded) {
            mintegralInterstitialAd.show();
            return true;
        } else if (startAppAd != null) {
            // An ad that is not ready, or a NullPointerException from the StartApp check, falls
            // through to return false.
            try {
                if (startAppAd.isReady()) {
                    showStartAppAd();
                    return true;
                }

            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }
        // No loaded ad can be shown (none loaded, or it expired), so the next load may start.
        interstitialLoaded = false;
        return false;
    }

    /**
     * Preloads the next interstitial from the configured priority. Callers clear autoShow first,
     * so the new ad is only stored, not shown.
     */
    private static void cacheInterstitialAd() {

        if (!checkInternet()) return;
        loadAdWithPriority(appData.getAdmobInterstitialNo(), false);

    }

    /**
     * Priority 1 puts AdMob first and priority 2 puts Facebook first. isAnotherCache true means
     * that first network has already failed, so it is skipped. The chain then takes the first
     * enabled network from the other leading one, Yeahmobi, Mintegral, and finally StartApp. For
     * example, priority 2, isAnotherCache true, AdMob off and Yeahmobi on leads to
     * loadInterstitialYeahmobi. Any other priority value loads nothing.
     */
    private static void loadAdWithPriority(int priority, boolean isAnotherCache) {
        switch (priority) {
            case 1:
                if (appData.getAdmob() && !isAnotherCache) {
                    loadInterstitialAdmob();
                } else {
                    if (appData.getFacebookInterstitial()) {
                        loadFacebookInterstitail();
                    } else if (appData.getYeahmobiInterstitial()) {
                        loadInterstitialYeahmobi();
                    } else if (appData.getMintegralInterstitial()) {
                        loadInterstetialMintegral();
                    } else {
                        loadInterstetialStartApp();
                    }
                }
                break;

            case 2:

                if (appData.getFacebookInterstitial() && !isAnotherCache) {
                    loadFacebookInterstitail();
                } else {
                    if (appData.getAdmob()){
                        loadInterstitialAdmob();
                    } else if (appData.getYeahmobiInterstitial()) {
                        loadInterstitialYeahmobi();
                    } else if (appData.getMintegralInterstitial()) {
                        loadInterstetialMintegral();
                    } else {
                        loadInterstetialStartApp();
                    }
                }

                break;

        }
    }

        /**
         * Clears all three native fields before refilling them, so readers see null until a new ad
         * arrives. Offline, the fields just stay null.
         */
        public static void cacheNativeAd(Context context){
        admobNativeAd = null;
        facebookNativeAd = null;
        yeahmobiNativeAd = null;
        if (!checkInternet()) return;
        cacheNativeAdWithPriority(context, appData.getAdmobNativeNo(), false);
    }

    private static void cacheAdmobNative(final Context context) {

        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.admobNativeId));
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is stored only in this success callback, so admobNativeAd is null
                        // until a full ad is delivered.
                        admobNativeAd = unifiedNativeAd;
                    }
                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                admobNativeAd = null;
                // The same fallback rule as for interstitials, except that the native chain ends
                // at Mintegral. If Yeahmobi and Mintegral are both off, nothing further loads.
                if (appData.getAdmobNativeNo()==1) {
                    cacheNativeAdWithPriority(context, 1, true);
                } else {
                    if (appData.getYeahmobiNative()) {
                        cacheYeahmobiNative(context);
                    } else if (appData.getMintegralNative()) {
                        cacheMintegralNative();
                    }
                }
            }
        }).build();


        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                .build());
    }

    private static void cacheFacebookNative(final Context context) {
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.facebookNative));
        // NativeCallBack serves as the Facebook native listener. facebookNativeAd is set only in
        // onAdLoaded, so readers never get an ad that has not finished loading.
        nativeAd.setAdListener(new NativeCallBack() {
            @Override
            public void onError(Ad ad, AdError adError) {
                facebookNativeAd = null;
                if (appData.getAdmobNativeNo()!=1) {
                    cacheNativeAdWithPriority(context, 2, true);
                } else {
                    if (appData.getYeahmobiNative()) {
                        cacheYeahmobiNative(context);
                    } else if (appData.getMintegralNative()) {
                        cacheMintegralNative();
                    }

                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookNativeAd = nativeAd;
            }

        });

        nativeAd.loadAd();
    }

    private static void cacheYeahmobiNative(final Context context) {
        // Only a non-video Yeahmobi native is fetched. When getYeahmobiNativeVideo is true nothing
        // loads here and the native chain stops.
        if (!appData.getYeahmobiNativeVideo()) {
            CTService.getAdvanceNativeForCache(context.getString(R.string.yeahmobiNative), context, CTImageRatioType.RATIO_19_TO_10, new NativeCallBack() {

                @Override
                public void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO) {
                    // A null result is ignored, which leaves yeahmobiNativeAd null as
                    // cacheNativeAd left it.
                    if(adsNativeVO == null){
                        return;
                    }
                    yeahmobiNativeAd = adsNativeVO;
                    super.onAdsVoGotAdSucceed(adsNativeVO);

                }

                @Override
                public void onAdviewGotAdFail(CTNative ctNative) {
                    yeahmobiNativeAd = null;
                    if (appData.getMintegralNative()) {
                        cacheMintegralNative();
                    }
                }
            });
        }
    }

    private static void cacheMintegralNative(){
        // Preloads into the Mintegral SDK without storing a field or setting a callback, so a
        // failure here ends the native chain. A video unit sets videoSupport, while a plain unit
        // sends two template entries serialized into "native_info".
        String nativeId = appData.getMintegralNativeVideo() ? activity.getString(R.string.mintegralVideoId):activity.getString(R.string.mintegralNativeId);
        MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("unit_id", nativeId);
        List<NativeListener.Template> list = new ArrayList<>();
        preloadMap.put("layout_type", 0);
        if (appData.getMintegralNativeVideo()) {
            preloadMap.put("videoSupport", true);
        } else {
            list.add(new NativeListener.Template(2, 1));
            list.add(new NativeListener.Template(3, 1));
            preloadMap.put("native_info", MtgNativeHandler.getTemplateString(list));
        }
        mIntegralSDK.preload(preloadMap);
    }


    /**
     * Works like loadAdWithPriority but with the native flags, and has no StartApp fallback. If no
     * native network is enabled, nothing loads.
     */
    private static void cacheNativeAdWithPriority(Context context, int priority, boolean isAnotherCache) {
        switch (priority) {
            case 1:
                if (appData.getAdmobNative() && !isAnotherCache) {
                    cacheAdmobNative(context);
                } else {
                    if (appData.getFacebookNative()) {
                        cacheFacebookNative(context);
                    } else if (appData.getYeahmobiNative()) {
                        cacheYeahmobiNative(context);
                    } else if (appData.getMintegralNative()) {
                        cacheMintegralNative();
                    }
                }
                break;

            case 2:
                if (appData.getFacebookNative() && !isAnotherCache) {
                    cacheFacebookNative(context);
                } else {
                    if (appData.getAdmobNative()) {
                        cacheAdmobNative(context);
                    } else if (appData.getYeahmobiNative()) {
                        cacheYeahmobiNative(context);
                    } else if (appData.getMintegralNative()) {
                        cacheMintegralNative();
                    }
                }
                break;
        }
    }

    /**
     * Asks the Mintegral SDK to preload the app-wall unit, with "layout_type" set to 3.
     */
    public static void preloadMintegralWall(){
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 3);
        preloadMap.put("unit_id", context.getString(R.string.mintegralAppWallId));
        sdk.preload(preloadMap);
    }

    public static void loadRewardedAd(Activity activity) {
        // Starts an AdMob rewarded load only when none is ready (showRewardedAd returns 0) and the
        // AdMob rewarded flag is on. Otherwise it only logs.
        if (showRewardedAd() == 0) {
            if (appData.getAdmobRewardeded()) {
                loadAdmobRewareded(activity);
            }
        }else{
            Log.e("json", "loadRewardedAd Loaded");
        }
    }

    private static void loadAdmobRewareded(Activity activity) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.loadAd(activity.getString(R.string.admobRewardedId),new AdRequest.Builder()
                .addTestDevice("4694355E92BA9D906782EDBDBC3F0B4F")
                .addTestDevice("BE87BDDD9A58A5904DA3133F09AF290A")
                .build());

        // The listener overrides only the failure callback, which logs the error code. Nothing
        // retries.
        mRewardedVideoAd.setRewardedVideoAdListener(new AdmobRewardedCallBack(){

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.e("json", "onRewardedVideoAdFailedToLoad "+i);
            }
        });
    }

    /**
     * Only reports readiness and shows nothing. It returns 1 when a rewarded ad is loaded, and 0
     * when none is loaded or none was ever requested.
     */
    public static int showRewardedAd() {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
            return 1;
        }  else  return 0;
    }


}
