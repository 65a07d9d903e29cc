/*
 * Robolectric tests of the courier sign-in path against the stub server. The Facebook account is
 * supplied through the facebook.account system property. Helpers open screens, type into fields,
 * read the latest alert, and wait for the next started activity. Tests chain screens by building
 * each activity from the intent the previous one started, and feed results back with
 * receiveResult. Cases cover a cached session, known and unknown Facebook users, a Facebook error,
 * SMS verification, and both registration steps, ending in a login that returns the saved courier.
 */
package com.velvatro.dotodo.application.courier.activity.reglogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.common.MainCourierActivity;
import com.velvatro.dotodo.application.courier.activity.verification.SMSVerificationActivity;
import com.velvatro.dotodo.application.courier.activity.verification.StartVerificationActivity;
import com.velvatro.dotodo.application.courier.network.reglogin.LoginTask;
import com.velvatro.dotodo.essentials.entity.enums.VehicleType;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.testing.Reply;
import com.velvatro.dotodo.testing.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

import pl.aprilapps.easyphotopicker.EasyImage;

/** The way in, from the launcher through Facebook sign-in, the SMS code and both registration steps. */
@RunWith(RobolectricTestRunner.class)
public class SignInAndRegistrationTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void signOut() {
        // Clears the account after each test so the next one does not sign in with it.
        System.clearProperty("facebook.account");
    }

    /** The screen the activity started next, once it did. */
    static Intent next(Activity activity) {
        // Runs tasks until some activity has been started; peek leaves the intent queued and get
        // then removes it, so a later call sees the following start.
        Reply.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs create, start and resume, so the screen is ready for clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The id must name an EditText or a subclass, or the cast throws.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String shownMessage() {
        // Reads the most recent alert; an AlertDialog must have been shown, or the lookup has
        // nothing to read.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static Intent signInWithFacebook(String id) {
        // The id decides which path follows: the stub server knows "100001" and sends it to the
        // main screen, while "555" goes to verification.
        System.setProperty("facebook.account", "{\"id\":\"" + id + "\",\"email\":\"nia@example.com\","
                + "\"first_name\":\"Nia\",\"last_name\":\"Stone\",\"birthday\":\"01/02/1993\"}");
        LoginScreenActivity login = open(LoginScreenActivity.class, new Intent());
        login.findViewById(R.id.facebook_pusher_btn).performClick();
        // Returns the intent the login screen starts once sign-in completes.
        return next(login);
    }

    static Courier facebookCourier() {
        // The same identity signInWithFacebook sends for "555", plus a phone, so registration and
        // the final login describe one courier.
        Courier courier = new Courier();
        courier.facebookId = "555";
        courier.firstName = "Nia";
        courier.lastName = "Stone";
        courier.email = "nia@example.com";
        courier.phone = "+15550100999";
        return courier;
    }

    @Test
    public void cachedTokenGoesOnToTheMainScreenWithTheIndicator() {
        // The bare activity only gives login a context; the session it leaves is what the login
        // screen then finds.
        StubServerRule.login(open(Activity.class, new Intent()), "100001");
        // The indicator extra must reach the main screen unchanged.
        Intent started = next(open(LoginScreenActivity.class, new Intent().putExtra("indicator", "new_package")));
        assertEquals(MainCourierActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("new_package", started.getStringExtra("indicator"));
    }

    @Test
    public void knownCourierSignsStraightIn() {
        Intent started = signInWithFacebook("100001");
        assertEquals(MainCourierActivity.class.getName(), started.getComponent().getClassName());
        Activity main = open(Activity.class, new Intent());
        // After sign-in both the token and the user are cached; "Jamie" is the first name the stub
        // server holds for "100001".
        assertTrue(TokenCacher.getLoggedInToken(main).isValid());
        assertEquals("Jamie", UserCacher.getLoggedInUser(main).firstName);
    }

    @Test
    public void aFailedProfileRequestShowsTheFacebookError() {
        // An account holding only an id; the test signs out partway through so the profile request
        // fails.
        System.setProperty("facebook.account", "{\"id\":\"100001\"}");
        LoginScreenActivity login = open(LoginScreenActivity.class, new Intent());
        login.findViewById(R.id.facebook_pusher_btn).performClick();
        // Runs only the first queued task, so the rest of the sign-in runs after logOut.
        shadowOf(Looper.getMainLooper()).runOneTask();
        LoginManager.getInstance().logOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error validating access token: the user is not signed in.", shownMessage());
    }

    @Test
    public void unknownCourierGoesToVerificationWithTheFacebookProfile() {
        Intent started = signInWithFacebook("555");
        assertEquals(StartVerificationActivity.class.getName(), started.getComponent().getClassName());
        // The Facebook profile travels in the "courier-for-filling" extra, and the token begins
        // with the id and a bar.
        Courier courier = (Courier) started.getSerializableExtra("courier-for-filling");
        assertEquals("555", courier.facebookId);
        assertEquals("Nia", courier.firstName);
        assertEquals("nia@example.com", courier.email);
        assertTrue(courier.facebookToken.startsWith("555|"));
    }

    @Test
    public void theSmsCodeLetsOnlyTheRightAnswerOnToRegistration() {
        Courier courier = facebookCourier();
        // With no phone, the SMS request made by the next screen is refused, and the stub server's
        // error is shown as an alert.
        courier.phone = null;
        StartVerificationActivity start = open(StartVerificationActivity.class, new Intent().putExtra("courier-for-filling", courier));
        start.findViewById(R.id.request_sms_btn).performClick();
        open(SMSVerificationActivity.class, next(start));
        Reply.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("ERR: 105, Invalid Destination Address", shownMessage());

        // Typed on the start screen, which puts it in the next request.
        type(start, R.id.sms_edit, "+15550100999");
        start.findViewById(R.id.request_sms_btn).performClick();
        Intent request = next(start);
        SMSVerificationActivity sms = open(SMSVerificationActivity.class, request);
        // The stub server records each SMS it sends; exactly one must go out.
        Reply.idleUntil(() -> stub.server.sms().size() == 1);
        String text = (String) stub.server.sms().get(0).get("text");
        // The message ends in a five-digit code.
        assertTrue(text.matches("Dotodo code: \\d{5}"));

        // A code that was not sent is refused with a "Wrong code" alert.
        type(sms, R.id.verify_code_edit, "00000");
        sms.findViewById(R.id.verify_btn).performClick();
        assertEquals("Wrong code", shownMessage());

        // The last five characters of the message are the code that was sent.
        type(sms, R.id.verify_code_edit, text.substring(text.length() - 5));
        sms.findViewById(R.id.verify_btn).performClick();
        assertTrue(sms.isFinishing());
        // The SMS screen's result is handed back to the start screen by hand, which then starts
        // registration with the verified phone.
        shadowOf(start).receiveResult(request, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
        Intent started = next(start);
        assertEquals(RegistrationUserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("+15550100999", ((Courier) started.getSerializableExtra("courier-for-filling")).phone);
    }

    @Test
    public void registrationThroughBothStepsAfterEachRefusal() throws Exception {
        RegistrationUserActivity user = open(RegistrationUserActivity.class, new Intent().putExtra("courier-for-filling", facebookCourier()));
        // Next with only the Facebook fields filled is refused; date of birth, address and the
        // courier fields are still empty.
        shadowOf(user).clickMenuItem(R.id.next_menu_btn);
        assertEquals(user.getString(R.string.please_fill_all_the_fields), shownMessage());

        int[] fields = {R.id.date_of_birth_edit_form, R.id.address_edit_form, R.id.city_edit_form, R.id.state_edit_form,
                R.id.zip_edit_form, R.id.country_edit_form, R.id.max_delivery_distance_edit_form, R.id.disburse_type_edit_form};
        // Parallel to fields; a disburse type of "venmo" leaves the bank numbers out of the check.
        String[] values = {"01/02/1993", "200 Broadway", "New York", "New York", "10038", "US", "12", "venmo"};
        for (int i = 0; i < fields.length; i++) type(user, fields[i], values[i]);
        shadowOf(user).clickMenuItem(R.id.next_menu_btn);
        // Waits until the latest alert carries the did_you_mean title.
        Reply.idleUntil(() -> user.getString(R.string.did_you_mean).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog didYouMean = ShadowAlertDialog.getLatestAlertDialog();
        // The suggestion is address, city, state and zip, then country: "200 Broadway, New York,
        // New York 10038, US".
        assertEquals("200 Broadway, New York, New York 10038, US", shadowOf(didYouMean).getMessage().toString());
        // Accepting the suggestion lets the user step start the vehicle step.
        didYouMean.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RegistrationVehicleActivity vehicle = open(RegistrationVehicleActivity.class, next(user));

        // The first refusal is for the missing vehicle picture.
        shadowOf(vehicle).clickMenuItem(R.id.register_menu_btn);
        assertEquals(vehicle.getString(R.string.please_insert_vehicle_image), shownMessage());
        vehicle.findViewById(R.id.vehicle_image_form_registration).performClick();
        // The tap starts the picker for a result; the next line takes the following entry off the
        // plain started queue so later next() calls do not see it.
        Intent picker = shadowOf(vehicle).getNextStartedActivityForResult().intent;
        shadowOf(vehicle).getNextStartedActivity();
        // Writes a 64 by 64 JPEG to the file EasyImage returns, so the OK result below, sent with
        // no data, has a picture to read.
        try (FileOutputStream photo = new FileOutputStream(EasyImage.lastlyTakenButCanceledPhoto(vehicle))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(vehicle).receiveResult(picker, Activity.RESULT_OK, null);
        type(vehicle, R.id.vehicle_type_edit_form_register, "van");
        type(vehicle, R.id.vehicle_max_weight_edit_form_register, "100");
        shadowOf(vehicle).clickMenuItem(R.id.register_menu_btn);
        // With a picture, type and weight in place, unchecked terms still block registration.
        assertEquals(vehicle.getString(R.string.terms_not_accepted), shownMessage());

        // A click checks the box, so TermsView.isAccepted becomes true.
        vehicle.findViewById(R.id.terms_accept_cb).performClick();
        shadowOf(vehicle).clickMenuItem(R.id.register_menu_btn);
        // Registration leads to the main screen and leaves a valid cached session.
        assertEquals(MainCourierActivity.class.getName(), next(vehicle).getComponent().getClassName());
        assertTrue(TokenCacher.getLoggedInToken(vehicle).isValid());

        Reply login = new Reply();
        // Logs in again with the same identity; the listener's first argument must be null and the
        // second is the stored courier.
        new LoginTask(vehicle, (LoginTask.LoginListener) login::set, facebookCourier()).execute();
        assertNull(login.get(0));
        Courier known = login.get(1);
        // The stored courier holds the verified phone, the typed address and the chosen vehicle
        // type.
        assertEquals("+15550100999", known.phone);
        assertEquals("200 Broadway", known.addressBundle.address);
        assertEquals(VehicleType.van, known.vehicle.vehicleType);
    }
}
