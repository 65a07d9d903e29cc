package com.velvatro.dotodo.application.courier.network.common;

import android.content.Context;

import com.velvatro.dotodo.application.courier.interfaces.DeliveryFinishedCallbacks;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.base.BaseNetworkTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks a package delivered, proving the hand-over either with a password string or with an image
 * file. The constructor that is used decides the mode. A non-null password selects the code
 * endpoint and sends a password field; otherwise the image endpoint is used and the File is sent.
 * On success, the server's need_tracking flag goes to a DeliveryFinishedCallbacks listener.
 */
public class FinishDeliveryTask extends BaseNetworkTask {

    Pack pack;
    /**
     * Set only by the password constructor; a null value here is what selects image mode.
     */
    String packagePassword;
    File image;


    public FinishDeliveryTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack, File imageFile) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        this.image = imageFile;
    }

    public FinishDeliveryTask(Context ctx, NetworkResponseListener networkResponseListener, Pack pack, String packagePwd) {
        super(ctx, networkResponseListener);
        this.pack = pack;
        packagePassword = packagePwd;
    }


    @Override
    protected String getCalledUrl() {
        // Example: new FinishDeliveryTask(ctx, l, pack, "1234") sends package_id and password to
        // /finish-delivery/code. The File constructor sends package_id and image to
        // /finish-delivery/image.
        return
                packagePassword != null ? "https://admin.courier-service.example/api/v1.0/package/finish-delivery/code" :
                "https://admin.courier-service.example/api/v1.0/package/finish-delivery/image";
    }

    @Override
    protected Map<String, Object> getDefinedParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("package_id", pack.id);
        if(packagePassword != null) {
            params.put("password", packagePassword);
        } else {
            params.put("image", image);
        }

        return params;
    }

    @Override
    protected void onAPISuccess(JSONObject jsonObject) throws JSONException {
        // The reply must include a boolean need_tracking, otherwise getBoolean throws
        // JSONException before the listener is called.
        boolean needTracking = jsonObject.getBoolean("need_tracking");
        if(getNetworkResponseListener() != null)
            ((DeliveryFinishedCallbacks) getNetworkResponseListener()).handleDeliveryFinished(null, needTracking);
    }

    @Override
    protected void onAPIError(ErrorBundle errorBundle) {
        // On failure, needTracking is passed as true, not false.
        if(getNetworkResponseListener() != null)
            ((DeliveryFinishedCallbacks) getNetworkResponseListener()).handleDeliveryFinished(errorBundle, true);
    }
}
