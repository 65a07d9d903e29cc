package com.velvatro.dotodo.essentials.userdna;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvatro.dotodo.essentials.entity.auth.Token;

import org.json.JSONObject;

/**
 * The API token of the logged-in user, kept in SharedPreferences.
 */
public class TokenCacher {

    private static final String KEY = "token";

    static SharedPreferences preferences(Context ctx) {
        return ctx.getSharedPreferences("userdna", Context.MODE_PRIVATE);
    }

    /**
     * Never null: with nobody logged in the token is not valid.
     */
    public static Token getLoggedInToken(Context ctx) {
        Token token = new Token(new JSONObject());
        token.token = preferences(ctx).getString(KEY, null);
        return token;
    }

    public static void saveToken(Context ctx, Token token) {
        preferences(ctx).edit().putString(KEY, token.token).apply();
    }

    public static void removeToken(Context ctx) {
        preferences(ctx).edit().remove(KEY).apply();
    }
}
