// Stand-in for the Mintegral SDK: native ad templates and callbacks.
package com.mintegral.msdk.out;

import java.util.List;

public class NativeListener {
    public static class Template {
        final int type, count;

        public Template(int type, int count) {
            this.type = type;
            this.count = count;
        }
    }

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdFramesLoaded(List<Frame> frames);

        void onAdClick(Campaign campaign);

        void onLoggingImpression(int adSourceType);
    }
}
