// Stand-in for the AdMob SDK: a rewarded video shown as a plain dialog; closing it grants the reward.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import sdkstub.Ads;

public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        Ads.load("admob", new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Closing the dialog grants the reward whenever a listener is set; the SDK rewards only
        // after the video is watched and also reports its start and completion.
        Ads.show(context, "AdMob rewarded video", Ads.COLOR, new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
        Ads.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRewardedVideoAdOpened();
            }
        });
    }
}
