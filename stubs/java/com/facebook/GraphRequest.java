/*
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request answers from the signed-in
 * account (see login.widget.LoginButton), restricted to the asked-for fields. When that token is
 * not the current one the request fails: a null JSON object, and the error in the response.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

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
                if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(
                            "Error validating access token: the user is not signed in.")));
                    return;
                }
                try {
                    callback.onCompleted(reply(), new GraphResponse(null));
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
        });
    }

    private JSONObject reply() throws JSONException {
        JSONObject reply = new JSONObject();
        for (String field : parameters.getString("fields", "id").split(",")) {
            String name = field.trim();
            if (accessToken.account.has(name)) {
                reply.put(name, accessToken.account.get(name));
            }
        }
        return reply;
    }
}
