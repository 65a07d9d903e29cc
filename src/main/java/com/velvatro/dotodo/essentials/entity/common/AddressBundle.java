/*
 * Models a postal address with coordinates, held as public strings. An instance is built empty or
 * from a JSON object through the inherited optStringIfNotNull helper. The coordinate methods parse
 * latitude and longitude on every call, so they throw if either is null or not numeric. The
 * formatting methods join the fields into display and URL strings, and getStateAbbrevation maps
 * the state through the States table. isFieldsFilled reports whether the fields those methods read
 * are set.
 */
package com.velvatro.dotodo.essentials.entity.common;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.constants.States;
import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address
 */
public class AddressBundle extends BaseEntity implements Serializable {

    public String latitude;
    public String longitude;
    public String country;
    public String state;
    public String city;
    public String zip;
    public String address;
    public String officeSuite;
    public String floor;

    public AddressBundle() {
    }

    /**
     * Builds an Android Location from the string coordinates; Double.parseDouble throws
     * NullPointerException on null and NumberFormatException on non-numeric text.
     */
    private Location getLocation() {
        Location result = new Location("");
        result.setLatitude(Double.parseDouble(latitude));
        result.setLongitude(Double.parseDouble(longitude));

        return result;
    }

    /**
     * Both this address and the argument need parseable coordinates. Example: 16093.44 metres
     * gives 16.09344 km, and times 0.621371192 that is about 10.0; the pattern prints it as "10",
     * since it keeps at most two decimals and drops trailing zeros.
     */
    public String distanceToInMiles(AddressBundle addressBundle) {
        double result = getLocation().distanceTo(addressBundle.getLocation());

        // metres -> kilometres -> miles
        result = (result / 1000) * 0.621371192;
        return new DecimalFormat("##.##").format(result);
    }

    public AddressBundle(JSONObject addressJSON) throws JSONException {
        latitude = optStringIfNotNull(addressJSON, "lat");
        longitude = optStringIfNotNull(addressJSON, "lng");
        country = optStringIfNotNull(addressJSON, "country");
        state = optStringIfNotNull(addressJSON, "state");
        city = optStringIfNotNull(addressJSON, "city");
        zip = optStringIfNotNull(addressJSON, "zip");
        address = optStringIfNotNull(addressJSON, "address");
        officeSuite = optStringIfNotNull(addressJSON, "office_suite");
        floor = optStringIfNotNull(addressJSON, "floor");
    }

    /**
     * Compares state with each key of the States map, ignoring case, and returns that key's value
     * on the first match. A null state gives an empty string, and an unmatched state comes back
     * unchanged.
     */
    public String getStateAbbrevation() {
        if (state != null) {
            Map<String, String> statesMap = States.getStatesMap();
            for (Map.Entry<String, String> pair : statesMap.entrySet()) {
                if (pair.getKey().toLowerCase().equals(state.toLowerCase())) {
                    return pair.getValue();
                }
            }
        } else {
            return "";
        }
        return state;
    }

    public String toLongAddress() {
        // A null field is joined in as the text "null" by string concatenation.
        return address + ", " + city + ", " + zip;
    }


    public String toAddressHumanReadable() {
        return address + ", " + city;
    }


    /**
     * Starts from address and city, then appends officeSuite and floor, each after a comma, only
     * when that field is non-null and non-empty.
     */
    public String toShortAddress() {
        StringBuilder stringBuilder = new StringBuilder("");

        stringBuilder.append(toAddressHumanReadable());

        if (officeSuite != null && !officeSuite.equals("")) {
            stringBuilder.append(", ").append(officeSuite);
        }

        if (floor != null && !floor.equals("")) {
            stringBuilder.append(", ").append(floor);
        }

        return stringBuilder.toString();
    }

    public LatLng getLatLng() {
        double latitudeDouble = Double.parseDouble(latitude);
        double longitudeDouble = Double.parseDouble(longitude);
        return new LatLng(latitudeDouble, longitudeDouble);
    }


    public String toURLParam() {
        // Trims address, city, state and zip and joins them with plus signs; if any of them is
        // null this throws NullPointerException.
        return address.trim() + "+" + city.trim() + "+" + state.trim() + "+" + zip.trim();
    }

    /**
     * Requires the seven fields other than officeSuite and floor to be non-null; empty strings
     * still count as filled.
     */
    public boolean isFieldsFilled() {
        return (latitude != null && longitude != null && country != null
                && state != null && city != null && zip != null && address != null);
    }

}
