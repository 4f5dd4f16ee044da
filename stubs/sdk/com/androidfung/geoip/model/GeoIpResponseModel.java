// Stand-in for the geo-IP client library: the lookup answer.
package com.androidfung.geoip.model;

public class GeoIpResponseModel {
    private final String country, countryCode, timezone;

    public GeoIpResponseModel(String country, String countryCode, String timezone) {
        this.country = country;
        this.countryCode = countryCode;
        this.timezone = timezone;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getTimezone() {
        return timezone;
    }
}
