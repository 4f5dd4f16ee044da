// Stand-in for the CloudTech (Yeahmobi) SDK: a video ad; the app only declares fields of this type.
package com.cloudtech.ads.core;

public class CTVideo {
}
