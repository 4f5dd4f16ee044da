/*
 * Holds five strings for one listed app. The constructor sets them once, and getters read four of
 * them; nothing in this class changes them afterwards.
 */
package hd.crush.downloader.moreApps;

public class AppsItem {
    private String imageUrl, title, appUrl, countryCode, offerType;

    public AppsItem(String imageUrl, String title, String appUrl, String countryCode, String offerType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.appUrl = appUrl;
        this.countryCode = countryCode;
        this.offerType = offerType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getOfferType() {
        return offerType;
    }
}
