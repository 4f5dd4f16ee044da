// Stand-in for the CloudTech (Yeahmobi) SDK: requested native image ratios.
package com.cloudtech.ads.enums;

public enum CTImageRatioType {
    RATIO_19_TO_10, RATIO_1_TO_1
}
