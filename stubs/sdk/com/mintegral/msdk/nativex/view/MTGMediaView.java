// Stand-in for the Mintegral SDK: the native video view, showing a placeholder box for the campaign.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;

import sdkstub.Ads;

public class MTGMediaView extends FrameLayout {
    public MTGMediaView(Context context) {
        super(context);
    }

    public MTGMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        addView(Ads.box(getContext(), campaign.getAppName() + " (video)", 150, Ads.COLOR));
    }
}
