// Stand-in for the Facebook Audience Network SDK: banner sizes (height in dp).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
