// Stand-in for the Mintegral SDK: shows the app wall as a plain dialog.
package com.mintegral.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import sdkstub.Ads;

public class MtgWallHandler {
    private final Context context;

    public MtgWallHandler(Map<String, Object> properties, Context context) {
        this.context = context;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        return map;
    }

    public void startWall() {
        Ads.show(context, "Mintegral app wall", Ads.COLOR, null);
    }
}
