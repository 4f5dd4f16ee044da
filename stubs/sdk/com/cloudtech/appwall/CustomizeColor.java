// Stand-in for the CloudTech (Yeahmobi) app wall: its theme colours.
package com.cloudtech.appwall;

import sdkstub.Ads;

public class CustomizeColor {
    int mainThemeColor = Ads.COLOR;

    public void setMainThemeColor(int color) {
        mainThemeColor = color;
    }
}
