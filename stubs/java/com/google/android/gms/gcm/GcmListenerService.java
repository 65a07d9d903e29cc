/*
 * Stand-in for Google Play services' GcmListenerService: each delivered message (an intent with
 * action com.google.android.c2dm.intent.RECEIVE, its key/values as extras) goes to
 * onMessageReceived, without the "from" extra.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            Bundle data = new Bundle();
            if (intent.getExtras() != null) {
                data.putAll(intent.getExtras());
            }
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
