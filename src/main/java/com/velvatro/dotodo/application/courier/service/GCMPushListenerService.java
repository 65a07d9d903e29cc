/*
 * Receives Google Cloud Messaging pushes and shows each one as a notification. It passes the
 * bundle's "message" and optional "indicator" strings to NotificationHelper.popNotif.
 */
package com.velvatro.dotodo.application.courier.service;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.velvatro.dotodo.application.courier.notif.NotificationHelper;

public class GCMPushListenerService extends GcmListenerService {
    private final static String TAG = "courier_got_push";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        // The null default makes indicator null when the push carries no such key.
        String indicator = data.getString("indicator", null);

        popNotification(message, indicator);
    }

    private void popNotification(String message, String indicator) {
        NotificationHelper.popNotif(this, message, indicator);
    }
}
