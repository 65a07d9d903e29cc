/*
 * A shared AsyncTask skeleton for the geocoder calls. A subclass supplies the URL, the not-found
 * string and the two handlers; this class does the GET off the UI thread and picks one result.
 * Unlike BaseNetworkTask, it shows the loading dialog by default, sends no token, and never checks
 * the HTTP status, so only the body's "results" array decides the outcome.
 */
package com.velvatro.dotodo.essentials.network.geocoding;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.network.base.ServerSetting;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET of the geocoder (protocol at the top of stubs/server/StubServer.java): its first result,
 * or an ErrorBundle "address_not_found" when there is none.
 */
public abstract class GeocodingTask extends AsyncTask<Void, Void, Object> {

    protected Context ctx;
    /**
     * Defaults to true; setNeedLoadingDialog(false) must be called before execute to skip the
     * dialog.
     */
    private boolean needLoadingDialog = true;
    private ProgressDialog progressDialog;

    GeocodingTask(Context ctx) {
        this.ctx = ctx;
    }

    abstract String getUrl();

    abstract int getNotFoundMessage();

    abstract void onSuccess(JSONObject result) throws JSONException;

    abstract void onError(ErrorBundle errorBundle);

    public void setNeedLoadingDialog(boolean needLoadingDialog) {
        this.needLoadingDialog = needLoadingDialog;
    }

    @Override
    protected void onPreExecute() {
        if (needLoadingDialog) {
            progressDialog = ProgressDialog.show(ctx, ctx.getString(R.string.loading), null, true);
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            // The status code is never looked at. A failing answer with valid JSON and an empty
            // "results" reads as not found, and one without "results" reads as a parse error.
            String answer = new OkHttpClient().newCall(new Request.Builder().url(ServerSetting.rewrite(getUrl())).build())
                    .execute().body().string();
            JSONArray results = new JSONObject(answer).getJSONArray("results");
            // An empty array gives address_not_found with the subclass's message resource, e.g.
            // geocoder_location_not_found for the reverse lookup.
            if (results.length() == 0) {
                return new ErrorBundle("address_not_found", ctx.getString(getNotFoundMessage()));
            }
            // Only the first result is used, and any others are ignored.
            return results.getJSONObject(0);
        } catch (IOException e) {
            return new ErrorBundle("connection_failed", ctx.getString(R.string.api_error_no_connection));
        } catch (JSONException e) {
            return new ErrorBundle("parse_error", ctx.getString(R.string.api_error_parse));
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result instanceof ErrorBundle) {
            onError((ErrorBundle) result);
            return;
        }
        try {
            onSuccess((JSONObject) result);
        } catch (JSONException e) {
            // The same parse_error bundle as in doInBackground, used when the subclass fails to
            // read fields of the result.
            onError(new ErrorBundle("parse_error", ctx.getString(R.string.api_error_parse)));
        }
    }
}
