/*
 * Posts this install's push token along with the stored API token, and ignores the outcome. It
 * passes no listener and both handlers are empty, so a failure produces no callback.
 */
package com.velvatro.dotodo.essentials.network.gcm;

import android.content.Context;

import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tells the server the push token of this install, for the logged-in user.
 */
public class UpdateGCMTokenTask extends BaseNetworkTask {

    String token;

    public UpdateGCMTokenTask(Context ctx, String token) {
        // A null listener, so nothing on screen waits for this call.
        super(ctx, null);
        this.token = token;
    }

    @Override
    protected String getCalledUrl() {
        return "https://admin.courier-service.example/api/v1.0/courier/gcm/update-token";
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        // The base class leaves out a null token, in which case the request goes out with no
        // parameters.
        params.put("gcm_token", token);
        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) {
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
    }
}
