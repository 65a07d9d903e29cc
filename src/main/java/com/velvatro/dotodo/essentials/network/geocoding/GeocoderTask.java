/*
 * Builds a forward-geocoding URL from an AddressBundle. On success it reads "lat", "lng" and
 * "formatted_address" from the first result, builds a LatLng from the two numbers and passes it
 * with the text to the registered GeocoderCallbacks. The callback is optional and is read only in
 * the handlers, so it can be set or cleared at any time before onPostExecute.
 */
package com.velvatro.dotodo.essentials.network.geocoding;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coordinates of an address, with the geocoder's spelling of it for a "did you mean" question.
 */
public class GeocoderTask extends GeocodingTask {

    AddressBundle addressBundle;
    GeocoderCallbacks geocoderCallbacks;

    public GeocoderTask(Context ctx, AddressBundle addressBundle) {
        super(ctx);
        this.addressBundle = addressBundle;
    }

    public void addGeocoderCallback(GeocoderCallbacks geocoderCallbacks) {
        this.geocoderCallbacks = geocoderCallbacks;
    }

    public void removeGeocoderCallback() {
        geocoderCallbacks = null;
    }

    @Override
    String getUrl() {
        try {
            // The output of toURLParam is URL-encoded as UTF-8, so spaces become "+" and commas
            // become "%2C".
            return "https://geocoder.courier-service.example/v1/geocode?address=" + URLEncoder.encode(addressBundle.toURLParam(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees the UTF-8 charset, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    int getNotFoundMessage() {
        return R.string.geocoder_address_not_found;
    }

    @Override
    void onSuccess(JSONObject result) throws JSONException {
        // A result missing any of the three fields throws JSONException, which the base class
        // turns into a parse_error through onError.
        LatLng latLng = new LatLng(result.getDouble("lat"), result.getDouble("lng"));
        if (geocoderCallbacks != null)
            geocoderCallbacks.handleGeocoding(null, latLng, result.getString("formatted_address"));
    }

    @Override
    void onError(ErrorBundle errorBundle) {
        if (geocoderCallbacks != null)
            geocoderCallbacks.handleGeocoding(errorBundle, null, null);
    }

    public interface GeocoderCallbacks {
        /**
         * Either errorBundle is null and the other two are set, or errorBundle is set and the
         * other two are null.
         */
        void handleGeocoding(ErrorBundle errorBundle, LatLng addressCoordinates, String didYouMeanAddress);
    }
}
