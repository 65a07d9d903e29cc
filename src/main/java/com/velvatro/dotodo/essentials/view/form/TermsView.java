/*
 * A footer with three text links and an accept checkbox. The constructor sends every link tap to
 * onClick. onClick passes the general terms to TermsCallback, and the payment and bank terms to
 * PaymentTermsCallback. A tap with no matching callback registered is dropped. setPaymentTermsMode
 * only makes the two payment links visible, and the host's submit check reads the checkbox through
 * isAccepted.
 */
package com.velvatro.dotodo.essentials.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatro.dotodo.essentials.R;

/**
 * The terms link and the box that accepts them; in payment mode also the payment and bank terms.
 */
public class TermsView extends LinearLayout implements View.OnClickListener {

    /**
     * All three links get a listener in the constructor, whether or not they are visible.
     */
    TextView termsTv, paymentTermsTv, bankTermsTv;
    CheckBox acceptCheckBox;
    TermsCallback termsCallback;
    PaymentTermsCallback paymentTermsCallback;

    public TermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_terms, this);
        termsTv = (TextView) findViewById(R.id.terms_tv);
        paymentTermsTv = (TextView) findViewById(R.id.payment_terms_tv);
        bankTermsTv = (TextView) findViewById(R.id.bank_terms_tv);
        acceptCheckBox = (CheckBox) findViewById(R.id.terms_accept_cb);
        termsTv.setOnClickListener(this);
        paymentTermsTv.setOnClickListener(this);
        bankTermsTv.setOnClickListener(this);
    }

    /**
     * One callback at a time; passing null makes taps on the general terms do nothing.
     */
    public void addTermsCallback(TermsCallback termsCallback) {
        this.termsCallback = termsCallback;
    }

    /**
     * Only needed in payment mode; without it, payment and bank taps are ignored.
     */
    public void addPaymentTermsCallback(PaymentTermsCallback paymentTermsCallback) {
        this.paymentTermsCallback = paymentTermsCallback;
    }

    /**
     * Only changes visibility; addPaymentTermsCallback is still needed for these links to respond.
     */
    public void setPaymentTermsMode() {
        paymentTermsTv.setVisibility(VISIBLE);
        bankTermsTv.setVisibility(VISIBLE);
    }

    public boolean isAccepted() {
        // The plain checked state; accepting requires a tap on the box.
        return acceptCheckBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Views use identity equality, so at most one branch runs per tap.
        if (v.equals(termsTv) && termsCallback != null) {
            termsCallback.handleTermsClicked();
        } else if (v.equals(paymentTermsTv) && paymentTermsCallback != null) {
            paymentTermsCallback.handlePaymentTermsClicked();
        } else if (v.equals(bankTermsTv) && paymentTermsCallback != null) {
            paymentTermsCallback.handleBankTermsClicked();
        }
    }

    public interface TermsCallback {
        void handleTermsClicked();
    }

    public interface PaymentTermsCallback {
        void handlePaymentTermsClicked();

        void handleBankTermsClicked();
    }
}
