/*
 * Sends the logged-in courier's id to the account-delete endpoint with the loading dialog flag
 * turned on. It then tells the listener, which must be a DeleteAccountCallback, how the request
 * went: a null ErrorBundle means success.
 */
package com.velvatro.dotodo.application.courier.network.account;

import android.content.Context;

import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.UserCacher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountTask extends BaseNetworkTask {

    @Override
    public String getCalledUrl() {
        return "https://admin.courier-service.example/api/v1.0/courier/account/delete";
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> map = new HashMap<>();
        // The id is read from the user cache when parameters are built, so a logged-in user must
        // be cached at that point.
        map.put("user_id", UserCacher.getLoggedInUser(ctx).id);
        return map;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The response body is ignored, and success is signalled only by passing null. A listener
        // that does not implement DeleteAccountCallback makes this cast throw ClassCastException.
        if(getNetworkResponseListener() != null)
            ((DeleteAccountCallback) getNetworkResponseListener()).handleAccountDelete(null);
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        if(getNetworkResponseListener() != null)
            ((DeleteAccountCallback) getNetworkResponseListener()).handleAccountDelete(errorBundle);
    }

    public DeleteAccountTask(Context ctx, NetworkResponseListener networkResponseListener) {
        super(ctx, networkResponseListener);
        setLoadingDialog(true);
    }


    public interface DeleteAccountCallback extends NetworkResponseListener {
        void handleAccountDelete(ErrorBundle errorBundle);
    }
}
