// Stand-in for the Facebook Audience Network SDK: a banner view that fills with a placeholder ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import sdkstub.Ads;

public class AdView extends FrameLayout implements Ad {
    private final AdSize size;
    private AdListener listener;

    /**
     * The placement ID is ignored here, unlike the SDK, which requests ads for that placement.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Ads.load("facebook", new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                View box = Ads.box(getContext(), "Facebook ad", size.height, Ads.COLOR);
                box.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAdClicked(AdView.this);
                    }
                });
                addView(box);
                if (listener != null) listener.onAdLoaded(AdView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }
}
