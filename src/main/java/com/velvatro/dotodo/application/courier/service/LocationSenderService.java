/*
 * Runs as a foreground service that sends the device's location to the server. Each start command
 * posts a persistent notification, builds the Google API client once and connects it. The
 * onConnected callback then builds a high-accuracy LocationRequest with a five-second interval and
 * subscribes this service to fused location updates, and each fix is handed to a new
 * UpdateCurrentLocationTask. A failed connection triggers another connect attempt, and onDestroy
 * unsubscribes and disconnects. The client and request fields are created lazily and reused across
 * repeated start commands.
 */
package com.velvatro.dotodo.application.courier.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.network.location.UpdateCurrentLocationTask;

public class LocationSenderService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequester;
    /**
     * Used for both the desired and the fastest update interval in initLocationRequest.
     */
    private static final long UPDATE_INTERVAL = 5000; //5 sec
    private final String TAG = "Locationing_GpsService";
    /**
     * Gates every call to log(); with false, log() writes nothing.
     */
    private final boolean DEBUG = true;

    private void log(Object o) {
        if (DEBUG) {
            Log.i(TAG, o.toString());
        }
    }

    @Override
    public void onCreate() {
        log("State:onCreate");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand:now");

        //Turn this service as foreground service, So that it is less likely to be killed by the system.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(getApplication().getString(R.string.app_name))
                .setContentText(getString(R.string.loc_active))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.loc_active_desc)))
                .setAutoCancel(true);

        // Lollipop and later get a dedicated GPS small icon plus the launcher image as large icon,
        // while older versions use the launcher icon as the small icon.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder
                    .setSmallIcon(R.drawable.gps_ic);

            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            notificationBuilder.setLargeIcon(bm);
        } else {
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }

        // The fixed id makes a repeated start command replace the same notification rather than
        // add another one.
        startForeground(20151029, notificationBuilder.build());

        // Both calls guard against repeats: the client is built only while null and connect runs
        // only when not connected, so a second start command reuses the existing connection.
        initGoogleApiClient();
        googleApiClientConnect();

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which posts the notification and connects again.
        return START_REDELIVER_INTENT;
    }

    private void initGoogleApiClient() {
        // Registers this service for both callbacks, so onConnected and onConnectionFailed drive
        // the rest of the setup.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            log("Google_API_client:initing");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is returned.
        return null;
    }

    /**
     * Init location requester
     * <p/>
     * Called from onConnected():
     * 1) LocationRequester is null and we need to initiate it.
     * 2) LocationRequester not null, it is kept as it is.
     */
    private void initLocationRequest() {
        if (locationRequester == null) {
            locationRequester = new LocationRequest();
            locationRequester.setInterval(UPDATE_INTERVAL);
            locationRequester.setFastestInterval(UPDATE_INTERVAL);
            // High-accuracy priority asks for the most precise fixes the fused provider can give.
            locationRequester.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            log("initLocationRequest:initing_now");
        } else {
            log("initLocationRequest:already_inited");
        }

        log("initLocationRequest:interval_" + locationRequester.getInterval());
        log("initLocationRequest:priority_" + locationRequester.getPriority());
    }

    private void startLocationListening() {
        log("Starting_location_listening:now");
        // This needs a connected client, so it is reached only from onConnected after the
        // isConnected check; fixes then arrive in onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                googleApiClient,
                locationRequester,
                this
        );
    }

    private void stopLocationListening() {
        log("Stopping_location_listening:now");

        // Removal needs a connected client, so it is skipped when the connection never came up or
        // has dropped.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    /**
     * Stops location listening and disconnects the Google API client.
     */
    @Override
    public void onDestroy() {
        log("State:onDestroy");

        // Updates are removed before disconnecting, because removal only happens while the client
        // is still connected.
        stopLocationListening();
        googleApiClient.disconnect();
    }

    /**
     * Sends the new location through an UpdateCurrentLocationTask.
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {
        log("LOCATION CHANGED: " + location);

        //update current location with new position
        new UpdateCurrentLocationTask(
                this,
                location
        ).execute();
    }

    private void googleApiClientConnect() {
        log("Google_Api_Client:tries_to_connect!");
        // Skips connect() when the client is already connected, so repeated start commands or
        // callbacks do not restart an active connection.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        log("Google_Api_Client:connected.");

        if (googleApiClient.isConnected()) {
            log("Google_Api_Client: It was connected on (onConnected) function, working as it should.");
            initLocationRequest();
            startLocationListening();
        } else {
            // This branch covers a callback arriving without a live connection; it re-runs the
            // lazy init and connect, so listening starts on the next onConnected.
            log("Google_Api_Client: It was NOT connected on (onConnected) function (!)");
            initGoogleApiClient();
            googleApiClientConnect();
        }
    }

    @Override
    public void onConnectionSuspended(int arg) {
        // Only logged; unlike onConnectionFailed, no reconnect is attempted here.
        log("Google_Api_Client:connection_suspended:" + arg);
    }

    /**
     * On failed - try to connect again.
     *
     * @param connectionResult {@link com.google.android.gms.common.ConnectionResult}
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        log("Google_Api_Client:connection_failed:" + connectionResult.getErrorCode());

        // Reconnects right away, with no delay or retry count, so each failure callback leads to
        // exactly one new attempt.
        googleApiClientConnect();
    }
}
