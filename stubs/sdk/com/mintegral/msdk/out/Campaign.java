// Stand-in for the Mintegral SDK: one native ad (campaign).
package com.mintegral.msdk.out;

import sdkstub.Ads;

public class Campaign {
    private final String appName;

    Campaign(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Fixed values here; the SDK returns per-campaign values.
     */
    public String getAppDesc() {
        return "A plain placeholder native ad.";
    }

    public String getAdCall() {
        return "Install";
    }

    public String getIconUrl() {
        return Ads.ICON;
    }

    public String getImageUrl() {
        return Ads.IMAGE;
    }
}
