/*
 * Stand-in for the Facebook SDK's AccessToken: a token of the account the stand-in LoginButton
 * signed in as; the current one is kept here until LoginManager.logOut().
 */
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    final JSONObject account;

    public AccessToken(String token, JSONObject account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
