// Stand-in for the AdMob SDK: a loaded native ad's assets.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Concrete with a public constructor here; in the SDK this class is abstract and only the SDK
 * creates instances.
 */
public class UnifiedNativeAd {
    private final String headline, body, callToAction;
    private final Image icon;

    public UnifiedNativeAd(String headline, String body, String callToAction, Drawable icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon == null ? null : new Image(icon);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
