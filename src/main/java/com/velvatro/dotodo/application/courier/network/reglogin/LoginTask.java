/*
 * Logs a courier in through the Facebook login endpoint, sending the Facebook id and token taken
 * from the Courier given to the constructor. On success it builds a new Courier from the
 * response's "user" object and a Token from the whole response. On failure it passes on the
 * ErrorBundle. Both outcomes go to the same LoginListener method, with the unused arguments set to
 * null.
 */
package com.velvatro.dotodo.application.courier.network.reglogin;

import android.content.Context;

import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseNetworkTask {

    /**
     * Supplies only the credentials; the logged-in courier handed to the listener is a separate
     * object parsed from the response.
     */
    private Courier courier;

    public LoginTask(Context ctx, NetworkResponseListener listener,Courier courier) {
        super(ctx, listener);

        this.courier = courier;

        setLoadingDialog(true);
    }

    @Override
    public String getCalledUrl() {
        return "https://admin.courier-api.example/api/v1.0/courier/login/facebook";
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("facebook_id", courier.facebookId);
        map.put("facebook_token", courier.facebookToken);
        return map;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // getJSONObject throws JSONException when "user" is missing or not an object, and that
        // happens before the listener is reached.
        Courier courier = new Courier(jsonResponse.getJSONObject("user"));
        Token token = new Token(jsonResponse);

        // A listener given to the constructor must implement LoginListener or this cast throws
        // ClassCastException; a null listener is skipped.
        if (getNetworkResponseListener() != null){
            ((LoginListener) getNetworkResponseListener()).handleLogin(null, courier, token);
        }
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {

        if (getNetworkResponseListener() != null){
            ((LoginListener) getNetworkResponseListener()).handleLogin(errorBundle, null, null);
        }
    }

    /**
     * handleLogin gets a null errorBundle on success, and a null courier and token on error.
     */
    public interface LoginListener extends NetworkResponseListener{
        public abstract void handleLogin(ErrorBundle errorBundle, Courier courier, Token token);
    }

}
