/*
 * Robolectric tests of the courier package screens against the stub server. Each test logs in and
 * fetches packages of one status through GetPackagesTask. It opens a screen with the first package
 * in the "package" extra and presses its button. It then checks whether the screen finishes, its
 * result code, and the extras it returns. The on-my-way test also checks that
 * LocationSenderService starts and that the package later appears among those in progress.
 */
package com.velvatro.dotodo.application.courier.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.service.LocationSenderService;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.view.edit.EditForm;
import com.velvatro.dotodo.testing.Reply;
import com.velvatro.dotodo.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The package screens, opened with a package the stub server sent, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class PackageScreensTest {

    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * A bare activity that serves as the context for logging in, tasks and intents; the package
     * screens are built separately.
     */
    Activity ctx;

    @Before
    public void setUp() {
        // setup runs the create, start and resume steps before login uses the activity.
        ctx = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test runs as the stub server's courier "100001".
        StubServerRule.login(ctx, "100001");
    }

    List<Pack> packages(PackageStatus status) {
        Reply reply = new Reply();
        // reply::set receives the callback's arguments, and reply.get(0) returns the first, the
        // package list. The stub server needs at least one package of each status used here, or
        // the get(0) calls in the tests fail.
        new GetPackagesTask(ctx, (GetPackagesTask.PackageCallbacks) reply::set, 0, status).execute();
        return reply.get(0);
    }

    <T extends Activity> T open(Class<T> screen, Pack pack) {
        // The pack goes in as a serializable extra under "package", the key the screens read it
        // from.
        return Robolectric.buildActivity(screen, new Intent(ctx, screen).putExtra("package", pack)).setup().get();
    }

    @Test
    public void bidReturnsTheTypedAmountAndRefusesText() {
        Pack pack = packages(PackageStatus.in_package_market).get(0);
        BidPackageActivity screen = open(BidPackageActivity.class, pack);
        assertEquals(pack.description, ((TextView) screen.findViewById(R.id.package_description_tv)).getText().toString());
        EditForm amount = (EditForm) screen.findViewById(R.id.bid_amount_edit_bid_activity);

        // A comma decimal is refused: the screen stays open and a dialog is showing.
        amount.setText("12,50");
        screen.findViewById(R.id.place_bid_btn_bid_activity).performClick();
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With a dot decimal the screen finishes with RESULT_OK and returns the amount exactly as
        // typed, plus the same package by id.
        amount.setText("12.50");
        screen.findViewById(R.id.place_bid_btn_bid_activity).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("12.50", result.getStringExtra("bid_amount"));
        assertEquals(pack.id, ((Pack) result.getSerializableExtra("package")).id);
    }

    @Test
    public void confirmationReturnsTheAnswerWithThePackage() {
        Pack pack = packages(PackageStatus.waiting_for_courier_confirmation).get(0);
        // Parallel arrays: accept returns "confirm" with RESULT_OK, and decline returns "decline"
        // with RESULT_CANCELED.
        String[] answers = {"confirm", "decline"};
        int[] buttons = {R.id.accept_package_courier_confirmation_btn, R.id.decline_package_courier_confrimation_btn};
        int[] codes = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < 2; i++) {
            // A fresh screen each round, because the first press finishes it.
            PackageConfirmationActivity screen = open(PackageConfirmationActivity.class, pack);
            screen.findViewById(buttons[i]).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(codes[i], shadowOf(screen).getResultCode());
            Intent result = shadowOf(screen).getResultIntent();
            assertEquals(answers[i], result.getStringExtra("interaction"));
            assertEquals(pack.id, ((Pack) result.getSerializableExtra("package")).id);
        }
    }

    @Test
    public void inProgressReturnsOkOnFinish() {
        InProgressActivity screen = open(InProgressActivity.class, packages(PackageStatus.deliver_in_progress).get(0));
        // Finishing a delivery closes the screen with RESULT_OK; its extras are not checked.
        screen.findViewById(R.id.finish_package_delivery_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void onMyWayMovesThePackageOnAndSendsLocations() {
        Pack pack = packages(PackageStatus.waiting_for_courier_to_pick_up).get(0);
        OnMyWayActivity screen = open(OnMyWayActivity.class, pack);
        screen.findViewById(R.id.send_locations_btn).performClick();

        // The press must start LocationSenderService; getNextStartedService takes the intent off
        // the application's queue.
        Intent service = shadowOf(screen.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(LocationSenderService.class.getName(), service.getComponent().getClassName());
        // The screen finishes only after its background work, so the test waits for it.
        Reply.idleUntil(screen::isFinishing);
        boolean inProgress = false;
        // Fetches the in-progress list again; the same package, matched by id, must be in it.
        for (Pack p : packages(PackageStatus.deliver_in_progress)) {
            inProgress |= p.id.equals(pack.id);
        }
        assertTrue(inProgress);
    }
}
