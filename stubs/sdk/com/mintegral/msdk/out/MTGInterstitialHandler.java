// Stand-in for the Mintegral SDK: a full-screen interstitial shown as a plain dialog.
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.Map;

import sdkstub.Ads;

public class MTGInterstitialHandler {
    private final Context context;
    private InterstitialListener listener;
    private boolean loaded;

    /**
     * The properties are ignored here, so no unit id is used, unlike the SDK, which loads
     * interstitials for the unit the properties name.
     */
    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        this.context = context;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        loaded = false;
        Ads.load("mintegral", new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onInterstitialLoadSuccess();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialLoadFail("No fill");
            }
        });
    }

    public void show() {
        if (!loaded) {
            if (listener != null) listener.onInterstitialShowFail("Not loaded");
            return;
        }
        loaded = false;
        Ads.show(context, "Mintegral interstitial", Ads.COLOR, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialClosed();
            }
        });
        Ads.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialShowSuccess();
            }
        });
    }
}
