// Stand-in for the AdMob SDK: a banner view that fills with a placeholder ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import sdkstub.Ads;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads even when no ad unit ID was set; the SDK requires the ad unit ID and size before
     * loadAd.
     */
    public void loadAd(final AdRequest request) {
        Ads.load("admob", new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(Ads.box(getContext(), "AdMob ad" + (request.nonPersonalized ? " (non-personalised)" : ""),
                        adSize.height, Ads.COLOR));
                if (listener != null) listener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
