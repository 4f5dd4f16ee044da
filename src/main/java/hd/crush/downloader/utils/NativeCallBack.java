/*
 * Collects the Yeahmobi event listener and the Mintegral and Facebook native-ad listener
 * interfaces into one class with empty method bodies. AdsUtils can then pass an anonymous subclass
 * of it to any of these SDKs and override only the events it handles.
 */
package hd.crush.downloader.utils;

import com.cloudtech.ads.callback.CTAdEventListener;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.vo.AdsNativeVO;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.NativeListener;

import java.util.List;

/**
 * Every method here does nothing, so the super calls made by subclasses in AdsUtils add no
 * behaviour.
 */
public class NativeCallBack extends CTAdEventListener implements NativeListener.NativeAdListener, NativeAdListener{
    @Override
    public void onInterstitialLoadSucceed(CTNative ctNativeBannerView) {

    }

    @Override
    public void onAdsVoGotAdSucceed(AdsNativeVO vo) {

    }

    @Override
    public void onStartLandingPageFail(CTNative ctNativeBannerView) {

    }

    @Override
    public void onAdviewClicked(CTNative ctNativeBannerView) {

    }

    @Override
    public void onAdviewClosed(CTNative ctNativeBannerView) {

    }

    @Override
    public void onAdviewDestroyed(CTNative ctNativeBannerView) {

    }

    @Override
    public void onAdviewDismissedLandpage(CTNative ctNativeBannerView) {

    }

    @Override
    public void onAdviewGotAdFail(CTNative ctNativeBannerView) {

    }

    @Override
    public void onAdviewGotAdSucceed(CTNative ctNativeBannerView) {

    }

    @Override
    public void onAdviewIntoLandpage(CTNative ctNativeBannerView) {

    }

    /**
     * Two onAdLoaded and two onLoggingImpression methods coexist as overloads, because the
     * Mintegral and Facebook interfaces declare the same names with different parameters.
     */
    @Override
    public void onAdLoaded(List<Campaign> list, int i) {

    }

    @Override
    public void onAdLoadError(String s) {

    }

    @Override
    public void onAdFramesLoaded(List<Frame> list) {

    }

    @Override
    public void onAdClick(Campaign campaign) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onLoggingImpression(int i) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
