/*
 * Fetches a GCM registration token on the IntentService worker thread and forwards it to the
 * server. Each handled intent asks InstanceID for a token tied to the sender id, logs it and
 * starts an UpdateGCMTokenTask with the application context. Any exception thrown in these steps
 * is logged and the intent is dropped without a retry.
 */
package com.velvatro.dotodo.application.courier.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.gcm.UpdateGCMTokenTask;

public class RegisterGCMTokenService extends IntentService implements NetworkResponseListener {

    private static final String TAG = "GCM_registration";
    private static final String PROJECT_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public RegisterGCMTokenService() {
        // The name is given to the IntentService worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // The "GCM" scope asks for a token for this sender id.
            String token = instanceID.getToken(PROJECT_SENDER_ID, "GCM", null);
            Log.i(TAG, "GCM Registration Token: " + token);

            // Reached only when getToken returned without throwing.
            sendRegistrationToServer(token);

        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    private void sendRegistrationToServer(String token) {
        Log.i(TAG, "Sending token to DoToDO servers: " + token);

        // The application context is used because an IntentService stops itself once its queued
        // intents are handled, which can be before the task finishes.
        UpdateGCMTokenTask updateGCMTokenTask = new UpdateGCMTokenTask(getApplicationContext(), token);
        updateGCMTokenTask.execute();
    }
}
