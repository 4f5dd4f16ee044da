// Stand-in for the CloudTech (Yeahmobi) SDK: a native ad, its data from an AdsNativeVO.
package com.cloudtech.ads.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cloudtech.ads.vo.AdsNativeVO;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CTAdvanceNative extends CTNative {
    private AdsNativeVO vo = new AdsNativeVO();

    public CTAdvanceNative(Context context) {
        super(context);
    }

    public void setNativeVO(AdsNativeVO vo) {
        this.vo = vo;
    }

    public String getTitle() {
        return vo.title;
    }

    public String getDesc() {
        return vo.desc;
    }

    public String getButtonStr() {
        return vo.buttonStr;
    }

    public String getIconUrl() {
        return vo.iconUrl;
    }

    public String getImageUrl() {
        return vo.imageUrl;
    }

    public String getAdChoiceIconUrl() {
        return vo.adChoiceIconUrl;
    }

    public String getAdChoiceLinkUrl() {
        return vo.adChoiceLinkUrl;
    }

    public void setIconImage(ImageView view) {
        ImageLoader.getInstance().displayImage(vo.iconUrl, view);
    }

    /**
     * A click here only reports onAdviewClicked to the listener and opens no landing page, unlike
     * the real SDK.
     */
    public void registeADClickArea(View view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdviewClicked(CTAdvanceNative.this);
            }
        });
    }
}
