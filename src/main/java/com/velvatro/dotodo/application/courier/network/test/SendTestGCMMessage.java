/*
 * Asks the server to send a fixed test push message to the courier through the push test endpoint.
 * Only the message text is sent. Both result hooks are empty, so this class gives the listener it
 * hands to the base class no result.
 */
package com.velvatro.dotodo.application.courier.network.test;

import android.content.Context;

import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTestGCMMessage extends BaseNetworkTask{

    public SendTestGCMMessage(Context ctx, NetworkResponseListener networkResponseListener) {
        super(ctx, networkResponseListener);
        setLoadingDialog(true);
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {

    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {

    }

    @Override
    protected String getCalledUrl() {
        return "https://admin.courier-api.example/api/v1.0/push/test/courier";
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<String, Object>();

        // The text is constant, and callers cannot change it.
        params.put("message", "This is a gcm test message.");

        return params;
    }
}
