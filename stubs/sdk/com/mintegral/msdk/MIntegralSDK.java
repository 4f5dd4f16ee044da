// Stand-in for the Mintegral SDK: set-up and preloading (ads fill on request, so preloading stores nothing).
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private final Map<String, Object> privateInfo = new HashMap<>();
    private Map<String, String> config;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfo.put(key, value);
    }

    public void init(Map<String, String> config, Context context) {
        this.config = config;
    }

    public void preload(Map<String, Object> properties) {
    }
}
