/*
 * Extends the shared user model with courier-only data parsed from the same user JSON: push
 * preference, delivery count and range, document image paths, current coordinates, and nested
 * vehicle and bid objects. The base User constructor runs first, then the courier fields are
 * filled. Vehicle and bid are built only when their keys exist and stay null otherwise.
 */
package com.velvatro.dotodo.essentials.entity.user;

import com.velvatro.dotodo.essentials.entity.common.Bid;
import com.velvatro.dotodo.essentials.entity.common.Vehicle;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Courier extends User implements Serializable {

    /**
     * Defaults to 1 for the no-arg constructor, and optInt falls back to 1 when the key is missing
     * or not numeric.
     */
    public int pushEnabledForNewPackage = 1;

    public String numberOfDeliveries;
    public String maxDeliveryDistance;

    public String licenseUrl;
    public String insuranceUrl;

    public double lng, lat;
    public Vehicle vehicle;

    public Bid bid;

    public File insuranceImage;
    public File licenseImage;

    public String disburseType;
    public String bankAccountNumber;
    public String bankRootingNumber;

    public Courier () {
        super();
    }

    public Courier(JSONObject userJSONObject) throws JSONException {
        super(userJSONObject);

        this.pushEnabledForNewPackage = userJSONObject.optInt("send_push_new_package", 1);
        this.numberOfDeliveries = userJSONObject.optString("number_of_completed_packages");
        this.maxDeliveryDistance = userJSONObject.optString("max_delivery_distance");

        this.licenseUrl = optStringIfNotNull(userJSONObject, "driving_license_path");
        this.insuranceUrl = optStringIfNotNull(userJSONObject, "vehicle_insurance_path");

        // Coordinates are read only when both keys exist and neither value's text is "null";
        // otherwise lat and lng stay 0.0. getDouble still throws JSONException if a present value
        // is not numeric.
        if (userJSONObject.has("current_location_lat") &&
                userJSONObject.has("current_location_lng") &&
                !userJSONObject.getString("current_location_lat").equals("null") &&
                !userJSONObject.getString("current_location_lng").equals("null")) {
            lat = userJSONObject.getDouble("current_location_lat");
            lng = userJSONObject.getDouble("current_location_lng");
        }

        if (userJSONObject.has("vehicle")) {
            this.vehicle = new Vehicle(userJSONObject.getJSONObject("vehicle"));
        }

        if (userJSONObject.has("bid")) {
            this.bid = new Bid(userJSONObject.getJSONObject("bid"));
        }
    }
}
