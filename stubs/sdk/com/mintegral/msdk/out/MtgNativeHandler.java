// Stand-in for the Mintegral SDK: loads native campaigns (as many as the largest template asks for).
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkstub.Ads;

public class MtgNativeHandler {
    private final List<NativeListener.Template> templates = new ArrayList<>();
    private NativeListener.NativeAdListener listener;

    /**
     * Properties and context are ignored here, whereas the SDK loads native ads for the unit id
     * the properties carry.
     */
    public MtgNativeHandler(Map<String, Object> properties, Context context) {
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        return map;
    }

    public static String getTemplateString(List<NativeListener.Template> templates) {
        StringBuilder sb = new StringBuilder();
        for (NativeListener.Template t : templates) sb.append(sb.length() > 0 ? "," : "").append(t.type).append('x').append(t.count);
        return sb.toString();
    }

    public void addTemplate(NativeListener.Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Ads.load("mintegral", new Runnable() {
            @Override
            public void run() {
                int count = 1;
                for (NativeListener.Template t : templates) count = Math.max(count, t.count);
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 1; i <= count; i++) campaigns.add(new Campaign("Mintegral ad " + i));
                if (listener != null) listener.onAdLoaded(campaigns, templates.isEmpty() ? 0 : templates.get(0).type);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoadError("No fill");
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClick(campaign);
            }
        });
    }
}
