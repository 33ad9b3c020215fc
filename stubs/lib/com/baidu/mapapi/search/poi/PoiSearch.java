// Stand-in for the Baidu search SDK (a map service): in-city keyword search by the platform Geocoder.
package com.baidu.mapapi.search.poi;

import android.location.Address;

import com.baidu.mapapi.PlatformGeocoder;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Releases the search: no result reaches its listener afterwards. */
    public void destroy() {
        listener = null;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        // City and keyword are joined into one platform name search capped at 10 addresses, while
        // Baidu's search asks its own POI service.
        PlatformGeocoder.find(option.city + " " + option.keyword, 0, 0, 10, found -> {
            PoiResult r = new PoiResult();
            ArrayList<PoiInfo> pois = new ArrayList<PoiInfo>();
            for (Address a : found) {
                if (!a.hasLatitude() || !a.hasLongitude()) continue;
                PoiInfo p = new PoiInfo();
                p.name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
                p.location = new LatLng(a.getLatitude(), a.getLongitude());
                pois.add(p);
            }
            if (pois.isEmpty()) r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            else r.pois = pois;
            if (listener != null) listener.onGetPoiResult(r);
        });
        return true;
    }
}
