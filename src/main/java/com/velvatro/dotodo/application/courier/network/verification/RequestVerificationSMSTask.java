/*
 * Sends a verification code by SMS through an HTTP gateway, running the request on an AsyncTask.
 * The constructor builds the full query URL once. onPreExecute then creates the OkHttp client and
 * request, and doInBackground runs the request and turns any failure into an ErrorBundle.
 * onPostExecute hands the result to the registered callback. That callback is read only at the
 * end, so addListener and removeListener can swap or clear it while the request runs.
 */
package com.velvatro.dotodo.application.courier.network.verification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.essentials.network.base.ServerSetting;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RequestVerificationSMSTask extends AsyncTask<Void,Void,ErrorBundle> {

    static String TAG = "RequestVerificationSMSTask";
    boolean DEBUG = true;

    private final String urlBase = "https://api.clickatell.com/http/sendmsg?";

    /**
     * The constructor joins these fragments in order, and each one after the base starts with "&"
     * so together they form one query string.
     */
    private final String credentials = "user=YOUR_USERNAME&password=YOUR_PASSWORD";
    private final String apiId = "&api_id=YOUR_API_ID";
    private final String to = "&to=";
    private final String mo = "&mo=1";
    private final String from = "&from=15550100000";
    private final String textParam = "&text=";
    /**
     * The "+" signs stand for spaces in a query, so code 4821 ends the URL with
     * text=Dotodo+code:+4821.
     */
    private final String actualMessage = "Dotodo+code:";

    private Context ctx;
    private String url;
    Request request;

    public VerificationSMSCallbacks verificationSMSCallbacks;
    OkHttpClient client;
    Request.Builder requestBuilder;
    RequestBody requestBody;
    Response response;
    /**
     * Stays null unless doInBackground records a failure; a null result means the message went
     * out.
     */
    private ErrorBundle errorBundle;

    String cipherReturned;

    public RequestVerificationSMSTask(Context ctx, String phoneNumber, String verificationCode){

        this.ctx = ctx;
        // phoneNumber and verificationCode are appended as they are, so they must already be in a
        // form a query string accepts.
        url = ServerSetting.rewrite(urlBase + credentials + apiId + to + phoneNumber + mo + from + textParam + actualMessage + "+" + verificationCode);

        // only the base is logged; the full url carries credentials and the code
        log("url: " + urlBase);
    }

    private void log(Object o) {
        if (DEBUG)
            Log.v(TAG,o.toString());
    }

    public void removeListener(){
        this.verificationSMSCallbacks = null;
    }

    public void addListener(VerificationSMSCallbacks listener){
        this.verificationSMSCallbacks = listener;
    }

    @Override
    protected void onPreExecute() {
        client = new OkHttpClient();
        // Connect and read each time out after 30 seconds, and then execute throws an IOException.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);

        requestBuilder = new Request.Builder();
        request = requestBuilder

                .url(url).build();

    }

    @Override
    protected ErrorBundle doInBackground(Void... params) {

        try {
            response = client.newCall(request).execute();

            // string() reads the whole body and closes it. The gateway can answer with HTTP 200
            // and an error body, so both checks below are needed.
            String answer = response.body().string();
            // The gateway refuses with an HTTP error status or an "ERR: <code>, <reason>" body.
            if (!response.isSuccessful() || answer.startsWith("ERR")) {
                errorBundle = new ErrorBundle("sms_not_sent", answer);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, timeouts included, is reported with the localized no-connection
            // message rather than the gateway's text.
            errorBundle = new ErrorBundle("connection_failed", ctx.getString(R.string.api_error_no_connection));
        }
        return errorBundle;
    }

    @Override
    protected void onPostExecute(ErrorBundle errorBundle) {
        super.onPostExecute(errorBundle);

        // The callback receives the ErrorBundle on failure and null on success; with no listener
        // attached, the result is dropped.
        if(errorBundle!=null){
            if(verificationSMSCallbacks!=null)
                verificationSMSCallbacks.handleVerificationSMSSent(errorBundle);
        } else if(verificationSMSCallbacks!=null)
                verificationSMSCallbacks.handleVerificationSMSSent(null);

    }

    public interface VerificationSMSCallbacks {
        public abstract void handleVerificationSMSSent(ErrorBundle errorBundle);
    }
}
