// Stand-in for the Facebook Audience Network SDK: look of a rendered native ad.
package com.facebook.ads;

public class NativeAdViewAttributes {
    int backgroundColor = 0xFFFFFFFF;

    public NativeAdViewAttributes setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }
}
