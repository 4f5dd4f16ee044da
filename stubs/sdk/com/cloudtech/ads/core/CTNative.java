// Stand-in for the CloudTech (Yeahmobi) SDK: an ad view (banner or interstitial).
package com.cloudtech.ads.core;

import android.content.Context;
import android.widget.FrameLayout;

import com.cloudtech.ads.callback.CTAdEventListener;

import sdkstub.Ads;

public class CTNative extends FrameLayout {
    CTAdEventListener listener, secondListener;
    boolean loaded;
    String errorsMsg;

    public CTNative(Context context) {
        super(context);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }

    public void setSecondAdEventListener(CTAdEventListener listener) {
        secondListener = listener;
    }

    /** Shows the interstitial; display and close go to the second listener when one is set. */
    public void showAdsInterstitial() {
        if (!loaded) return;
        loaded = false;
        Ads.show(getContext(), "Yeahmobi interstitial", Ads.COLOR, new Runnable() {
            @Override
            public void run() {
                if (current() != null) current().onAdviewClosed(CTNative.this);
            }
        });
        Ads.post(new Runnable() {
            @Override
            public void run() {
                if (current() != null) current().onInterstitialLoadSucceed(CTNative.this);
            }
        });
    }

    private CTAdEventListener current() {
        return secondListener != null ? secondListener : listener;
    }
}
