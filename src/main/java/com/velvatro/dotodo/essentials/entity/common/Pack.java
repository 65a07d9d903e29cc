/*
 * Models a package listing parsed from a JSON object. Scalar fields come through the inherited
 * optStringIfNotNull, and the two times are then rewritten by DateUtil for display. Nested objects
 * become Courier, Sender, AddressBundle and Bid instances. from_address and to_address are
 * required, while receiver, courier, sender and both bids are optional. The no-argument
 * constructor leaves every field at its default.
 */
package com.velvatro.dotodo.essentials.entity.common;

import com.velvatro.dotodo.essentials.entity.base.BaseEntity;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.entity.user.Sender;
import com.velvatro.dotodo.essentials.util.etc.DateUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pack
 */
public class Pack extends BaseEntity implements Serializable {

    public String id;
    public String specialNote;
    public String weight;
    public String weightUnit;
    public String description;
    public String datePickUp;
    public String dateDelivery;
    public PackageStatus status;
    public String pictureUrl;
    public Sender sender;
    public AddressBundle addressPickUp;
    public AddressBundle addressDestination;
    public int numberOfBids;
    public Bid lowestBid;
    public Bid winnerBid;
    public String receiverName;
    public String receiverEmail;
    public Courier courier;
    public File image;
    public String password;
    public String verifiedType;
    public String verifImageUrl;
    public double yourRating;

    public Pack() {
    }

    public Pack(JSONObject packageJsonObject) throws JSONException {
        id = optStringIfNotNull(packageJsonObject, "id");
        weight = optStringIfNotNull(packageJsonObject, "weight");
        weightUnit = optStringIfNotNull(packageJsonObject, "weight_unit");
        specialNote = optStringIfNotNull(packageJsonObject, "special_notes");
        description = optStringIfNotNull(packageJsonObject, "description");
        dateDelivery = optStringIfNotNull(packageJsonObject, "delivery_time");
        datePickUp = optStringIfNotNull(packageJsonObject, "pickup_time");
        // Enum.valueOf needs the exact constant name: an unknown status throws
        // IllegalArgumentException and a null one throws NullPointerException.
        status = PackageStatus.valueOf(optStringIfNotNull(packageJsonObject, "status"));
        // Runs after both raw times are read and replaces them with DateUtil's formatted text.
        dateDelivery = DateUtil.toUSADateFormatWithTimeZoneForView(dateDelivery);
        datePickUp = DateUtil.toUSADateFormatWithTimeZoneForView(datePickUp);
        pictureUrl = optStringIfNotNull(packageJsonObject, "image_path");
        password = optStringIfNotNull(packageJsonObject, "password");
        verifiedType = optStringIfNotNull(packageJsonObject, "verification_type");
        verifImageUrl = optStringIfNotNull(packageJsonObject, "verification_image_path");
        // Falls back to 0 when your_rating is absent or not numeric.
        yourRating = packageJsonObject.optDouble("your_rating", 0);

        // When receiver is present it must hold both name and email; otherwise getString throws
        // JSONException.
        if (packageJsonObject.has("receiver")) {
            JSONObject receiverJSONObject = packageJsonObject.getJSONObject("receiver");
            receiverName = receiverJSONObject.getString("name");
            receiverEmail = receiverJSONObject.getString("email");
        }

        // Skips the courier when the key holds JSON null, which getString returns as the text
        // "null".
        if (packageJsonObject.has("courier") && !packageJsonObject.getString("courier").equals("null")) {
            courier = new Courier(packageJsonObject.getJSONObject("courier"));
        }

        if (packageJsonObject.has("sender")) {
            sender = new Sender(packageJsonObject.getJSONObject("sender"));
        }

        // Both addresses are required; getJSONObject throws JSONException when either is absent or
        // is not an object.
        addressPickUp = new AddressBundle(packageJsonObject.getJSONObject("from_address"));

        addressDestination = new AddressBundle(packageJsonObject.getJSONObject("to_address"));


        // optInt gives 0 when number_of_bids is absent.
        numberOfBids = packageJsonObject.optInt("number_of_bids");

        JSONObject lowestBidJSONObject = optJSONObject(packageJsonObject, "lowest_bid");
        if (lowestBidJSONObject != null) {
            lowestBid = new Bid(lowestBidJSONObject);

            // A cancelled lowest bid is dropped, which leaves lowestBid null as if none had been
            // sent. A missing status would already have thrown in the Bid constructor.
            if (lowestBid.status.equals("cancelled")) {
                lowestBid = null;
            }
        }

        JSONObject winnerBidJSONObject = optJSONObject(packageJsonObject, "winner_bid");
        if (winnerBidJSONObject != null) {
            winnerBid = new Bid(winnerBidJSONObject);
        }

    }
}
