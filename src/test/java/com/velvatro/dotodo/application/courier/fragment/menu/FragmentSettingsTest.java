/*
 * Checks the courier settings screen against the stub server. open() stores a login, lets a second
 * login screen start MainCourierActivity, clicks drawer item 5 and waits until the container holds
 * FragmentSettings, which it keeps in settings. The helpers read a field's text, a picture's
 * intrinsic width, the courier cached by UserCacher and the stub server's record. With these, each
 * test compares what the form shows, what the device keeps and what reached the server after an
 * action. The one test that rebuilds the activity updates controller but leaves main and settings
 * on the old instance.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.common.MainCourierActivity;
import com.velvatro.dotodo.application.courier.activity.map.CourierMap;
import com.velvatro.dotodo.application.courier.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.courier.network.account.UpdateAccountTask;
import com.velvatro.dotodo.application.courier.service.LocationSenderService;
import com.velvatro.dotodo.essentials.activity.license.LicenseActivity;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.navigation.MenuNavigator;
import com.velvatro.dotodo.essentials.userdna.TokenCacher;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.essentials.view.edit.EditForm;
import com.velvatro.dotodo.testing.Reply;
import com.velvatro.dotodo.testing.StubServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Function;

/** The settings screen, opened from the drawer of the main screen for the logged-in courier 100001. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSettingsTest {

    /**
     * A new rule, and so a new stub server, for each test.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    ActivityController<MainCourierActivity> controller;
    MainCourierActivity main;
    FragmentSettings settings;

    void open() {
        StubServerRule.login(Robolectric.buildActivity(LoginScreenActivity.class).setup().get(), "100001");
        // The second login screen, built after the login is stored, starts the main screen, here
        // with no push indicator.
        Intent started = shadowOf(Robolectric.buildActivity(LoginScreenActivity.class).setup().get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainCourierActivity.class, started).setup();
        main = controller.get();
        ((MenuNavigator) main.getFragmentManager().findFragmentById(R.id.navigation_drawer)).simulateMenuClick(5);
        // Waits instead of running pending transactions, since the container keeps its earlier
        // fragment until the menu's commit runs.
        Reply.idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentSettings);
        settings = (FragmentSettings) main.getFragmentManager().findFragmentById(R.id.container);
    }

    TextView view(int id) {
        return (TextView) settings.getView().findViewById(id);
    }

    /**
     * The intrinsic width belongs to the loaded picture, not to the view's size, so it shows which
     * file is displayed; it throws if the view has no drawable yet.
     */
    int width(int id) {
        Drawable picture = ((ImageView) settings.getView().findViewById(id)).getDrawable();
        return picture.getIntrinsicWidth();
    }

    Courier saved() {
        return (Courier) UserCacher.getLoggedInUser(main);
    }

    Object onServer(String key) {
        // Reads a field of the stub server's record "c1"; once the account is deleted that record
        // is null, and this would throw.
        return stub.server.courier("c1").get(key);
    }

    static String dialog() {
        // Returns null when no dialog was shown yet or the latest dialog is not an AlertDialog,
        // which keeps the waits below polling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    static File png(Activity ctx, int size) throws IOException {
        // createTempFile picks a new name on each call, so the files never overwrite one another;
        // all of them land in the activity's cache directory.
        File file = File.createTempFile("pic", ".png", ctx.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void formShowsTheSavedCourierWithItsPictures() throws Exception {
        // A plain Activity supplies the context, so the pictures are saved to the account before
        // any main screen exists.
        Activity ctx = Robolectric.buildActivity(Activity.class).setup().get();
        Courier courier = StubServerRule.login(ctx, "100001");
        // The four pictures get distinct sizes, from 10 to 16, so the width check can tell which
        // one landed in which view.
        courier.profileImage = png(ctx, 10);
        courier.vehicle.vehicleImage = png(ctx, 12);
        courier.licenseImage = png(ctx, 14);
        courier.insuranceImage = png(ctx, 16);
        courier.disburseType = "venmo";
        Reply reply = new Reply();
        // Sends the changed courier through the app's own update task; the reply is expected to be
        // null.
        new UpdateAccountTask(ctx, (UpdateAccountTask.UpdateAccountCallback) reply::set, courier).execute();
        assertNull(reply.get(0));

        open();
        assertEquals("Jamie", view(R.id.first_name_edit_form).getText().toString());
        assertEquals("jamie@example.com", view(R.id.email_edit_form).getText().toString());
        assertEquals("500 Grand St", view(R.id.address_edit_form).getText().toString());
        assertEquals("25", view(R.id.max_delivery_distance_edit_form).getText().toString());
        // isShown is false for a hidden group or for a hidden parent, so either one keeps the
        // disburse choice out of view.
        assertFalse(settings.getView().findViewById(R.id.disburse_group).isShown());
        assertEquals("car", view(R.id.vehicle_type_edit_form_register).getText().toString());
        assertEquals("Blue hatchback", view(R.id.vehicle_desc_edit_form_register).getText().toString());
        assertTrue(view(R.id.versionTv).getText().toString().endsWith(":\n1.0"));
        // The pictures load after the form is filled, hence the wait on all four widths.
        Reply.idleUntil(() -> width(R.id.user_avatar_image_form) == 10 && width(R.id.vehicle_avatar_image_form) == 12
                && width(R.id.driving_license_form) == 14 && width(R.id.vehicle_insurence_form) == 16);
    }

    @Test
    public void updateSendsTheFormAndARefusalBringsTheSavedValuesBack() {
        open();
        ((EditForm) view(R.id.first_name_edit_form)).setText("Jay");
        // The update is a menu item of the activity, not a button in the fragment.
        shadowOf(main).clickMenuItem(R.id.update_menu_btn);
        Reply.idleUntil(() -> main.getString(R.string.profile_updated).equals(dialog()));
        assertEquals("Jay", saved().firstName);
        assertEquals("Jay", onServer("first_name"));

        ((EditForm) view(R.id.email_edit_form)).setText("jay");
        shadowOf(main).clickMenuItem(R.id.update_menu_btn);
        Reply.idleUntil(() -> "Please enter a valid email address.".equals(dialog()));
        // After the refusal the form falls back to the saved courier: the email returns to its
        // stored value, and the first name stays at the value the previous update saved.
        assertEquals("jamie@example.com", view(R.id.email_edit_form).getText().toString());
        assertEquals("jamie@example.com", onServer("email"));
        assertEquals("Jay", view(R.id.first_name_edit_form).getText().toString());
    }

    @Test
    public void eachPictureTapOpensThePickerAndSendsThePick() throws Exception {
        open();
        int[] forms = {R.id.user_avatar_image_form, R.id.vehicle_avatar_image_form, R.id.driving_license_form, R.id.vehicle_insurence_form};
        // The array is raw and each entry is cast, since Java cannot create an array of a generic
        // type; entry i reads the URL of the picture shown in forms[i].
        Function<Courier, String>[] urls = new Function[]{(Function<Courier, String>) c -> c.profileImageUrl,
                (Function<Courier, String>) c -> c.vehicle.vehiclePictureUrl, (Function<Courier, String>) c -> c.licenseUrl,
                (Function<Courier, String>) c -> c.insuranceUrl};
        for (int i = 0; i < forms.length; i++) {
            settings.getView().findViewById(forms[i]).performClick();
            IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
            // The picked files grow by 4 pixels per picture (40, 44, 48, 52), and each shows at
            // half that size; for example, 44 for the vehicle picture shows as 22.
            Uri picked = Uri.fromFile(png(main, 40 + 4 * i));
            settings.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(20 + 2 * i, width(forms[i]));
            Function<Courier, String> url = urls[i];
            // The pick counts as sent once the cached courier holds a URL for that picture.
            Reply.idleUntil(() -> url.apply(saved()) != null);
        }
    }

    @Test
    public void aPickMadeWhileTheScreenWasRecreatedIsStillSent() throws Exception {
        open();
        settings.getView().findViewById(R.id.user_avatar_image_form).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // Android recreates the screen behind the picker and hands the pick on before it resumes.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // The rebuilt activity gets the same intent and saved state, and stops short of resume so
        // the pick can be delivered first.
        controller = Robolectric.buildActivity(MainCourierActivity.class, main.getIntent()).create(state).start().postCreate(state);
        // png() still writes into the old activity's cache directory; only the result goes to the
        // new activity.
        shadowOf(controller.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(main, 40))));
        controller.resume();
        Reply.idleUntil(() -> onServer("image_path") != null);
    }

    @Test
    public void confirmedAddressFromTheMapFillsTheFormAndIsSent() {
        open();
        // Tapping the city field opens CourierMap for a result instead of taking typed input.
        view(R.id.city_edit_form).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CourierMap.class.getName(), started.intent.getComponent().getClassName());
        // The map is built as its own activity from the started intent, so its result has to be
        // handed to the fragment by hand further down.
        CourierMap map = Robolectric.buildActivity(CourierMap.class, started.intent).setup().get();
        String[] typed = {"75 9th Ave", "New York", "New York", "10011"};
        int[] fields = {R.id.address_edit_form, R.id.city_edit_form, R.id.state_edit_form, R.id.zip_edit_form};
        for (int i = 0; i < fields.length; i++) {
            ((EditForm) map.findViewById(fields[i])).setText(typed[i]);
        }
        map.findViewById(R.id.confirm_address_btn).performClick();
        // The confirmation alert begins with the typed street address; answering yes finishes the
        // map.
        Reply.idleUntil(() -> dialog() != null && dialog().startsWith("75 9th Ave"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Reply.idleUntil(map::isFinishing);

        settings.onActivityResult(started.requestCode, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("75 9th Ave", view(R.id.address_edit_form).getText().toString());
        // The address and zip from the map end up in the cached courier once they have been sent.
        Reply.idleUntil(() -> "75 9th Ave".equals(saved().addressBundle.address));
        assertEquals("10011", saved().addressBundle.zip);
    }

    @Test
    public void pushSwitchSendsAtOnceButFillingTheFormDoesNot() {
        open();
        // Opening the form does not rewrite the server's disburse_type.
        assertEquals("venmo", onServer("disburse_type"));
        // The push switch sends its change at once, with no update tap: 0 lands in the cached
        // courier and "0" on the server.
        view(R.id.push_new_package_switch).performClick();
        Reply.idleUntil(() -> saved().pushEnabledForNewPackage == 0);
        assertEquals("0", onServer("send_push_new_package"));
    }

    @Test
    public void usedLibrariesOpensTheLicences() {
        open();
        view(R.id.usedLibsTvBtn).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), started.getComponent().getClassName());
        // Building the licence screen from that intent checks that it starts without an exception.
        Robolectric.buildActivity(LicenseActivity.class, started).setup();
    }

    @Test
    public void logOutForgetsTheCourierAndOpensTheLoginScreen() throws Exception {
        open();
        // A Facebook access token is set so that logging out can be seen to clear it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb", new JSONObject()));
        settings.getView().findViewById(R.id.logout_account_btn).performClick();
        // Logging out stops the location service, invalidates the stored token, clears the cached
        // user and the Facebook token, opens the login screen and finishes the main screen.
        assertEquals(LocationSenderService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertFalse(TokenCacher.getLoggedInToken(main).isValid());
        assertNull(UserCacher.getLoggedInUser(main));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void deleteAccountAsksAndOnlyYesDeletes() {
        open();
        settings.getView().findViewById(R.id.delete_account_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main looper's queued work, so anything the No answer posted has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TokenCacher.getLoggedInToken(main).isValid());
        assertFalse(main.isFinishing());

        settings.getView().findViewById(R.id.delete_account_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Yes removes the record from the stub server, then logs out: the token is invalid, no
        // user is cached, and the login screen starts.
        Reply.idleUntil(main::isFinishing);
        assertNull(stub.server.courier("c1"));
        assertFalse(TokenCacher.getLoggedInToken(main).isValid());
        assertNull(UserCacher.getLoggedInUser(main));
        assertEquals(LoginScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
