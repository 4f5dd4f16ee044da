// Stand-in for the CloudTech (Yeahmobi) SDK: banner sizes.
package com.cloudtech.ads.enums;

public enum AdSize {
    AD_SIZE_320X50
}
