// Stand-in for the StartApp SDK: a banner view that loads a placeholder ad as soon as it is made.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import sdkstub.Ads;

/**
 * Shows a placeholder box, never a network-fetched ad; only the ads.nofill property makes it fail.
 */
public class Banner extends FrameLayout {
    public Banner(Context context, final BannerListener listener) {
        super(context);
        Ads.load("startapp", new Runnable() {
            @Override
            public void run() {
                View box = Ads.box(getContext(), "StartApp ad", 50, Ads.COLOR);
                box.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(Banner.this);
                    }
                });
                addView(box);
                listener.onReceiveAd(Banner.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }
}
