// Stand-in for the AdMob SDK: an ad request; the "npa" = "1" extra asks for non-personalised ads.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    final boolean nonPersonalized;

    AdRequest(boolean nonPersonalized) {
        this.nonPersonalized = nonPersonalized;
    }

    public static class Builder {
        private boolean npa;

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            npa |= "1".equals(extras.getString("npa"));
            return this;
        }

        public AdRequest build() {
            return new AdRequest(npa);
        }
    }
}
