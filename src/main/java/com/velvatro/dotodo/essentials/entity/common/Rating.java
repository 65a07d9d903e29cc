/*
 * Holds a count and an average rating as strings read from JSON; getString throws JSONException if
 * count or average_rating is missing.
 */
package com.velvatro.dotodo.essentials.entity.common;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Rating extends BaseEntity implements Serializable {
    public String count;
    public String averageRating;

    public Rating(JSONObject packageJSONObject) throws JSONException {
        count = packageJSONObject.getString("count");
        averageRating = packageJSONObject.getString("average_rating");
    }
}
