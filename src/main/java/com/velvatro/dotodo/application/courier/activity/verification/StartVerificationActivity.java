/*
 * Collects a phone number for a Courier that arrives in the intent extras. A tap on the request
 * button opens SMSVerificationActivity, passing the typed number and a fresh code. If the result
 * has no error extra, the typed number is stored on the courier and the same courier is passed on
 * to RegistrationUserActivity under the same extra key. Long-pressing a dedicated view group goes
 * straight to registration with no verification.
 */
package com.velvatro.dotodo.application.courier.activity.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.reglogin.RegistrationUserActivity;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

import java.security.SecureRandom;

public class StartVerificationActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Request code that ties the onActivityResult call back to the launch in onClick.
     */
    private static final int SMS_VERIFICATION_REQUEST = 932;
    Button requestSMSBtn;
    EditText phoneNumberEdit;
    Courier courier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_verification);
        // Requires the activity to be started with extras holding a Courier under this key, since
        // getExtras() is dereferenced directly.
        courier = (Courier) getIntent().getExtras().getSerializable("courier-for-filling");
        phoneNumberEdit = (EditText) findViewById(R.id.sms_edit);
        requestSMSBtn = (Button) findViewById(R.id.request_sms_btn);
        // Places the cursor after any text already in the phone field.
        phoneNumberEdit.setSelection(phoneNumberEdit.getText().length());
        requestSMSBtn.setOnClickListener(this);
        findViewById(R.id.developer_skip_view_group).setOnLongClickListener(this);
    }

    private String makeVerificationCode() {
        int min = 10000;
        int max = 90000;
        // nextInt(90000) yields 0..89999, so the result is 10000..99999 and always five digits;
        // for example 10000 + 4321 gives "14321".
        int verificationCodeInt = min + new SecureRandom().nextInt(max);
        return verificationCodeInt + "";
    }

    @Override
    public void onClick(View v) {
        if (v.equals(requestSMSBtn)) {
            String phoneNumberString = phoneNumberEdit.getText().toString();
            Intent intent = new Intent(this, SMSVerificationActivity.class);
            intent.putExtra("phone_number", phoneNumberString);
            // A new code is generated on every tap, so each launch of the SMS screen expects a
            // different value.
            intent.putExtra("verification_code", makeVerificationCode());
            startActivityForResult(intent, SMS_VERIFICATION_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SMS_VERIFICATION_REQUEST) {
            ErrorBundle errorBundle =
                    (ErrorBundle) intent.getSerializableExtra(SMSVerificationActivity.ERROR_PARAM);
            // No error extra means the user entered the matching code; a back press supplies a
            // cancellation error instead.
            if (errorBundle == null) {
                // The phone saved on the courier is re-read from the edit field rather than taken
                // from the result intent.
                courier.phone = phoneNumberEdit.getText().toString();
                launchActivity(RegistrationUserActivity.class, "courier-for-filling",courier);
            } else {
                DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.equals(findViewById(R.id.developer_skip_view_group))) {
            launchActivity(RegistrationUserActivity.class, "courier-for-filling",courier);
        }
        // Returning false leaves the long click reported as not consumed.
        return false;
    }
}
