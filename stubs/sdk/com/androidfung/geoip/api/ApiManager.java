// Stand-in for the geo-IP client library: no lookup server exists, so it answers from the device's locale and time zone.
package com.androidfung.geoip.api;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.androidfung.geoip.model.GeoIpResponseModel;

import java.util.Locale;
import java.util.TimeZone;

public class ApiManager {
    public ApiManager(RequestQueue queue) {
    }

    public void getGeoIpInfo(final Response.Listener<GeoIpResponseModel> listener, Response.ErrorListener errorListener) {
        final Locale locale = Locale.getDefault();
        final String timezone = TimeZone.getDefault().getID();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(new GeoIpResponseModel(locale.getDisplayCountry(Locale.ENGLISH), locale.getCountry(), timezone));
            }
        });
    }
}
