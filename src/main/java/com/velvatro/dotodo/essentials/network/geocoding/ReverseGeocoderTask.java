/*
 * Requests the address at a LatLng and turns the first result into an AddressBundle. It reports
 * that bundle, or the error, to an optional LocationAddressCallback, which may be null; the
 * handlers then do nothing.
 */
package com.velvatro.dotodo.essentials.network.geocoding;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address nearest to a coordinate, as an AddressBundle with its coordinates.
 */
public class ReverseGeocoderTask extends GeocodingTask {

    LatLng latLng;
    LocationAddressCallback locationAddressCallback;

    public ReverseGeocoderTask(Context ctx, LatLng latLng) {
        super(ctx);
        this.latLng = latLng;
    }

    public void addLocationAddressCallback(LocationAddressCallback locationAddressCallback) {
        this.locationAddressCallback = locationAddressCallback;
    }

    @Override
    String getUrl() {
        // The coordinates are appended in Java's double-to-string form, e.g. 40.7 and -74.0 give
        // "lat=40.7&lng=-74.0", with no URL encoding.
        return "https://geocoder.courier-service.example/v1/reverse?lat=" + latLng.latitude + "&lng=" + latLng.longitude;
    }

    @Override
    int getNotFoundMessage() {
        return R.string.geocoder_location_not_found;
    }

    @Override
    void onSuccess(JSONObject result) throws JSONException {
        // A JSONException thrown while building the AddressBundle reaches the base class and comes
        // back through onError as parse_error.
        AddressBundle addressBundle = new AddressBundle(result);
        if (locationAddressCallback != null)
            locationAddressCallback.handleReverseGeocoding(null, addressBundle);
    }

    @Override
    void onError(ErrorBundle errorBundle) {
        if (locationAddressCallback != null)
            locationAddressCallback.handleReverseGeocoding(errorBundle, null);
    }

    public interface LocationAddressCallback {
        void handleReverseGeocoding(ErrorBundle errorBundle, AddressBundle addressBundle);
    }
}
