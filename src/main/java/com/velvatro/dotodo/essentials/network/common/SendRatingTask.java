/*
 * Posts a package id and a rating string, and reports the outcome to a RatingCallback listener. A
 * null ErrorBundle in the callback means success; the content of the answer is not read.
 */
package com.velvatro.dotodo.essentials.network.common;

import android.content.Context;

import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The courier's rating of a delivered package's sender.
 */
public class SendRatingTask extends BaseNetworkTask {

    Pack pack;
    String rating;

    public SendRatingTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack, String rating) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        this.rating = rating;
    }

    @Override
    protected String getCalledUrl() {
        return "https://admin.courier-service.example/api/v1.0/package/rating/send";
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        // The base class sends pack.id through String.valueOf, and leaves it out of the request
        // when it is null.
        params.put("package_id", pack.id);
        params.put("rating", rating);
        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // Any 2xx JSON answer counts as success, whatever fields it holds.
        if (getNetworkResponseListener() != null)
            ((RatingCallback) getNetworkResponseListener()).handleRating(null);
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        if (getNetworkResponseListener() != null)
            ((RatingCallback) getNetworkResponseListener()).handleRating(errorBundle);
    }

    /**
     * The listener given to the constructor must implement this, since both handlers cast to it
     * whenever it is non-null.
     */
    public interface RatingCallback extends NetworkResponseListener {
        void handleRating(ErrorBundle errorBundle);
    }
}
