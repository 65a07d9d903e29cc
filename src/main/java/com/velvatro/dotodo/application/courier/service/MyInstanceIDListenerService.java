/*
 * When the instance ID token is refreshed, starts RegisterGCMTokenService so that a new GCM token
 * is fetched and sent to the server.
 */
package com.velvatro.dotodo.application.courier.service;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegisterGCMTokenService.class);
        startService(intent);
    }
}
