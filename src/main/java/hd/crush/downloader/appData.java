/*
 * Holds the app's configuration: ad counts, a version code, an update message, a package name and
 * on/off flags for each ad network and placement. One constructor keeps the field defaults and
 * only reads the update text from resources; the other takes server-style values, storing counts
 * and version directly and turning integer switches into booleans where any nonzero value means
 * true. Everything else is read and written through plain getters and setters.
 */
package hd.crush.downloader;

import android.app.Activity;

public class appData {
    private String appdata;

    /**
     * Defaults stay in effect unless the second constructor or setVersionCode overwrites them.
     */
    private int versionCode = 4,admobInterstitialNo=1,admobNativeNo=1,admobBannerNo=1;
    private String newPackage= "fromApp";
    /**
     * Banner, native and interstitial display flags have getters but no setters here, so they keep
     * these defaults.
     */
    private boolean showBannerAds=true,showNativeAds=true,showInterstitialAds=true,suspend=false, suspendFull=false,
            showOffers=false,showMoreApps=false,admob=true,admobNative=false,admobRewareded=true,
            facebookBanner=true,facebookNative=true,facebookInterstitial=true,
            yeahmobiNative=true, yeahmobiNativeVideo=false, yeahmobiBanner = true, yeahmobiInterstitial=true,
            yeahmobiAppwall=true, yeahmobiRewardeded=false,
            mintegralNative = true, mintegralNativeVideo=true, mintegralBanner = true, mintegralInterstitial=true,
            mintegralAppwall=false, mintegralRewarded = false;
    private String updatedText;

    /**
     * Only updatedText is set; appdata stays null and all other fields keep their defaults.
     */
    public appData(Activity context){

        updatedText = context.getString(R.string.update_text);
    }

    /**
     * This constructor leaves updatedText null, so getUpdatedText returns null until
     * setUpdatedText is called.
     */
    public appData(String appdata, int admobNativeNo, int admobBannerNo, int admobInterstitialNo,
                   int versionCode, int showMoreApps, int showOffers){
        this.appdata=appdata;
        this.admobNativeNo=admobNativeNo;
        this.admobBannerNo=admobBannerNo;
        this.admobInterstitialNo=admobInterstitialNo;
        this.versionCode=versionCode;
        // Any nonzero value enables the flag, e.g. 2 gives true and 0 gives false.
        this.showMoreApps=showMoreApps!=0;
        this.showOffers=showOffers!=0;
    }

    public String getAppdata() {
        return appdata;
    }

    public void setAppdata(String appdata) {
        this.appdata = appdata;
    }

    public void setVersionCode(int value){
        versionCode = value;
    }

    public String getNewPackage() {
        return newPackage;
    }

    public void setNewPackage(String newPackage) {
        this.newPackage = newPackage;
    }

    public String getUpdatedText() {
        return updatedText;
    }

    public void setUpdatedText(String updatedText) {
        this.updatedText = updatedText;
    }

    /**
     * No setter exists for this flag; only the second constructor can change it.
     */
    public boolean getShowMoreApps(){ return  showMoreApps; }

    public boolean getShowOffers(){ return  showOffers; }

    public void setShowOffers(boolean value) {
        showOffers = value;
    }

    /**
     * Both suspend flags default to false and change only through their setters.
     */
    public boolean getSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public boolean getSuspendFull() {
        return suspendFull;
    }

    public void setSuspendFull(boolean suspendFull) {
        this.suspendFull = suspendFull;
    }

    public int getVersionCode(){
        return versionCode;
    }

    /**
     * The three admob counts default to 1 and have no setters; only the second constructor sets
     * them.
     */
    public int getAdmobInterstitialNo(){
        return admobInterstitialNo;
    }

    public int getAdmobNativeNo(){
        return admobNativeNo;
    }

    public int getAdmobBannerNo(){
        return admobBannerNo;
    }

    public boolean getShowBannerAds(){
        return  showBannerAds;
    }

    public boolean getShowNativeAds(){
        return  showNativeAds;
    }

    public boolean getShowInterstitialAds(){
        return  showInterstitialAds;
    }

    public boolean getAdmob() {
        return admob;
    }

    public void setAdmob(boolean admob) {
        this.admob = admob;
    }

    public boolean getAdmobNative() {
        return admobNative;
    }

    public void setAdmobNative(boolean admobNative) {
        this.admobNative = admobNative;
    }

    /**
     * Reads the field that setAdmobRewareded writes; the getter and setter names are spelled
     * differently.
     */
    public boolean getAdmobRewardeded() {
        return admobRewareded;
    }

    public void setAdmobRewareded(boolean admobRewareded) {
        this.admobRewareded = admobRewareded;
    }

    public boolean getFacebookBanner() {
        return facebookBanner;
    }

    public void setFacebookBanner(boolean facebookBanner) {
        this.facebookBanner = facebookBanner;
    }

    public boolean getFacebookNative() {
        return facebookNative;
    }

    public void setFacebookNative(boolean facebookNative) {
        this.facebookNative = facebookNative;
    }

    public boolean getFacebookInterstitial() {
        return facebookInterstitial;
    }

    public void setFacebookInterstitial(boolean facebookInterstitial) {
        this.facebookInterstitial = facebookInterstitial;
    }

    public boolean getYeahmobiBanner() {
        return yeahmobiBanner;
    }

    public void setYeahmobiBanner(boolean value) {
        yeahmobiBanner = value;
    }

    public boolean getYeahmobiNative() {
        return yeahmobiNative;
    }

    public void setYeahmobiNative(boolean value) {
        yeahmobiNative = value;
    }

    public boolean getYeahmobiNativeVideo() {
        return yeahmobiNativeVideo;
    }

    public void setYeahmobiNativeVideo(boolean value) {
        yeahmobiNativeVideo = value;
    }

    public boolean getYeahmobiInterstitial() {
        return yeahmobiInterstitial;
    }

    public void setYeahmobiInterstitial(boolean value) {
        yeahmobiInterstitial = value;
    }

    public boolean getYeahmobiAppwall() {
        return yeahmobiAppwall;
    }

    public void setYeahmobiAppwall(boolean value) {
        yeahmobiAppwall = value;
    }

    /**
     * Defaults to false, like the mintegral rewarded and appwall flags and the yeahmobi native
     * video flag.
     */
    public boolean getYeahmobiRewardeded() {
        return yeahmobiRewardeded;
    }

    public void setYeahmobiRewardeded(boolean value) {
        yeahmobiRewardeded = value;
    }

    public boolean getMintegralBanner() {
        return mintegralBanner;
    }

    public void setMintegralBanner(boolean value) {
        mintegralBanner = value;
    }

    public boolean getMintegralNative() {
        return mintegralNative;
    }

    public void setMintegralNative(boolean value) {
        mintegralNative = value;
    }

    public boolean getMintegralNativeVideo() {
        return mintegralNativeVideo;
    }

    public void setMintegralNativeVideo(boolean value) {
        mintegralNativeVideo = value;
    }

    public boolean getMintegralInterstitial() {
        return mintegralInterstitial;
    }

    public void setMintegralInterstitial(boolean value) {
        mintegralInterstitial = value;
    }

    public boolean getMintegralAppwall() {
        return mintegralAppwall;
    }

    public void setMintegralAppwall(boolean value) {
        mintegralAppwall = value;
    }

    /**
     * Like every other network flag here, it is read and written directly with no validation or
     * side effect.
     */
    public boolean getMintegralRewarded() {
        return mintegralRewarded;
    }

    public void setMintegralRewarded(boolean value) {
        mintegralRewarded = value;
    }

}
