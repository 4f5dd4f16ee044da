// Stand-in for the Facebook Audience Network SDK: a native ad filled with placeholder content.
package com.facebook.ads;

import android.content.Context;

import sdkstub.Ads;

public class NativeAd implements Ad {
    final String headline = "Facebook native ad", body = "A plain placeholder native ad.", callToAction = "Install";
    NativeAdListener listener;
    private boolean loaded;

    /**
     * The placement ID is ignored here, unlike the SDK, which requests ads for it.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Ads.load("facebook", new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdInvalidated() {
        return !loaded;
    }
}
