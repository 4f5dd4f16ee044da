// Stand-in for the CloudTech (Yeahmobi) SDK: the data of one native ad.
package com.cloudtech.ads.vo;

public class AdsNativeVO {
    public String title, desc, buttonStr, iconUrl, imageUrl, adChoiceIconUrl, adChoiceLinkUrl;
}
