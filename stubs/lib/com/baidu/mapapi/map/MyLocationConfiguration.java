// Stand-in for the Baidu map SDK's my-location settings (only the mode type is named by the app).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {}
}
