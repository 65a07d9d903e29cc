/*
 * Describes a vehicle that is built empty or parsed from JSON. When parsing, every key is required
 * and getString throws JSONException for any that is absent.
 */
package com.velvatro.dotodo.essentials.entity.common;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;
import com.velvatro.dotodo.essentials.entity.enums.VehicleType;
import com.velvatro.dotodo.essentials.entity.enums.WeightUnitType;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicle
 */
public class Vehicle extends BaseEntity implements Serializable {

    public VehicleType vehicleType;
    public WeightUnitType weightUnitType;
    public String maxWeight;
    public String description;
    public String vehiclePictureUrl;
    public File vehicleImage;

    public Vehicle() {
    }

    public Vehicle(JSONObject vehicleJSONObject) throws JSONException {
        vehicleType = VehicleType.valueOf(vehicleJSONObject.getString("type"));
        // valueOf needs an exact constant name, so max_weight_unit must be "kg" or "lbs"; any
        // other text throws IllegalArgumentException.
        weightUnitType = WeightUnitType.valueOf(vehicleJSONObject.getString("max_weight_unit"));
        maxWeight = vehicleJSONObject.getString("max_weight");
        description = vehicleJSONObject.getString("description");
        vehiclePictureUrl = vehicleJSONObject.getString("image_path");
    }


}
