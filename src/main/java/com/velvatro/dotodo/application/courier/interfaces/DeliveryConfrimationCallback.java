/*
 * Callback for the confirm and decline delivery tasks: success delivers a null error with true,
 * and failure delivers the error with false.
 */
package com.velvatro.dotodo.application.courier.interfaces;

import com.velvatro.dotodo.essentials.interfaces.NetworkResponseListener;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

public interface DeliveryConfrimationCallback extends NetworkResponseListener {
    void handleIfDeliveryConfirmed(ErrorBundle errorBundle, boolean isDone);
}
