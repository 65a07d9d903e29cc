package com.velvatro.dotodo.essentials.entity.base;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Common base of the entities read from server JSON.
 */
public class BaseEntity implements Serializable {

    /**
     * The value of the key as text, or null when the key is absent or JSON null.
     */
    protected static String optStringIfNotNull(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }

    /**
     * The object under the key, or null when the key is absent, JSON null or not an object.
     */
    protected static JSONObject optJSONObject(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? null : jsonObject.optJSONObject(key);
    }
}
