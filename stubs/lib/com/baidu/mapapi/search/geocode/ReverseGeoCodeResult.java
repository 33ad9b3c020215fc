// Stand-in for the Baidu search SDK's reverse geocoding result.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String district;

        public int describeContents() {
            return 0;
        }
    }

    AddressComponent detail;

    public AddressComponent getAddressDetail() {
        return detail;
    }
}
