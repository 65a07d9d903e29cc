/*
 * Runs the app's services the way Android starts them, through Robolectric service controllers,
 * and checks what they send to the stub server or show on screen. Each test starts logged in as
 * courier 100001, and the tests read that courier's server record under c1. Work done on other
 * threads is awaited by Reply.idleUntil, which polls the server's recorded state. Further starts
 * of services and activities are taken from Robolectric's records of started intents.
 */
package com.velvatro.dotodo.application.courier.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;
import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.common.MainCourierActivity;
import com.velvatro.dotodo.application.courier.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentPending;
import com.velvatro.dotodo.application.courier.network.test.SendTestGCMMessage;
import com.velvatro.dotodo.essentials.network.gcm.UpdateGCMTokenTask;
import com.velvatro.dotodo.testing.Reply;
import com.velvatro.dotodo.testing.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/** The manifest's services run as Android runs them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class CourierServicesTest {

    @Rule
    public StubServerRule stub = new StubServerRule();
    Activity ctx;

    @Before
    public void setUp() {
        ctx = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test starts logged in, with the token and courier saved on the device by
        // StubServerRule.login.
        StubServerRule.login(ctx, "100001");
    }

    /**
     * Takes the next intent from Robolectric's record of started services and fails unless it
     * targets the given class. Taking it also removes it, so a later call sees the one after.
     */
    static Intent nextStartedService(Class<?> service) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void tokenRefreshSendsTheInstanceTokenForTheCourier() throws Exception {
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        // The listener service only starts the registration service. Running that service with the
        // intent it was started with is what sends the token.
        Robolectric.buildService(RegisterGCMTokenService.class, nextStartedService(RegisterGCMTokenService.class))
                .create().startCommand(0, 1);
        // The token is sent off the main thread, so the test polls the server record until it
        // appears.
        Reply.idleUntil(() -> stub.server.courier("c1").get("gcm_token") != null);
        assertEquals(InstanceID.getInstance(ctx).getToken("YOUR_GCM_SENDER_ID", "GCM", null), stub.server.courier("c1").get("gcm_token"));
    }

    @Test
    public void pushNotificationOpensTheMenuItNames() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "A package waits for you").putExtra("indicator", "pending");
        Robolectric.buildService(GCMPushListenerService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("A package waits for you", shadowOf(shown).getContentText());

        // The PendingIntent of the notification holds an intent for the login screen.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // The login screen passes on to the next activity, and that intent is used to build the
        // main screen.
        Intent main = shadowOf(Robolectric.buildActivity(LoginScreenActivity.class, open).setup().get()).getNextStartedActivity();
        MainCourierActivity screen = Robolectric.buildActivity(MainCourierActivity.class, main).setup().get();
        // Idling runs the fragment transaction, so the container then holds the pending list.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.container) instanceof FragmentPending);
        // The flow also starts the token registration service; this checks that and takes it off
        // the record.
        nextStartedService(RegisterGCMTokenService.class);
    }

    @Test
    public void testPushGoesToTheCouriersToken() {
        // Stores device-1 on the server as the courier's device token, and the test push is then
        // addressed to it.
        new UpdateGCMTokenTask(ctx, "device-1").execute();
        new SendTestGCMMessage(ctx, null).execute();
        // Both tasks finish off the main thread, so the test waits until the server has recorded a
        // push.
        Reply.idleUntil(() -> !stub.server.pushes().isEmpty());
        assertEquals("device-1", stub.server.pushes().get(0).get("to"));
        assertEquals("This is a gcm test message.", stub.server.pushes().get(0).get("message"));
    }

    @Test
    public void locationServiceSendsEachFixUntilStopped() {
        ServiceController<LocationSenderService> service =
                Robolectric.buildService(LocationSenderService.class, new Intent()).create().startCommand(0, 1);
        // The service runs in the foreground under this notification id.
        assertEquals(20151029, shadowOf(service.get()).getLastForegroundNotificationId());
        // Idling lets the service's location request reach the location manager.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLocationManager locations = shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE));
        // Fixes are asked from GPS every five seconds.
        assertEquals(5000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.75);
        fix.setLongitude(-73.99);
        // The service sends each fix. The server keeps coordinates as strings, so the wait
        // compares text.
        locations.simulateLocation(fix);
        Reply.idleUntil(() -> "-73.99".equals(stub.server.courier("c1").get("current_location_lng")));
        assertEquals("40.75", stub.server.courier("c1").get("current_location_lat"));

        service.destroy();
        // Destroying the service removes its location listener, so no fix is sent after it stops.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }
}
