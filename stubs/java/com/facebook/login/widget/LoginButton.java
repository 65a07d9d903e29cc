/*
 * Stand-in for the Facebook SDK's LoginButton. A click signs in as the account that the system
 * property "facebook.account" names (a JSON object: id, email, first_name, last_name, birthday),
 * read at click time; with none set the sign-in is cancelled. Every asked-for permission is granted.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class LoginButton extends Button {

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final String account = System.getProperty("facebook.account");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null || account.isEmpty()) {
                    callback.onCancel();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(account);
                    AccessToken token = new AccessToken(json.getString("id") + "|" + UUID.randomUUID(), json);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } catch (JSONException e) {
                    callback.onError(new FacebookException("facebook.account: " + e.getMessage()));
                }
            }
        });
        return true;
    }
}
