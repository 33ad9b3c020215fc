// Stand-in for the Baidu search SDK (a map service): reverse geocoding by the platform Geocoder.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.PlatformGeocoder;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: no result reaches its listener afterwards. */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        PlatformGeocoder.find(null, option.location.latitude, option.location.longitude, 1, found -> {
            ReverseGeoCodeResult r = new ReverseGeoCodeResult();
            if (found.isEmpty()) {
                r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                r.detail = new ReverseGeoCodeResult.AddressComponent();
                r.detail.district = found.get(0).getSubLocality();
            }
            if (listener != null) listener.onGetReverseGeoCodeResult(r);
        });
        return true;
    }
}
