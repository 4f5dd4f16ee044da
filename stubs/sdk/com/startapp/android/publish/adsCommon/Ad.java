// Stand-in for the StartApp SDK: base type of its ads, handed to the callbacks.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
    public abstract boolean isReady();
}
