/*
 * Adds an optional payment account to the base user, parsed from the nested "braintree_account"
 * object. paymentAccount stays null when that key is absent or the no-arg constructor is used.
 */
package com.velvatro.dotodo.essentials.entity.user;

import com.velvatro.dotodo.essentials.entity.payment.PaymentAccount;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Sender extends User implements Serializable {

    public PaymentAccount paymentAccount;

    public Sender () {
        super();
    }

    public Sender (JSONObject user) throws JSONException {
        super(user);
        if (user.has("braintree_account")) {
            paymentAccount = new PaymentAccount(user.getJSONObject("braintree_account"));
        }
    }
}
