/*
 * Sends a courier's full profile to the account-update endpoint and hands the server's version of
 * the courier back to an UpdateAccountCallback. The constructor stores the outgoing courier and
 * turns on the loading dialog flag. Parameter building flattens the courier, including its address
 * bundle and vehicle, into form fields. On success the same field is replaced by a Courier parsed
 * from the response, and listeners get either a null error with that courier or the error with
 * null.
 */
package com.velvatro.dotodo.application.courier.network.account;

import android.content.Context;

import com.velvatro.dotodo.essentials.entity.enums.DisburseType;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountTask extends BaseNetworkTask {


    /**
     * Holds the outgoing courier until a successful response arrives, then holds the courier
     * parsed from the reply.
     */
    private Courier updatingCourier;


    @Override
    public String getCalledUrl() {
        return "https://admin.courier-service.example/api/v1.0/courier/account/update";
    }

    @Override
    public Map<String, Object> getDefinedParameters() {
        // The courier, its addressBundle and its vehicle must all be non-null, since each is
        // dereferenced. Vehicle type, weight unit and disburse type are sent as their
        // String.valueOf text.
        Map<String, Object> params = new HashMap<>();

        params.put("email", updatingCourier.email);
        params.put("first_name", updatingCourier.firstName);
        params.put("last_name", updatingCourier.lastName);
        params.put("date_of_birth", updatingCourier.dateOfBirth);
        params.put("phone", updatingCourier.phone);
        params.put("address", updatingCourier.addressBundle.address);
        params.put("city", updatingCourier.addressBundle.city);
        params.put("zip", updatingCourier.addressBundle.zip);
        params.put("state", updatingCourier.addressBundle.state);
        params.put("country", updatingCourier.addressBundle.country);
        params.put("lat", updatingCourier.addressBundle.latitude);
        params.put("lng", updatingCourier.addressBundle.longitude);
        params.put("suite_office", updatingCourier.addressBundle.officeSuite);
        params.put("floor", updatingCourier.addressBundle.floor);
        params.put("introduction", updatingCourier.introduction);
        params.put("user_image", updatingCourier.profileImage);
        params.put("vehicle_type", String.valueOf(updatingCourier.vehicle.vehicleType));
        params.put("vehicle_max_weight", updatingCourier.vehicle.maxWeight);
        params.put("vehicle_max_weight_unit", String.valueOf(updatingCourier.vehicle.weightUnitType));
        params.put("vehicle_description", updatingCourier.vehicle.description);
        params.put("vehicle_image", updatingCourier.vehicle.vehicleImage);
        params.put("max_delivery_distance", updatingCourier.maxDeliveryDistance);
        params.put("send_push_new_package", updatingCourier.pushEnabledForNewPackage);
        params.put("driving_license_attachment", updatingCourier.licenseImage);
        params.put("vehicle_insurance_attachment", updatingCourier.insuranceImage);
        params.put("disburse_type", String.valueOf(updatingCourier.disburseType));
        // Bank account and routing numbers are sent only when the disburse type equals the text of
        // DisburseType.bank; for any other type those keys are left out entirely. disburseType
        // must be non-null here because equals is called on it.
        if(updatingCourier.disburseType.equals(String.valueOf(DisburseType.bank))) {
            params.put("bank_number_account", updatingCourier.bankAccountNumber);
            params.put("bank_number_routing", updatingCourier.bankRootingNumber);
        }


        return params;
    }

    @Override
    public void onAPISuccess(JSONObject jsonResponse) throws JSONException {
        // The reply must contain a "user" object, otherwise getJSONObject throws JSONException
        // before the listener is called.
        updatingCourier = new Courier(jsonResponse.getJSONObject("user"));
        if(getNetworkResponseListener() != null)
            ((UpdateAccountCallback) getNetworkResponseListener()).handleAccountUpdated(null, updatingCourier);
    }

    @Override
    public void onAPIError(ErrorBundle errorBundle) {
        // On failure the stored courier is left unchanged and the listener receives a null
        // courier.
        if(getNetworkResponseListener() != null)
            ((UpdateAccountCallback) getNetworkResponseListener()).handleAccountUpdated(errorBundle, null);
    }

    public UpdateAccountTask(Context ctx, NetworkResponseListener networkResponseListener, Courier updatingCourier) {
        super(ctx, networkResponseListener);
        this.updatingCourier = updatingCourier;
        setLoadingDialog(true);
    }

    public interface UpdateAccountCallback extends NetworkResponseListener {
        void handleAccountUpdated(ErrorBundle errorBundle, Courier updatedCourier);
    }
}
