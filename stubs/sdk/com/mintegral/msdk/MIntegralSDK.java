// Stand-in for the Mintegral SDK: set-up and preloading (ads fill on request, so set-up and preloading store nothing).
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setUserPrivateInfoType(Context context, String key, int value) {
    }

    public void init(Map<String, String> config, Context context) {
    }

    public void preload(Map<String, Object> properties) {
    }
}
