// Stand-in for the Baidu location SDK's fix (61 a fix, 62 none; the app compares codes with TypeNetWorkLocation).
package com.baidu.location;

public class BDLocation {
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude, longitude;
    private final String addrStr;
    private final Address address;

    /**
     * Package-private here, while the SDK's BDLocation has public constructors and setters.
     */
    BDLocation(int locType, double latitude, double longitude, String addrStr, String district) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.address = new Address(district);
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public Address getAddress() {
        return address;
    }
}
