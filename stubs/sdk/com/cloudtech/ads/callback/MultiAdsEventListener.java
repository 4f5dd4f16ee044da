// Stand-in for the CloudTech (Yeahmobi) SDK: callback for a batch of native ads.
package com.cloudtech.ads.callback;

import com.cloudtech.ads.core.CTAdvanceNative;

import java.util.List;

public abstract class MultiAdsEventListener extends CTAdEventListener {
    public abstract void onMultiNativeAdsSuccessful(List<CTAdvanceNative> ads);
}
