/*
 * Shared profile model that the courier and sender types extend, either filled from a server JSON
 * object or left empty for local entry. The JSON constructor copies scalar fields and builds the
 * rating and address sub-objects only when their keys exist. Subclasses call it first and then add
 * their own fields.
 */
package com.velvatro.dotodo.essentials.entity.user;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Rating;
import com.velvatro.dotodo.essentials.entity.enums.LogRegType;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main user class encapsulating basic user information.
 */
public class User extends BaseEntity implements Serializable {

    public String id;
    public String firstName, lastName;
    public String phone;
    public String email;
    public String dateOfBirth;
    public String password;

    public File profileImage;
    public String profileImageUrl;

    public LogRegType logRegType;

    public String facebookId;
    public String facebookToken;

    public Rating rating;
    public String introduction;

    /**
     * Starts as an empty AddressBundle, so neither constructor leaves it null; a JSON "address"
     * key replaces it.
     */
    public AddressBundle addressBundle = new AddressBundle();

    public User() {
        super();
    }

    /**
     * The password, Facebook fields, logRegType and profileImage are not set here and stay null.
     */
    public User(JSONObject userJSONObject) throws JSONException {
        super();

        id = optStringIfNotNull(userJSONObject, "id");
        email = optStringIfNotNull(userJSONObject, "email");
        firstName = optStringIfNotNull(userJSONObject, "first_name");
        lastName = optStringIfNotNull(userJSONObject, "last_name");
        dateOfBirth = optStringIfNotNull(userJSONObject, "date_of_birth");
        introduction = optStringIfNotNull(userJSONObject, "introduction");
        phone = optStringIfNotNull(userJSONObject, "phone");
        profileImageUrl = optStringIfNotNull(userJSONObject, "image_path");

        // rating stays null when the key is absent; getJSONObject throws JSONException if the
        // value exists but is not an object.
        if (userJSONObject.has("rating")) {
            this.rating = new Rating(userJSONObject.getJSONObject("rating"));
        }

        if (userJSONObject.has("address")) {
            this.addressBundle = new AddressBundle(userJSONObject.getJSONObject("address"));
        }
    }

    /**
     * True when coordinates are unusable: a null bundle, or a latitude or longitude that is null
     * or empty. For example, latitude "47.5" with longitude "" returns true.
     */
    public boolean isAddressLatLngDeficient() {
        return addressBundle == null || addressBundle.latitude == null || addressBundle.longitude == null || addressBundle.latitude.equals("") || addressBundle.longitude.equals("");
    }
}
