// Stand-in for the CloudTech (Yeahmobi) SDK: ad requests, each filled with a placeholder ad.
package com.cloudtech.ads.core;

import android.content.Context;
import android.view.ViewGroup;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.callback.MultiAdsEventListener;
import com.cloudtech.ads.enums.AdSize;
import com.cloudtech.ads.enums.CTImageRatioType;
import com.cloudtech.ads.vo.AdsNativeVO;

import java.util.ArrayList;
import java.util.List;

import sdkstub.Ads;

public class CTService {
    private static final String NETWORK = "yeahmobi";

    /**
     * Slot id, container and size are ignored, and the placeholder box goes into the new ad view,
     * not the container; the real SDK requests an ad for the given slot.
     */
    public static void getMRAIDBanner(final Context context, String slotId, ViewGroup container, AdSize size,
                                      final CTAdEventListener listener) {
        final CTNative ad = new CTNative(context);
        ad.listener = listener;
        Ads.load(NETWORK, new Runnable() {
            @Override
            public void run() {
                ad.loaded = true;
                ad.addView(Ads.box(context, "Yeahmobi ad", 50, Ads.COLOR));
                listener.onAdviewGotAdSucceed(ad);
            }
        }, fail(ad, listener));
    }

    public static void preloadMRAIDInterstitial(Context context, String slotId, final CTAdEventListener listener) {
        final CTNative ad = new CTNative(context);
        ad.listener = listener;
        Ads.load(NETWORK, new Runnable() {
            @Override
            public void run() {
                ad.loaded = true;
                listener.onAdviewGotAdSucceed(ad);
            }
        }, fail(ad, listener));
    }

    public static boolean isInterstitialAvailable(CTNative ad) {
        return ad != null && ad.isLoaded();
    }

    public static void showInterstitial(CTNative ad) {
        ad.showAdsInterstitial();
    }

    public static void getAdvanceNative(String slotId, Context context, CTImageRatioType ratio, final CTAdEventListener listener) {
        final CTAdvanceNative ad = new CTAdvanceNative(context);
        ad.listener = listener;
        Ads.load(NETWORK, new Runnable() {
            @Override
            public void run() {
                ad.setNativeVO(vo(1));
                ad.loaded = true;
                listener.onAdviewGotAdSucceed(ad);
            }
        }, fail(ad, listener));
    }

    public static void getAdvanceNativeForCache(String slotId, Context context, CTImageRatioType ratio, final CTAdEventListener listener) {
        Ads.load(NETWORK, new Runnable() {
            @Override
            public void run() {
                listener.onAdsVoGotAdSucceed(vo(1));
            }
        }, fail(new CTNative(context), listener));
    }

    public static void getMultiNativeAds(final int count, String slotId, final Context context, CTImageRatioType ratio,
                                         final MultiAdsEventListener listener) {
        Ads.load(NETWORK, new Runnable() {
            @Override
            public void run() {
                List<CTAdvanceNative> ads = new ArrayList<>();
                for (int i = 1; i <= count; i++) {
                    CTAdvanceNative ad = new CTAdvanceNative(context);
                    ad.listener = listener;
                    ad.setNativeVO(vo(i));
                    ad.loaded = true;
                    ads.add(ad);
                }
                listener.onMultiNativeAdsSuccessful(ads);
            }
        }, fail(new CTNative(context), listener));
    }

    private static Runnable fail(final CTNative ad, final CTAdEventListener listener) {
        return new Runnable() {
            @Override
            public void run() {
                ad.errorsMsg = "No fill";
                listener.onAdviewGotAdFail(ad);
            }
        };
    }

    private static AdsNativeVO vo(int n) {
        AdsNativeVO vo = new AdsNativeVO();
        vo.title = "Yeahmobi ad " + n;
        vo.desc = "A plain placeholder native ad.";
        vo.buttonStr = "Install";
        vo.iconUrl = Ads.ICON;
        vo.imageUrl = Ads.IMAGE;
        vo.adChoiceIconUrl = Ads.ICON;
        vo.adChoiceLinkUrl = "https://blog.example/adchoices";
        return vo;
    }
}
