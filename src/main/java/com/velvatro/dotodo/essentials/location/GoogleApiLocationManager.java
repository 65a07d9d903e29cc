/*
 * Holds one Play services client with the location API and answers with the fused provider's last
 * known location.
 */
package com.velvatro.dotodo.essentials.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * The device's last known location through Play services' fused provider.
 */
public class GoogleApiLocationManager {

    private static GoogleApiLocationManager instance;

    private final Context ctx;
    private final GoogleApiClient googleApiClient;

    private GoogleApiLocationManager(Context ctx) {
        this.ctx = ctx;
        googleApiClient = new GoogleApiClient.Builder(ctx).addApi(LocationServices.API).build();
        // connect() is asynchronous, so calls made just after creation may find no location yet.
        googleApiClient.connect();
    }

    /**
     * One instance per application.
     */
    public static GoogleApiLocationManager getInstance(Context ctx) {
        // The stored instance is recreated when the application context differs; holding the
        // application context rather than an Activity keeps no screen alive.
        if (instance == null || instance.ctx != ctx.getApplicationContext()) {
            instance = new GoogleApiLocationManager(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null when no location is known.
     */
    public Location getLastKnownLocation() {
        // Answers from the location the fused provider already has and does not request a new fix.
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }
}
