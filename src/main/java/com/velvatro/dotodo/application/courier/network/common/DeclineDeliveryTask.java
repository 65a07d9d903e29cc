/*
 * Declines delivery of a package by sending its id to the decline-delivery endpoint. It reports
 * through the same DeliveryConfrimationCallback that confirmation uses.
 */
package com.velvatro.dotodo.application.courier.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.courier.interfaces.DeliveryConfrimationCallback;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeclineDeliveryTask extends BaseNetworkTask {

    /**
     * Only pack.id is read, at parameter-building time, so pack must be non-null then.
     */
    Pack pack;


    public DeclineDeliveryTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack) {
        super(ctx, networkResponseListener);
        this.pack = pack;
    }


    @Override
    protected String getCalledUrl() {
        return "https://admin.courier-service.example/api/v1.0/package/decline-delivery";
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", pack.id);
        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // Success passes true here as well, the same as a confirmation. The flag therefore means
        // the request succeeded, not that delivery was confirmed, and a listener shared by both
        // tasks cannot tell them apart from this call alone.
        if(getNetworkResponseListener() != null)
            ((DeliveryConfrimationCallback) getNetworkResponseListener()).handleIfDeliveryConfirmed(null, true);
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        // Failure passes the error together with false.
        if(getNetworkResponseListener() != null)
            ((DeliveryConfrimationCallback) getNetworkResponseListener()).handleIfDeliveryConfirmed(errorBundle, false);
    }
}
