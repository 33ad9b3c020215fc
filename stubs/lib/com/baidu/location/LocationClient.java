// Stand-in for the Baidu location SDK (a device): one fix from the platform LocationManager and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.PlatformGeocoder;

import java.util.ArrayList;
import java.util.List;

/** Last known GPS fix (type 61), else network fix (161), else none (62), delivered on the main thread. */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext(); // one LocationManager for the app, as tests set it
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The option is ignored in this stub, whereas Baidu's client applies it, for instance its scan
     * span and whether an address is wanted.
     */
    public void setLocOption(LocationClientOption option) {
    }

    /**
     * Each start reads one last known fix and reports it once; Baidu's client locates anew and,
     * with a scan span set, keeps reporting until stop.
     */
    public void start() {
        if (started) return;
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            final BDLocation none = new BDLocation(62, 0, 0, null, null);
            new Handler(Looper.getMainLooper()).post(() -> deliver(none));
            return;
        }
        final double lat = fix.getLatitude(), lng = fix.getLongitude();
        PlatformGeocoder.find(null, lat, lng, 1, a -> deliver(new BDLocation(61, lat, lng,
                a.isEmpty() ? null : a.get(0).getAddressLine(0), a.isEmpty() ? null : a.get(0).getSubLocality())));
    }

    public void stop() {
        started = false;
    }

    private void deliver(BDLocation location) {
        if (!started) return;
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(location);
    }
}
