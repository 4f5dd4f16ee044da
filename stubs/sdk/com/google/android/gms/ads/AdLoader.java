// Stand-in for the AdMob SDK: loads one unified native ad filled with placeholder content.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import sdkstub.Ads;

public class AdLoader {
    private final Context context;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener listener;

    AdLoader(Builder b) {
        context = b.context;
        nativeListener = b.nativeListener;
        listener = b.listener;
    }

    /**
     * The request is ignored here, including its non-personalised flag, which the SDK honours.
     */
    public void loadAd(AdRequest request) {
        Ads.load("admob", new Runnable() {
            @Override
            public void run() {
                GradientDrawable icon = new GradientDrawable();
                icon.setColor(Ads.COLOR);
                icon.setSize(Ads.dp(context, 48), Ads.dp(context, 48));
                if (nativeListener != null) nativeListener.onUnifiedNativeAdLoaded(
                        new UnifiedNativeAd("AdMob native ad", "A plain placeholder native ad.", "Open", icon));
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener listener;

        /**
         * The ad unit ID is ignored here, while the SDK loads ads for that unit.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener l) {
            nativeListener = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
