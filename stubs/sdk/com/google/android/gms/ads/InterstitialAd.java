// Stand-in for the AdMob SDK: a full-screen interstitial shown as a plain dialog.
package com.google.android.gms.ads;

import android.content.Context;

import sdkstub.Ads;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded, nonPersonalized;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads even when no ad unit ID was set; the SDK requires one before loadAd.
     */
    public void loadAd(AdRequest request) {
        loaded = false;
        nonPersonalized = request.nonPersonalized;
        Ads.load("admob", new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // No close event reaches the listener here, whereas the SDK reports closing through
        // AdListener.onAdClosed.
        Ads.show(context, "AdMob interstitial" + (nonPersonalized ? " (non-personalised)" : ""), Ads.COLOR, null);
        Ads.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdOpened();
            }
        });
    }
}
