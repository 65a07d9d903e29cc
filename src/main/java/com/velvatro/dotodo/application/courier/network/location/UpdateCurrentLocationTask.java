/*
 * Reports a courier's current latitude and longitude to the location-update endpoint as two text
 * parameters. No listener is handed to BaseNetworkTask and both result hooks are empty, so the
 * caller hears nothing back from this class.
 */
package com.velvatro.dotodo.application.courier.network.location;

import android.content.Context;
import android.location.Location;

import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCurrentLocationTask extends BaseNetworkTask{

    /**
     * Read only when parameters are built, so it must be non-null by then.
     */
    Location location;

    public UpdateCurrentLocationTask(Context ctx, Location location) {
        super(ctx, null);
        this.location = location;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {

    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {

    }

    @Override
    protected String getCalledUrl() {
        return "https://admin.courier-api.example/api/v1.0/courier/location/update-current-location";
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();

        // Adding each double to an empty string gives its decimal text, e.g. 52.52 becomes
        // "52.52".
        params.put("current_location_lat" , "" + location.getLatitude());
        params.put("current_location_lng" , "" + location.getLongitude());

        return params;
    }
}
