/*
 * Holds four strings for one slider entry. The constructor sets them once, and getters read three
 * of them; nothing here changes them afterwards.
 */
package hd.crush.downloader.moreApps;

public class SliderItem {
    private String imageUrl, linkUrl, countryCode, offerType;

    public SliderItem(String imageUrl, String linkUrl, String countryCode, String offerType) {
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.countryCode = countryCode;
        this.offerType = offerType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getOfferType() {
        return offerType;
    }
}
