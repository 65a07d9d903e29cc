/*
 * Runs one API call as an AsyncTask, and the three steps must run in order. onPreExecute reads the
 * stored token and may show a progress dialog on the UI thread. doInBackground builds and sends
 * the request and reduces every outcome to one result, either a JSONObject or an ErrorBundle.
 * onPostExecute closes the dialog and hands that result to the subclass's onAPISuccess or
 * onAPIError. Subclasses supply the URL, the parameter map and both handlers. setLoadingDialog
 * only has an effect when it is called before execute, because onPreExecute is where the dialog is
 * decided.
 */
package com.velvatro.dotodo.essentials.network.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call of the courier API, as the protocol at the top of stubs/server/StubServer.java says: the
 * defined parameters POSTed as multipart form data (null values left out), the logged-in token in
 * the Authorization header, a JSON object back; a non-2xx answer carries
 * {"error":{"code":..,"message":..}}.
 */
public abstract class BaseNetworkTask extends AsyncTask<Void, Void, Object> {

    protected Context ctx;
    /**
     * removeNetworkListener sets this to null, and the subclass handlers check for null before
     * calling back, so they stay silent once it is removed.
     */
    private NetworkResponseListener networkResponseListener;
    private boolean loadingDialog;
    private ProgressDialog progressDialog;
    /**
     * Set on the UI thread in onPreExecute and read on the worker thread in doInBackground, so the
     * header reflects the login state at the time execute was called.
     */
    private Token token;

    public BaseNetworkTask(Context ctx, NetworkResponseListener networkResponseListener) {
        this.ctx = ctx;
        this.networkResponseListener = networkResponseListener;
    }

    protected abstract String getCalledUrl();

    protected abstract Map<String, Object> getDefinedParameters();

    protected abstract void onAPISuccess(JSONObject jsonObject) throws JSONException;

    protected abstract void onAPIError(ErrorBundle errorBundle);

    public NetworkResponseListener getNetworkResponseListener() {
        return networkResponseListener;
    }

    public void removeNetworkListener() {
        networkResponseListener = null;
    }

    public void setLoadingDialog(boolean loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    protected void onPreExecute() {
        token = TokenCacher.getLoggedInToken(ctx);
        if (loadingDialog) {
            // An indeterminate dialog with the loading title and no message; it is shown through
            // ctx.
            progressDialog = ProgressDialog.show(ctx, ctx.getString(R.string.loading), null, true);
        }
    }

    /**
     * The answer as a JSONObject, or an ErrorBundle.
     */
    @Override
    protected Object doInBackground(Void... params) {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        // File values become file parts named after the file, and other non-null values are sent
        // as their string form, e.g. an Integer 7 is sent as "7"; a null value adds no part.
        for (Map.Entry<String, Object> parameter : getDefinedParameters().entrySet()) {
            Object value = parameter.getValue();
            if (value instanceof File) {
                body.addFormDataPart(parameter.getKey(), ((File) value).getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) value));
            } else if (value != null) {
                body.addFormDataPart(parameter.getKey(), String.valueOf(value));
            }
        }
        // The URL goes through ServerSetting.rewrite, so the host can be redirected while the path
        // and query stay.
        Request.Builder request = new Request.Builder().url(ServerSetting.rewrite(getCalledUrl())).post(body.build());
        // Without a valid token the request goes out with no Authorization header.
        if (token.isValid()) {
            request.header("Authorization", "Bearer " + token.token);
        }

        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        try {
            Response response = client.newCall(request.build()).execute();
            // The body is parsed as JSON before the status is checked, so a body that is not JSON
            // ends in the parse error whether the call succeeded or failed.
            JSONObject answer = new JSONObject(response.body().string());
            if (response.isSuccessful()) {
                return answer;
            }
            // An error answer that lacks the "error" object, its code or its message also throws
            // JSONException and becomes the parse error.
            JSONObject error = answer.getJSONObject("error");
            return new ErrorBundle(error.getString("code"), error.getString("message"));
        } catch (IOException e) {
            // Any I/O failure, including hitting either 30-second timeout, is reported as
            // connection_failed.
            return new ErrorBundle("connection_failed", ctx.getString(R.string.api_error_no_connection));
        } catch (JSONException e) {
            return parseError();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // progressDialog is null when setLoadingDialog(true) was not called before execute.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result instanceof ErrorBundle) {
            onAPIError((ErrorBundle) result);
            return;
        }
        // A JSONException thrown while onAPISuccess reads fields is turned into the parse error
        // and passed to onAPIError.
        try {
            onAPISuccess((JSONObject) result);
        } catch (JSONException e) {
            onAPIError(parseError());
        }
    }

    private ErrorBundle parseError() {
        return new ErrorBundle("parse_error", ctx.getString(R.string.api_error_parse));
    }
}
