// Stand-in for the CloudTech (Yeahmobi) app wall: shows the wall as a plain dialog.
package com.cloudtech.appwall;

import android.content.Context;

import sdkstub.Ads;

public class AppwallHelper {
    private static CustomizeColor color = new CustomizeColor();

    public static void init(Context context, String slotId) {
    }

    public static void setThemeColor(CustomizeColor customizeColor) {
        color = customizeColor;
    }

    public static void showAppwall(Context context, String slotId) {
        Ads.show(context, "Yeahmobi app wall", color.mainThemeColor, null);
    }
}
