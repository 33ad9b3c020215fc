// Stand-in helper, not in the Baidu SDK: the platform Geocoder answering the Baidu stand-ins (one per Application).
package com.baidu.mapapi;

import android.app.ActivityThread;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

/** A test sets the answers with shadowOf(PlatformGeocoder.get()).setFromLocation(...). */
public final class PlatformGeocoder {
    private static Application app;
    private static Geocoder geocoder;

    public static Geocoder get() {
        Application current = ActivityThread.currentApplication();
        if (geocoder == null || app != current) {
            app = current;
            geocoder = new Geocoder(current);
        }
        return geocoder;
    }

    /** Name search (name null) or reverse lookup; done gets the addresses (empty if none) on the main thread. */
    public static void find(String name, double lat, double lng, int max, Consumer<List<Address>> done) {
        Geocoder.GeocodeListener l = new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                // Robolectric's Geocoder answers all its addresses: a reverse lookup keeps the nearest.
                List<Address> a = new ArrayList<Address>(addresses);
                if (name == null) a.sort(Comparator.comparingDouble(x -> Math.hypot(x.getLatitude() - lat, x.getLongitude() - lng)));
                deliver(a.subList(0, Math.min(max, a.size())));
            }

            @Override
            public void onError(String message) {
                deliver(new ArrayList<Address>());
            }

            private void deliver(final List<Address> a) {
                new Handler(Looper.getMainLooper()).post(() -> done.accept(a));
            }
        };
        if (name != null) get().getFromLocationName(name, max, l);
        else get().getFromLocation(lat, lng, Integer.MAX_VALUE, l);
    }
}
