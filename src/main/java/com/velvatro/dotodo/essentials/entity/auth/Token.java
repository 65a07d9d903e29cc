package com.velvatro.dotodo.essentials.entity.auth;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import org.json.JSONObject;

/**
 * The API token of a login or register response ("token"), sent with every later request.
 */
public class Token extends BaseEntity {

    public String token;

    public Token(JSONObject responseJSON) {
        token = optStringIfNotNull(responseJSON, "token");
    }

    public boolean isValid() {
        return token != null && !token.isEmpty();
    }
}
