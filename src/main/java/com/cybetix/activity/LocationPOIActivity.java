/*
 * Lets the user pick a location and saves its coordinates and district in shared preferences
 * before returning RESULT_OK. The location can be the device's own position or a place found by
 * keyword search. onCreate starts a Baidu location client that reports to MyLocationListener. The
 * listener stops the client after the first non-null fix and shows the address in tv_location, and
 * tapping that label saves the fix. Typing runs a city POI search whose results fill the list
 * through onGetPoiResult. Tapping a row saves its coordinates and starts a reverse geocode, and
 * onGetReverseGeoCodeResult saves the district and closes the screen.
 */
package com.cybetix.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cybetix.R;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;

import java.util.List;

public class LocationPOIActivity extends BaseActivity implements OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {

    private PoiSearch mPoiSearch = null;
    LocationClient mLocClient;
    GeoCoder mSearch = null;

    private MyLocationConfiguration.LocationMode mCurrentMode;

    public MyLocationListener myListener = new MyLocationListener();
    private EditText locationTv;
    private LocationAdapter sugAdapter = null;
    private int load_Index = 0;
    private ListView lvLocation;
    /**
     * Latest POI results, which the item click handler indexes by list position; onGetPoiResult
     * fills the adapter from this same list, so positions line up.
     */
    private List<PoiInfo> poiInfos;
    private String district;
    private double longitude;
    private double latitude;
    private PoiResult poiResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_layout);
        initView();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // The client is asked for bd09ll coordinates plus an address and POI list, so each
        // BDLocation carries getAddrStr and getAddress for the listener.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // A 1000 ms scan span makes fixes repeat, but the listener stops the client after the
        // first one, so in practice each start yields one update.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.imb_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener stops the client after each fix, so restarting it here requests one
                // fresh position.
                mLocClient.start();
            }
        });
        locationTv = (EditText) findViewById(R.id.location_et);
        lvLocation = (ListView) findViewById(R.id.lv_location);
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        sugAdapter = new LocationAdapter(this);
        lvLocation.setAdapter(sugAdapter);

        locationTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Deleting back to empty triggers no search, so the list keeps showing its last
                // results.
                if (cs.length() <= 0) {
                    return;
                }
                /**
                 * 使用POI搜索获取结果列表，结果在onGetPoiResult()中更新
                 */
                poiSearch(locationTv.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Coordinates are stored as strings by concatenation. The district is stored only
                // after the reverse geocode succeeds, so a failed lookup leaves the new
                // coordinates beside the previously saved district.
                ShareUtils.putString(LocationPOIActivity.this, "Longitude", poiInfos.get(position).location.longitude + "");
                ShareUtils.putString(LocationPOIActivity.this, "Latitude", poiInfos.get(position).location.latitude + "");
                LatLng ptCenter = new LatLng((poiInfos.get(position).location.latitude), (poiInfos.get(position).location.longitude));
                // The answer arrives asynchronously in onGetReverseGeoCodeResult, which finishes
                // the screen on success.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            }
        });
    }

    public void poiSearch(String keyWord) {

        if (keyWord == null || keyWord.isEmpty()) {
            return;
        }
        // The city is fixed to 北京, so keywords only match places there; results come back
        // asynchronously in onGetPoiResult.
        mPoiSearch.searchInCity(new PoiCitySearchOption().city("北京").keyword(keyWord));
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result or one with no POIs leaves both the adapter and poiInfos as they were.
        if (poiResult == null || poiResult.getAllPoi() == null) {
            return;
        }
        // Clearing before adding keeps adapter positions equal to poiInfos indices, which the
        // click handler relies on.
        sugAdapter.clear();
        poiInfos = poiResult.getAllPoi();
        sugAdapter.addAll(poiInfos);
        sugAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On failure a toast is shown and the screen stays open so the user can pick again.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
        } else {
            // The describeContents value is only logged and has no effect on the result.
            int contents = reverseGeoCodeResult.getAddressDetail().describeContents();
            Log.e("===district===", "=====>" + reverseGeoCodeResult.getAddressDetail().district);
            Log.e("===int===", "=====>" + contents);
            ShareUtils.putString(this, "District", reverseGeoCodeResult.getAddressDetail().district);
            // The result carries no intent data; callers read the Longitude, Latitude and District
            // preference keys.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shows each POI by name only, building a fresh TextView for every row and ignoring
     * convertView.
     */
    class LocationAdapter extends ArrayAdapter<PoiInfo> {

        public LocationAdapter(Context context) {
            // Resource id 0 is passed because getView builds its own views and never inflates a
            // layout.
            super(context, 0);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(LocationPOIActivity.this);
            tv.setTextColor(getResources().getColor(R.color.text_color_black));
            tv.setTextSize(16);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(params);
            // Padding is 28 dp left, 10 dp top and bottom and 14 dp right, each converted to
            // pixels through UIHelper.dip2px.
            tv.setPadding(UIHelper.dip2px(LocationPOIActivity.this, 28), UIHelper.dip2px(LocationPOIActivity.this, 10), UIHelper.dip2px(LocationPOIActivity.this, 14), UIHelper.dip2px(LocationPOIActivity.this, 10));
            tv.setText(getItem(position).name);
            return tv;
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Stopping on the first non-null fix turns the periodic scan into a single
                // request; the refresh button restarts it.
                mLocClient.stop();
                int code = location.getLocType();
                // Codes above TypeNetWorkLocation and the listed codes count as failure. The label
                // then shows the last saved District, or 定位失败 if none is saved, and no click
                // handler is attached.
                if (code > BDLocation.TypeNetWorkLocation || code == 62 || code == 63 || code == 67 || code == 68) {
                    ((TextView) findViewById(R.id.tv_location)).setText(ShareUtils.getString(LocationPOIActivity.this, "District", "定位失败"));
                } else {
                    ((TextView) findViewById(R.id.tv_location)).setText(location.getAddrStr());
                    // The fix is kept in fields so the click handler saves exactly these values,
                    // not a later position.
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    district = location.getAddress().district;
                    // Tapping the label accepts the current fix, stores all three values and
                    // returns RESULT_OK like the reverse geocode path.
                    findViewById(R.id.tv_location).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareUtils.putString(LocationPOIActivity.this, "Longitude", longitude + "");
                            ShareUtils.putString(LocationPOIActivity.this, "Latitude", latitude + "");
                            ShareUtils.putString(LocationPOIActivity.this, "District", district);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the listener, stops the client and releases the search objects.
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        mPoiSearch.destroy();
        mSearch.destroy();
        super.onDestroy();
    }

}
