/*
 * Runs the courier app's network tasks against a stub server that the rule seeds afresh for each
 * test, and checks the arguments each task hands its callback. Every task gets Reply::set as its
 * callback, so its arguments arrive as one array that Reply.await or Reply.get reads after idling
 * the main looper. Tests that need a token log in first through StubServerRule.login, which saves
 * the token and courier. Changes a test makes on the server, such as a bid or a confirmation, are
 * seen by that test's later calls.
 */
package com.velvatro.dotodo.application.courier.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.entity.Statistic;
import com.velvatro.dotodo.application.courier.interfaces.DeliveryConfrimationCallback;
import com.velvatro.dotodo.application.courier.interfaces.DeliveryFinishedCallbacks;
import com.velvatro.dotodo.application.courier.network.common.BidPackageTask;
import com.velvatro.dotodo.application.courier.network.common.ConfirmDeliveryTask;
import com.velvatro.dotodo.application.courier.network.common.FinishDeliveryTask;
import com.velvatro.dotodo.application.courier.network.common.GetCourierStatisticTask;
import com.velvatro.dotodo.application.courier.network.reglogin.LoginTask;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.entity.enums.VehicleType;
import com.velvatro.dotodo.essentials.entity.user.Courier;
import com.velvatro.dotodo.essentials.network.base.ServerSetting;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.network.error.ErrorBundle;
import com.velvatro.dotodo.essentials.userdna.UserCacher;
import com.velvatro.dotodo.testing.Reply;
import com.velvatro.dotodo.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's tasks against the stub server: what their callbacks get from it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTasksTest {

    /**
     * The server is restarted with the same example data for each test, so bids and confirmations
     * made in one test are gone in the next.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * The tasks get an Activity as context because the login task shows a dialog.
     */
    Activity ctx;

    @Before
    public void setUp() {
        ctx = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Pack pack(String id) {
        Pack pack = new Pack();
        pack.id = id;
        return pack;
    }

    /**
     * Returns all the callback arguments. On a failed login the first is an ErrorBundle; on
     * success StubServerRule.login reads the courier at index 1 and the token at index 2.
     */
    Object[] login(String facebookId) {
        Courier courier = new Courier();
        courier.facebookId = facebookId;
        Reply reply = new Reply();
        // The cast makes the listener interface the target of the varargs method reference.
        new LoginTask(ctx, (LoginTask.LoginListener) reply::set, courier).execute();
        return reply.await();
    }

    ErrorBundle bid(String packageId) {
        Reply reply = new Reply();
        new BidPackageTask(ctx, (BidPackageTask.PackageBidCallback) reply::set, pack(packageId), "17").execute();
        // The first argument is the error, which is null when the bid was accepted.
        return reply.get(0);
    }

    Object[] finish(String packageId, String password) {
        Reply reply = new Reply();
        new FinishDeliveryTask(ctx, (DeliveryFinishedCallbacks) reply::set, pack(packageId), password).execute();
        return reply.await();
    }

    List<Pack> packages(PackageStatus status) {
        Reply reply = new Reply();
        new GetPackagesTask(ctx, (GetPackagesTask.PackageCallbacks) reply::set, 0, status).execute();
        return reply.get(0);
    }

    @Test
    public void loginByFacebookId() {
        StubServerRule.login(ctx, "100001");
        assertEquals(VehicleType.car, ((Courier) UserCacher.getLoggedInUser(ctx)).vehicle.vehicleType);

        // An unknown id gets invalid_credentials.
        assertEquals("invalid_credentials", ((ErrorBundle) login("999")[0]).getErrorCode());
    }

    @Test
    public void noServerGivesConnectionFailed() {
        // Replaces the address the rule set with a loopback port where nothing listens, so the
        // connection is refused; the rule clears the property after the test.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        ErrorBundle error = (ErrorBundle) login("100001")[0];
        assertEquals("connection_failed", error.getErrorCode());
        // The message comes from the app's string resources, not from a server.
        assertEquals(ctx.getString(R.string.api_error_no_connection), error.getErrorMessage());
    }

    @Test
    public void bidIsSentWithTheTokenOfTheLogin() {
        // Before any login no token is sent, and the server answers invalid_token.
        assertEquals("invalid_token", bid("p1").getErrorCode());
        StubServerRule.login(ctx, "100001");

        assertNull(bid("p1"));
        // The amount "17" that bid() sends comes back as the lowest bid of the first market
        // package.
        assertEquals("17", packages(PackageStatus.in_package_market).get(0).lowestBid.amount);
        // p3 is not in the market; the next test confirms it as pending.
        assertEquals("package_not_in_market", bid("p3").getErrorCode());
    }

    @Test
    public void confirmMovesAPendingPackageToPickUp() {
        StubServerRule.login(ctx, "100001");
        // A Reply reports as soon as it holds any arguments, so each call needs its own; reusing
        // one would return the first call's result at once.
        Reply confirmed = new Reply(), refused = new Reply();
        new ConfirmDeliveryTask(ctx, (DeliveryConfrimationCallback) confirmed::set, pack("p3")).execute();
        assertArrayEquals(new Object[]{null, true}, confirmed.await());
        // After the confirmation the server lists p3 among packages waiting for pick-up.
        assertEquals("p3", packages(PackageStatus.waiting_for_courier_to_pick_up).get(0).id);

        new ConfirmDeliveryTask(ctx, (DeliveryConfrimationCallback) refused::set, pack("p1")).execute();
        // get is generic, so the expected type is named at the call.
        assertEquals("package_not_pending", refused.<ErrorBundle>get(0).getErrorCode());
    }

    @Test
    public void finishByPasswordChecksItAndTellsWhetherToKeepTracking() {
        StubServerRule.login(ctx, "100001");
        // A wrong password leaves p6 unfinished, so the right password can still finish it on the
        // next line.
        assertEquals("wrong_password", ((ErrorBundle) finish("p6", "0000")[0]).getErrorCode());
        // The second argument tells whether to keep tracking: true for p6, false for p7.
        assertArrayEquals(new Object[]{null, true}, finish("p6", "4821"));
        assertArrayEquals(new Object[]{null, false}, finish("p7", "7310"));
    }

    @Test
    public void statisticsOfTheDeliveriesBetweenTwoDates() {
        StubServerRule.login(ctx, "100001");
        Reply reply = new Reply();
        new GetCourierStatisticTask(ctx, (GetCourierStatisticTask.CourierStatInterface) reply::set,
                "2026-09-01 00:00:00", "2026-10-31 00:00:00").execute();
        // Index 1 holds the Statistic.
        Statistic statistic = reply.get(1);
        assertEquals(2, statistic.getNumberOfPackages());
        assertEquals(62.5, statistic.getEarnings(), 0.001);
        // Hours are written with their minutes and a trailing space, the same form EntityJsonTest
        // checks, where 1.5 hours gives 1 h 30 m.
        assertEquals("2 h 15 m ", statistic.getTimeSpent());
    }
}
