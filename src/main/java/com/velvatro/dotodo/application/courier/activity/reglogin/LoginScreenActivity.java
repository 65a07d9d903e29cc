/*
 * Signs a courier in through Facebook, or skips straight to the main courier screen when a cached
 * token is still valid. On a fresh login the SDK result comes back through onActivityResult into
 * the callback manager and then to onSuccess. onSuccess asks the Graph API for the user's profile,
 * builds a Courier from it and runs LoginTask. handleLogin then either saves the credentials and
 * opens the main screen, or, on an "invalid_credentials" error, sends the Facebook-built courier
 * to verification. The registratingCourier field links the Graph callback to handleLogin, so it
 * must be set before the task reports back.
 */
package com.velvatro.dotodo.application.courier.activity.reglogin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.common.MainCourierActivity;
import com.velvatro.dotodo.application.courier.activity.verification.StartVerificationActivity;
import com.velvatro.dotodo.application.courier.network.reglogin.LoginTask;
import com.velvatro.dotodo.essentials.activity.base.BaseActivity;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.entity.auth.Token;
import com.velvatro.dotodo.essentials.entity.enums.LogRegType;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginScreenActivity extends BaseActivity implements FacebookCallback<LoginResult>, LoginTask.LoginListener, View.OnClickListener {

    Toolbar toolbar;
    CallbackManager callbackManager;
    LoginButton facebookLoginButton;

    ViewGroup facebookLoginPusherBtn;
    TextView openGooglePlayBtn;

    LoginTask loginTask;
    /**
     * Set in the Graph callback and read again in handleLogin, where it is handed to verification
     * when the server does not accept the login.
     */
    Courier registratingCourier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FacebookSdk.sdkInitialize(this.getApplicationContext());

        AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(getApplicationContext(), getString(R.string.conversion_tracking_id));
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
                getString(R.string.conversion_tracking_id),
                getString(R.string.conversion_label),
                "0",
                false);

                // With a valid cached token, no layout is set and none of the login views or the
                // callback manager are created.
                if(TokenCacher.getLoggedInToken(this).isValid()) {
                    if(getIntent().getExtras() != null) {
                        // Forwards the "indicator" string from the launching intent; getString
                        // yields null if the extras lack that key.
                        launchActivity(MainCourierActivity.class, "indicator", getIntent().getExtras().getString("indicator"));
                    } else {
                        launchActivity(MainCourierActivity.class);
                    }
                } else {
                    setContentView(R.layout.activity_login_screen);

                    facebookLoginPusherBtn = (ViewGroup) findViewById(R.id.facebook_pusher_btn);
                    facebookLoginPusherBtn.setOnClickListener(this);

                    openGooglePlayBtn = (TextView) findViewById(R.id.open_google_play_btn);
                    openGooglePlayBtn.setOnClickListener(this);

                    facebookLoginButton = (LoginButton) findViewById(R.id.facebook_sdk_dotodo_login_btn);

                    toolbar = (Toolbar) findViewById(R.id.toolbar);
                    initToolbar(toolbar);
                    // Set up for the base activity but kept invisible, so it still takes its space
                    // in the layout.
                    toolbar.setVisibility(View.INVISIBLE);

                    // Email and birthday are asked for on top of the public profile so the Graph
                    // request below can return them.
                    List<String> permissions = new ArrayList<>();
                    permissions.add("public_profile");
                    permissions.add("email");
                    permissions.add("user_birthday");

                    facebookLoginButton.setReadPermissions(permissions);

                    // Must exist before registerCallback, because onActivityResult forwards the
                    // SDK's login result to it.
                    callbackManager = CallbackManager.Factory.create();

                    facebookLoginButton.registerCallback(callbackManager, this);
                }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook SDK never calls onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(final LoginResult loginResult) {
        // Runs only after Facebook login succeeds; the profile arrives later in onCompleted, so
        // the courier is built asynchronously.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonResponse, GraphResponse response) {
                        // A failed request hands on no JSON; its error is in the response.
                        if(jsonResponse == null) {
                            DialogHelper.showErrorDialog(LoginScreenActivity.this, getString(R.string.Facebook_Error), response.getError().getErrorMessage());
                            return;
                        }
                        Log.v("GraphApiRequestComplete", jsonResponse.toString());

                        // Graph errors can arrive as an "error" object inside the JSON rather than
                        // as a null body.
                        if(!jsonResponse.has("error")) {
                            try {
                                registratingCourier = new Courier();

                                // Missing email and names become empty strings, but a missing "id"
                                // makes getString throw and ends in the parse-error dialog.
                                registratingCourier.email = jsonResponse.optString("email", "");
                                registratingCourier.facebookId = jsonResponse.getString("id");
                                registratingCourier.firstName = jsonResponse.optString("first_name", "");
                                registratingCourier.lastName = jsonResponse.optString("last_name", "");
                                registratingCourier.facebookToken = loginResult.getAccessToken().getToken();
                                registratingCourier.logRegType = LogRegType.Facebook;


                                // The activity acts as both context and listener, so the task's
                                // result comes back to handleLogin.
                                loginTask = new LoginTask(LoginScreenActivity.this, LoginScreenActivity.this, registratingCourier);
                                addTaskForCallbackClearing(loginTask);
                                loginTask.execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogHelper.showErrorDialog(LoginScreenActivity.this, getString(R.string.fb_parse_error));
                            }
                        } else {
                            try {
                                // If the "error" object lacks any of the fields read below,
                                // getString throws and the generic parse-error dialog is shown
                                // instead of the detailed one.
                                JSONObject errorJSONObject = jsonResponse.getJSONObject("error");

                                String message = errorJSONObject.getString("message");
                                String type = errorJSONObject.getString("type");
                                String code = errorJSONObject.getString("code");
                                // Read only to require these fields in the error response
                                errorJSONObject.getString("error_subcode");
                                errorJSONObject.getString("error_user_title");
                                String error_user_msg = errorJSONObject.getString("error_user_msg");
                                errorJSONObject.getString("fbtrace_id");

                                // For example, a user message "X" with type "T", code "100" and
                                // message "M" is shown as "X", a blank line, "Facebook error: T",
                                // then "100" and "M" on their own lines.
                                DialogHelper.showErrorDialog(LoginScreenActivity.this, error_user_msg + "\n\nFacebook error: " + type + "\n" + code + "\n" + message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogHelper.showErrorDialog(LoginScreenActivity.this, getString(R.string.fb_parse_error));
                            }

                        }
                    }
                });
        Bundle parameters = new Bundle();
        // These names select which profile fields the "me" request returns to onCompleted.
        parameters.putString("fields", "id, email, birthday, first_name, last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        // A cancelled login only logs; the user stays on this screen with no dialog.
        Log.i("LoginScreenFacebook", "login succes canceled");
    }

    @Override
    public void onError(FacebookException error) {
        error.printStackTrace();
        DialogHelper.showErrorDialog(this, getString(R.string.Facebook_Error), error.getMessage());
    }

    @Override
    public void handleLogin(ErrorBundle errorBundle, Courier loggedInCourier, Token token) {
        // A null error bundle means the server accepted the Facebook login and returned the
        // courier and token.
        if(errorBundle == null) {
            saveUserCredentials(token, loggedInCourier);
            launchActivity(MainCourierActivity.class);
        } else {
            // This code sends the courier built from Facebook to verification under
            // "courier-for-filling", the key the registration screens read. Any other error is
            // only shown.
            if(errorBundle.getErrorCode().equals("invalid_credentials")) {
                launchActivity(StartVerificationActivity.class, "courier-for-filling", registratingCourier);
            } else {
                DialogHelper.showErrorDialog(this, errorBundle.getErrorMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both custom buttons share this listener, so the clicked view picks the action.
        if(v.equals(openGooglePlayBtn)) {
            // The market scheme opens the store app's page for the given package id.
            String googlePlayUrl = "market://details?id=com.example.sender";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(googlePlayUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A device without a store app has nothing that opens the market scheme.
                DialogHelper.showErrorDialog(this, e.getMessage());
            }
        } else if(v.equals(facebookLoginPusherBtn)) {
                        // The custom button only forwards its click to the SDK's LoginButton,
                        // which starts the Facebook login flow.
                        facebookLoginButton.performClick();
            }
        }


}
