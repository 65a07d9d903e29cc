/*
 * Stand-in for Google Play services' FusedLocationProviderApi: hands on to
 * android.location.LocationManager (GPS for PRIORITY_HIGH_ACCURACY, else the network provider),
 * with updates delivered on the main looper.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> adapters = new HashMap<>();

    /**
     * No connection check: Play services throws IllegalStateException when the client is not
     * connected.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener adapter = adapters.get(listener);
        if (adapter == null) {
            adapter = listener::onLocationChanged;
            adapters.put(listener, adapter);
        }
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        manager(client).requestLocationUpdates(provider, request.getInterval(), 0, adapter, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener adapter = adapters.remove(listener);
        if (adapter != null) {
            manager(client).removeUpdates(adapter);
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
