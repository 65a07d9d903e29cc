/*
 * Requests the package list for one status, optionally filtered by dates, and turns each element
 * of the answer's "packages" array into a Pack. It reports either the list or the error to a
 * listener, which must implement PackageCallbacks. The position given to the constructor comes
 * back unchanged in both cases, so a caller running one task per tab can match each answer to its
 * tab.
 */
package com.velvatro.dotodo.essentials.network.common;

import android.content.Context;

import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in courier's packages of one status, optionally delivered between two server dates;
 * the tab position comes back with them.
 */
public class GetPackagesTask extends BaseNetworkTask {

    /**
     * Not sent to the server; it is only passed back in the callback.
     */
    int position;
    PackageStatus packageStatus;
    String dateFrom;
    String dateTo;

    public GetPackagesTask(Context ctx, NetworkResponseListener networkResponseListener, int position, PackageStatus packageStatus) {
        super(ctx, networkResponseListener);
        this.position = position;
        this.packageStatus = packageStatus;
    }

    public GetPackagesTask(Context ctx, NetworkResponseListener networkResponseListener, int position, PackageStatus packageStatus,
                           String dateFrom, String dateTo) {
        // The shorter constructor leaves dateFrom and dateTo null, and BaseNetworkTask drops null
        // parameters, so no date filter is sent.
        this(ctx, networkResponseListener, position, packageStatus);
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
    }

    @Override
    protected String getCalledUrl() {
        return "https://admin.courier-service.example/api/v1.0/package/list";
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        // String.valueOf gives the enum's toString. A null packageStatus becomes the text "null",
        // which is sent rather than left out.
        params.put("status", String.valueOf(packageStatus));
        params.put("from_date", dateFrom);
        params.put("to_date", dateTo);
        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // A missing "packages" array throws JSONException here, and the base class reports it
        // through onAPIError as a parse error.
        JSONArray packages = jsonObject.getJSONArray("packages");
        List<Pack> packageList = new ArrayList<>();
        for (int i = 0; i < packages.length(); i++) {
            // An element that is not an object makes getJSONObject throw; the whole list is then
            // discarded and the listener gets only the error.
            packageList.add(new Pack(packages.getJSONObject(i)));
        }
        // The cast requires the listener to implement PackageCallbacks; any other listener throws
        // ClassCastException here.
        if (getNetworkResponseListener() != null)
            ((PackageCallbacks) getNetworkResponseListener()).handlePackagesDownloaded(packageList, null, position);
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        if (getNetworkResponseListener() != null)
            ((PackageCallbacks) getNetworkResponseListener()).handlePackagesDownloaded(null, errorBundle, position);
    }

    /**
     * In each call exactly one of packageList and errorBundle is non-null.
     */
    public interface PackageCallbacks extends NetworkResponseListener {
        void handlePackagesDownloaded(List<Pack> packageList, ErrorBundle errorBundle, int position);
    }
}
