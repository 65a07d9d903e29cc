/*
 * Registers a new courier through the Facebook registration endpoint. It flattens one Courier
 * object into a single parameter map: identity, contact data, vehicle, payout method, address and
 * preferences. Bank account and routing numbers go in only when the payout type is bank. The
 * response is handled as in login: a Courier from "user" and a Token from the whole response go to
 * handleRegister, or on failure the ErrorBundle goes with null data.
 */
package com.velvatro.dotodo.application.courier.network.reglogin;

import android.content.Context;

import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.enums.DisburseType;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends BaseNetworkTask {

    /**
     * Must be fully populated: getDefinedParameters dereferences vehicle, addressBundle and
     * disburseType with no null checks, so a missing one throws NullPointerException.
     */
    private Courier courier;

    public RegisterTask(Context ctx, NetworkResponseListener networkResponseListener,Courier allData) {
        super(ctx, networkResponseListener);

        this.courier = allData;

        setLoadingDialog(true);
    }

    @Override
    public String getCalledUrl() {
        return "https://admin.courier-api.example/api/v1.0/courier/register/facebook";
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("facebook_id", courier.facebookId);
        map.put("facebook_token", courier.facebookToken);

        map.put("first_name", courier.firstName);
        map.put("last_name", courier.lastName);
        map.put("email", courier.email);

        map.put("date_of_birth", courier.dateOfBirth);
        map.put("phone", courier.phone);

        // String.valueOf sends each field as text; for a null object reference that text is
        // "null", and the field is not left out.
        map.put("vehicle_type", String.valueOf(courier.vehicle.vehicleType));
        map.put("vehicle_max_weight", courier.vehicle.maxWeight);
        map.put("vehicle_max_weight_unit", String.valueOf(courier.vehicle.weightUnitType));
        map.put("vehicle_description", courier.vehicle.description);
        map.put("vehicle_image", courier.vehicle.vehicleImage);

        map.put("disburse_type", String.valueOf(courier.disburseType));
        // Fixed value, so every registration goes in as an individual merchant account.
        map.put("merchant_account_type", "individual");

        map.put("max_delivery_distance", courier.maxDeliveryDistance);

        // disburseType is compared with the text of DisburseType.bank, so only a matching value
        // adds the two bank fields; any other value leaves them out.
        if(courier.disburseType.equals(String.valueOf(DisburseType.bank))){
            map.put("bank_number_account", courier.bankAccountNumber);
            map.put("bank_number_routing", courier.bankRootingNumber);
        }

        map.put("country", courier.addressBundle.country);
        map.put("address", courier.addressBundle.address);
        map.put("city", courier.addressBundle.city);
        map.put("state", courier.addressBundle.state);
        map.put("zip", courier.addressBundle.zip);
        map.put("lat", courier.addressBundle.latitude);
        map.put("lng", courier.addressBundle.longitude);

        map.put("user_image", courier.profileImage);
        map.put("introduction", courier.introduction);
        map.put("send_push_new_package", courier.pushEnabledForNewPackage);

        if(courier.disburseType.equals(String.valueOf(DisburseType.bank))){
            map.put("bank_number_account", courier.bankAccountNumber);
            map.put("bank_number_routing", courier.bankRootingNumber);
        }
        return map;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // Parsed as in login; a missing "user" object throws JSONException before the listener is
        // called.
        Courier courier = new Courier(jsonResponse.getJSONObject("user"));
        Token token = new Token(jsonResponse);

        // The constructor's listener must implement RegisterListener or this cast throws
        // ClassCastException.
        if (getNetworkResponseListener() != null){
            ((RegisterListener) getNetworkResponseListener()).handleRegister(null, courier, token);
        }
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {

        if (getNetworkResponseListener() != null){
            ((RegisterListener) getNetworkResponseListener()).handleRegister(errorBundle, null, null);
        }
    }

    /**
     * handleRegister gets either an ErrorBundle with null courier and token, or a null ErrorBundle
     * with both set.
     */
    public interface RegisterListener extends NetworkResponseListener{
        public abstract void handleRegister(ErrorBundle errorBundle, Courier courier, Token token);
    }

}
