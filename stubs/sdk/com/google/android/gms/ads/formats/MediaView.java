// Stand-in for the AdMob SDK: the native ad's media area, showing a placeholder box.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import sdkstub.Ads;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void show(UnifiedNativeAd ad) {
        removeAllViews();
        addView(Ads.box(getContext(), ad.getHeadline(), 150, Ads.COLOR));
    }
}
