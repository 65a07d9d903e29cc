/*
 * Holds a customer's stored payment method as read from a JSON object: customer id, method token,
 * instrument type, card brand and last four digits. Each field is read with optString, so a
 * missing key gives an empty string rather than null or an exception.
 */
package com.velvatro.dotodo.essentials.entity.payment;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAccount implements Serializable {

    public String customerId;
    public String paymentMethodToken;
    public String paymentInstrumentType;
    public String creditCardType;
    public String creditCardLast4;

    public PaymentAccount(JSONObject jsonObject) throws JSONException {
        this.customerId = jsonObject.optString("customer_id");
        this.paymentMethodToken = jsonObject.optString("payment_method_token");
        this.paymentInstrumentType = jsonObject.optString("payment_instrument_type");
        this.creditCardType = jsonObject.optString("credit_card_type");
        this.creditCardLast4 = jsonObject.optString("credit_card_last4");
    }
}
