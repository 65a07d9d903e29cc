/*
 * Places a courier's bid on a package by sending the package id and the bid amount to the bid
 * endpoint. It then reports to a PackageBidCallback with a null error on success or the
 * ErrorBundle on failure.
 */
package com.velvatro.dotodo.application.courier.network.common;

import android.content.Context;

import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BidPackageTask extends BaseNetworkTask {


    Pack pack;
    /**
     * The bid is sent exactly as given, as text; no number check or formatting happens here.
     */
    String bid;


    /**
     * Unlike the account tasks, this constructor does not turn on the loading dialog.
     */
    public BidPackageTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack, String bid) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        this.bid = bid;
    }


    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", pack.id);
        params.put("bid", bid);
        return params;
    }

    @Override
    public String getCalledUrl() {
        return "https://admin.courier-service.example/api/v1.0/package/bid/place";
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The response body is ignored. The listener must implement PackageBidCallback or the cast
        // fails.
        if(getNetworkResponseListener() != null)
            ((PackageBidCallback) getNetworkResponseListener()).handlePackageBid(null);
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        if(getNetworkResponseListener() != null)
            ((PackageBidCallback) getNetworkResponseListener()).handlePackageBid(errorBundle);
    }


    public interface PackageBidCallback extends NetworkResponseListener {
        void handlePackageBid(ErrorBundle error);
    }
}
