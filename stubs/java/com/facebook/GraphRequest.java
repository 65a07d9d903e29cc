/*
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request answers from the signed-in
 * account (see login.widget.LoginButton), restricted to the asked-for fields, or with a Graph
 * error object when that token is not the current one.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onCompleted(reply(), new GraphResponse());
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
        });
    }

    private JSONObject reply() throws JSONException {
        JSONObject reply = new JSONObject();
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return reply.put("error", new JSONObject()
                    .put("message", "Error validating access token: the user is not signed in.")
                    .put("type", "OAuthException")
                    .put("code", 190)
                    .put("error_subcode", 467)
                    .put("error_user_title", "Not signed in")
                    .put("error_user_msg", "Please sign in with Facebook again.")
                    .put("fbtrace_id", UUID.randomUUID().toString().substring(0, 11)));
        }
        for (String field : parameters.getString("fields", "id").split(",")) {
            String name = field.trim();
            if (accessToken.account.has(name)) {
                reply.put(name, accessToken.account.get(name));
            }
        }
        return reply;
    }
}
