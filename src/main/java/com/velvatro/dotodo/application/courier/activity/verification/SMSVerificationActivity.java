/*
 * Verifies a phone number by SMS. It reads the phone number and the expected code from the
 * launching intent, then starts a task that sends the SMS, with this activity as the task's
 * listener. It compares what the user types with the expected code on the device. It returns to
 * the caller with an error extra for a back press, or with no extra for a matching code. The
 * listener is detached in onDestroy, so the task no longer refers to this activity.
 */
package com.velvatro.dotodo.application.courier.activity.verification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.network.verification.RequestVerificationSMSTask;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;

public class SMSVerificationActivity extends BaseActivity
        implements View.OnClickListener, RequestVerificationSMSTask.VerificationSMSCallbacks {

  /**
   * Reacts only to a failed send; on success nothing happens and the user goes on to type the
   * received code.
   */
  @Override
  public void handleVerificationSMSSent(ErrorBundle errorBundle) {
    if (errorBundle != null) {
      DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
    }
  }

  /**
   * Result-intent key for the ErrorBundle; StartVerificationActivity reads the same key to tell
   * failure from success.
   */
  public static final String ERROR_PARAM = "error_bundle";
  String phoneNumber;
  String verificationCode;
  RequestVerificationSMSTask requestVerificationSMSTask;
  EditText verificationCodeEditText;
  Button verifyBtn;

  private void initViews() {
    verificationCodeEditText = (EditText) findViewById(R.id.verify_code_edit);
    verifyBtn = (Button) findViewById(R.id.verify_btn);
    verifyBtn.setOnClickListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_verify_mobile_new);
    // These extra keys must match the ones StartVerificationActivity puts on the intent, or both
    // fields stay null.
    phoneNumber = getIntent().getStringExtra("phone_number");
    verificationCode = getIntent().getStringExtra("verification_code");
    initViews();
    requestVerificationSMSTask =
            new RequestVerificationSMSTask(this, phoneNumber, verificationCode);
    requestVerificationSMSTask.addListener(this);
    requestVerificationSMSTask.execute();
  }

  @Override
  public void onClick(View view) {
    if (view.equals(verifyBtn)) {
      // Exact string match, so a typed "12345 " with a trailing space counts as wrong.
      if (verificationCodeEditText.getText().toString().equals(verificationCode)) {
        finishActivityWithStatusCode(null);
      } else {
        DialogHelper.showErrorDialog(this, "Wrong code");
      }
    }
  }

  /**
   * The result code is RESULT_CANCELED on both paths, so callers must decide the outcome by
   * whether the ERROR_PARAM extra is present.
   */
  private void finishActivityWithStatusCode(ErrorBundle errorBundle) {
    log("finishActivityWithStatusCode: " + errorBundle);
    Intent in = new Intent();
    if (errorBundle != null) {
      in.putExtra(ERROR_PARAM, errorBundle);
    }
    setResult(RESULT_CANCELED, in);
    finish();
  }

  @Override
  public void onBackPressed() {
    // Leaving with back is reported as a failure that carries a "cancelled" error, not as a silent
    // return.
    ErrorBundle errorBundle =
            new ErrorBundle("verif_cancelled", getString(R.string.verification_cancelled));
    finishActivityWithStatusCode(errorBundle);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (requestVerificationSMSTask != null) {
      requestVerificationSMSTask.removeListener();
    }
  }
}
