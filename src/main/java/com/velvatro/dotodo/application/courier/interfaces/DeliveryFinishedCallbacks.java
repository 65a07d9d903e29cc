/*
 * Callback for the finish-delivery task: success delivers a null error with the server's
 * need_tracking flag, and failure delivers the error with true.
 */
package com.velvatro.dotodo.application.courier.interfaces;

import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

public interface DeliveryFinishedCallbacks extends NetworkResponseListener {
    void handleDeliveryFinished(ErrorBundle errorBundle, boolean needTracking);
}
