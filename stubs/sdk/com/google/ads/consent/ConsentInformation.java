// Stand-in for the Google consent SDK: the EEA check, answered from the device's time zone.
package com.google.ads.consent;

import android.content.Context;

import java.util.TimeZone;

public class ConsentInformation {
    private static ConsentInformation instance;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return TimeZone.getDefault().getID().startsWith("Europe/");
    }
}
