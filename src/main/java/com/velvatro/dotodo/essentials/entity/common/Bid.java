/*
 * Holds one bid read from JSON, with the "value" key stored in amount. getString throws
 * JSONException if id, value or status is absent.
 */
package com.velvatro.dotodo.essentials.entity.common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Bid implements Serializable {


    public String id;
    public String amount;
    public String status;

    public Bid(JSONObject bidJSONObject) throws JSONException {
        id = bidJSONObject.getString("id");
        amount = bidJSONObject.getString("value");
        status = bidJSONObject.getString("status");

    }
}
