/*
 * Fetches the courier's statistics, optionally limited to a date range, and passes the parsed
 * courier_stats object to a CourierStatInterface listener. Dates are stored as given and sent only
 * when non-null. Success yields a null error and a Statistic; failure yields the error and null.
 */
package com.velvatro.dotodo.application.courier.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.courier.entity.Statistic;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCourierStatisticTask extends BaseNetworkTask {


    /**
     * Both bounds are optional strings passed through without parsing; null means that bound is
     * omitted.
     */
    String fromDate;
    String toDate;


    @Override
    protected String getCalledUrl() {
        return "https://admin.courier-service.example/api/v1.0/courier/stat/get";
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();

        // Always send at least one parameter, even when no dates are given
        params.put("dummy_for_prevent_crash_because_of_multipart_request", "");

        // With both dates null, the request carries only the placeholder field.
        if(fromDate != null)
            params.put("from_date", fromDate);
        if(toDate != null)
            params.put("to_date", toDate);

        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // A missing courier_stats object makes getJSONObject throw JSONException before the
        // listener is reached. The listener must implement CourierStatInterface for the cast to
        // succeed.
        Statistic courier = new Statistic(jsonObject.getJSONObject("courier_stats"));
        if(getNetworkResponseListener() != null)
            ((CourierStatInterface) getNetworkResponseListener()).handleCourierStat(null, courier);
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        if(getNetworkResponseListener() != null)
            ((CourierStatInterface) getNetworkResponseListener() ).handleCourierStat(errorBundle, null);
    }

    public GetCourierStatisticTask(Context ctx, NetworkResponseListener networkResponseListener,
                              String from, String to) {
        super(ctx, networkResponseListener);
        fromDate = from;
        toDate = to;
    }


    public interface CourierStatInterface extends NetworkResponseListener {
        void handleCourierStat(ErrorBundle errorBundle, Statistic courierStat);
    }


}
