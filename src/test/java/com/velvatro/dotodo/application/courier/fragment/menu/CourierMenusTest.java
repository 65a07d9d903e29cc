/*
 * Runs the courier's main screen under Robolectric against the stub server of StubServerRule and
 * checks what each drawer menu does. start() stores a login, builds a login screen carrying a push
 * extra, and builds MainCourierActivity from the intent that screen starts; open() then clicks a
 * drawer item and returns the fragment placed in the container. The list helpers reach a tab's
 * ListView, wait for a new adapter and tap rows by package id. dialog(), started() and server()
 * capture the alert, the launched screen or the server's packages that an action leads to. Every
 * helper reads the main and controller fields, so start() or open() must run first.
 */
package com.velvatro.dotodo.application.courier.fragment.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.common.BidPackageActivity;
import com.velvatro.dotodo.application.courier.activity.common.InProgressActivity;
import com.velvatro.dotodo.application.courier.activity.common.MainCourierActivity;
import com.velvatro.dotodo.application.courier.activity.common.OnMyWayActivity;
import com.velvatro.dotodo.application.courier.activity.common.PackageConfirmationActivity;
import com.velvatro.dotodo.application.courier.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.courier.service.LocationSenderService;
import com.velvatro.dotodo.application.courier.service.RegisterGCMTokenService;
import com.velvatro.dotodo.essentials.activity.rate.RateActivity;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.PackageStatus;
import com.velvatro.dotodo.essentials.fragment.container.SwipeableFragment;
import com.velvatro.dotodo.essentials.navigation.MenuNavigator;
import com.velvatro.dotodo.essentials.network.common.GetPackagesTask;
import com.velvatro.dotodo.essentials.view.edit.EditForm;
import com.velvatro.dotodo.testing.Reply;
import com.velvatro.dotodo.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import pl.aprilapps.easyphotopicker.EasyImage;

/** Each menu's job on the main screen of courier 100001, started as LoginScreenActivity starts it, menus chosen as the drawer does. */
@RunWith(RobolectricTestRunner.class)
public class CourierMenusTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own rule and its own stub
     * server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Kept so a test can save, destroy and rebuild the activity; start() and the recreation test
     * reassign it.
     */
    ActivityController<MainCourierActivity> controller;
    MainCourierActivity main;

    /**
     * Two login screens are built: the first stores the login, and the second, built with the push
     * intent, starts the main screen, whose intent carries the indicator on to
     * MainCourierActivity. A null indicator, as open() passes, still puts the "indicator" key,
     * with a null value.
     */
    void start(String indicator) {
        StubServerRule.login(Robolectric.buildActivity(LoginScreenActivity.class).setup().get(), "100001");
        Intent push = new Intent().putExtra("indicator", indicator);
        Intent started = shadowOf(Robolectric.buildActivity(LoginScreenActivity.class, push).setup().get()).getNextStartedActivity();
        // setup() runs create, start, postCreate, resume and visible, so the drawer and container
        // fragments are in place when main is read.
        controller = Robolectric.buildActivity(MainCourierActivity.class, started).setup();
        main = controller.get();
    }

    <T extends Fragment> T open(int menu) {
        // The cast to T is unchecked, so the caller must name the fragment class that matches the
        // menu index. The tests below use 0 for the market, 1 for pending, 2 for the list whose
        // tap opens OnMyWayActivity, 3 for in progress, 4 for completed and 6 for about.
        start(null);
        ((MenuNavigator) main.getFragmentManager().findFragmentById(R.id.navigation_drawer)).simulateMenuClick(menu);
        // A fragment commit runs later on the main thread; running the pending transactions here
        // makes shown() see the menu's fragment rather than the previous one.
        main.getFragmentManager().executePendingTransactions();
        return (T) shown();
    }

    Fragment shown() {
        return main.getFragmentManager().findFragmentById(R.id.container);
    }

    View view(int id) {
        return shown().getView().findViewById(id);
    }

    /** The page of a tab of the shown list menu, once its views are in. */
    SwipeableFragment page(int tab) {
        // The page's view exists only once the pager has attached it, hence the wait; the cast
        // assumes every tab page is a SwipeableFragment.
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) view(R.id.view_pager)).getAdapter()).getItem(tab);
        Reply.idleUntil(() -> page.getView() != null);
        return (SwipeableFragment) page;
    }

    ListView list(int tab) {
        return (ListView) page(tab).getView().findViewById(R.id.swipe_list_view);
    }

    /** The ids in the list once it holds a list other than the one given. */
    static List<String> ids(ListView list, ListAdapter before) {
        // Only a replaced adapter counts: null waits for the first adapter, and passing the
        // current one waits for a reload, so a list refreshed inside the same adapter would keep
        // this waiting.
        Reply.idleUntil(() -> list.getAdapter() != null && list.getAdapter() != before);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's view is built so the row binding runs for every item, not only the data
            // lookup; an exception there fails the test.
            list.getAdapter().getView(i, null, list);
            ids.add(((Pack) list.getAdapter().getItem(i)).id);
        }
        return ids;
    }

    /**
     * Clicks every row whose package id matches, passing the position also as the row id; an id
     * not in the list clicks nothing and does not fail.
     */
    static void tap(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((Pack) list.getAdapter().getItem(i)).id.equals(id))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Runs the action; the message of the alert dialog it leads to. */
    static String dialog(Runnable action) {
        // The count taken before the action lets the wait ignore dialogs already shown, so only a
        // dialog opened by this action ends it.
        int shown = ShadowDialog.getShownDialogs().size();
        action.run();
        Reply.idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
        // String.valueOf turns a null message into the text "null" rather than throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    IntentForResult started(Class<?> screen) {
        // Throws if nothing was started for a result, since started would then be null.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    List<Pack> server(PackageStatus status) {
        Reply reply = new Reply();
        // Reads the packages through the app's own GetPackagesTask, so the tests check what
        // reached the server rather than what a list shows; reply::set serves as the task's
        // callback.
        new GetPackagesTask(main, (GetPackagesTask.PackageCallbacks) reply::set, 0, status).execute();
        return reply.get(0);
    }

    @Test
    public void pushIndicatorOpensItsMenuAndTheTokenIsRegistered() {
        String[] indicators = {"pending", "active", "completed", "package_market", "other"};
        String[] titles = {"Pending", "In progress", "Completed", "Package market", "Package market"};
        Class<?>[] screens = {FragmentPending.class, FragmentInProgress.class, FragmentCompleted.class, FragmentPackageMarket.class, FragmentPackageMarket.class};
        for (int i = 0; i < indicators.length; i++) {
            start(indicators[i]);
            assertEquals(screens[i], shown().getClass());
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.titleFontView)).getText().toString());
            assertEquals(RegisterGCMTokenService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        }
    }

    @Test
    public void marketSortsItsTabsAndPlacesTheBid() {
        // The last known GPS fix is set next to p1, which is why the distance tab lists p1 first.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location nearP1 = new Location(LocationManager.GPS_PROVIDER);
        nearP1.setLatitude(40.711);
        nearP1.setLongitude(-74.009);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, nearP1);
        FragmentPackageMarket market = open(0);
        assertEquals(Arrays.asList("p2", "p1"), ids(list(0), null));
        ((TabLayout) view(R.id.sliding_tabs)).getTabAt(1).select();
        assertEquals(Arrays.asList("p1", "p2"), ids(list(1), null));
        ListAdapter byDistance = list(1).getAdapter();
        // With no fix left, refreshing the distance tab shows the location_not_reachable alert,
        // yet the list still reloads with a new adapter in the same order; ids() waits for that
        // reload by passing byDistance.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertEquals(main.getString(R.string.location_not_reachable), dialog(page(1)::onRefresh));
        assertEquals(Arrays.asList("p1", "p2"), ids(list(1), byDistance));

        // Tapping p2 on the first tab opens BidPackageActivity for a result. The result is fed
        // back by hand with the request code of that start, echoing the package the bid screen was
        // given.
        tap(list(0), "p2");
        IntentForResult bid = started(BidPackageActivity.class);
        Intent placed = new Intent().putExtra("bid_amount", "9.50").putExtra("package", bid.intent.getSerializableExtra("package"));
        assertEquals(main.getString(R.string.bid_placed), dialog(() -> market.onActivityResult(bid.requestCode, Activity.RESULT_OK, placed)));
        // The same intent, now with a zero amount, is refused with the message checked below; the
        // package extra stays in place.
        placed.putExtra("bid_amount", "0");
        assertEquals("A bid is a price above 0.", dialog(() -> market.onActivityResult(bid.requestCode, Activity.RESULT_OK, placed)));
    }

    @Test
    public void pendingAnswersReachTheServerAndLeaveTheList() {
        FragmentPending pending = open(1);
        ListView list = list(0);
        assertEquals(Arrays.asList("p3", "p4"), ids(list, null));
        // Each row holds the package, the answer and the ids expected to stay. For the decline row
        // subList(2, 2) is empty, so the list ends empty.
        String[][] answers = {{"p3", "confirm", "p4"}, {"p4", "decline"}};
        for (String[] answer : answers) {
            tap(list, answer[0]);
            IntentForResult asked = started(PackageConfirmationActivity.class);
            // Taken before the answer so that ids() waits for the reload the answer triggers.
            ListAdapter before = list.getAdapter();
            pending.onActivityResult(asked.requestCode, Activity.RESULT_OK, new Intent().putExtra("interaction", answer[1])
                    .putExtra("package", asked.intent.getSerializableExtra("package")));
            assertEquals(Arrays.asList(answer).subList(2, answer.length), ids(list, before));
        }
        // With the list empty, the page shows its pull-down label.
        assertEquals(View.VISIBLE, page(0).getView().findViewById(R.id.pull_down_label_tv).getVisibility());
        // The confirmed p3 now waits for pick-up on the server, and the declined p4 is back in the
        // market at index 2.
        assertEquals("p3", server(PackageStatus.waiting_for_courier_to_pick_up).get(0).id);
        assertEquals("p4", server(PackageStatus.in_package_market).get(2).id);
    }

    @Test
    public void pickUpTapOpensOnMyWay() {
        open(2);
        assertEquals(Arrays.asList("p5"), ids(list(0), null));
        tap(list(0), "p5");
        Intent onMyWay = shadowOf(main).getNextStartedActivity();
        assertEquals(OnMyWayActivity.class.getName(), onMyWay.getComponent().getClassName());
        assertEquals("p5", ((Pack) onMyWay.getSerializableExtra("package")).id);
    }

    /** Finishes the package in InProgressActivity and picks a delivery type; the dialog that follows. */
    AlertDialog finish(FragmentInProgress inProgress, String id, int type) {
        // In the tests, the negative button of the delivery-type alert leads to the password
        // dialog and the positive one to the camera.
        tap(list(0), id);
        inProgress.onActivityResult(started(InProgressActivity.class).requestCode, Activity.RESULT_OK, null);
        // The delivery-type alert is the latest one right after the result; waiting for it to
        // close lets the dialog it opens replace it as the latest.
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        types.getButton(type).performClick();
        Reply.idleUntil(() -> !types.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void inProgressFinishesByPasswordThenByPhoto() throws Exception {
        FragmentInProgress inProgress = open(3);
        assertEquals(Arrays.asList("p6", "p7"), ids(list(0), null));
        ListAdapter before = list(0).getAdapter();
        // Each try taps p6 again, since the refused "0000" leaves p6 in the list; "4821" is then
        // accepted.
        for (String password : new String[]{"0000", "4821"}) {
            AlertDialog ask = finish(inProgress, "p6", DialogInterface.BUTTON_NEGATIVE);
            ((EditText) shadowOf(ask).getView()).setText(password);
            assertEquals(password.equals("0000") ? "The password is not right." : main.getString(R.string.delivery_finished),
                    dialog(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        }
        assertEquals(Arrays.asList("p7"), ids(list(0), before));
        // No service is stopped while p7 is still in progress; the stop of LocationSenderService
        // is checked only after the last package finishes.
        assertNull(shadowOf(main.getApplication()).getNextStoppedService());

        before = list(0).getAdapter();
        finish(inProgress, "p7", DialogInterface.BUTTON_POSITIVE);
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera runs here, so a 400x200 JPEG is written to the file EasyImage treats as the
        // last photo taken, and the result below picks it up.
        ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "jpg", EasyImage.lastlyTakenButCanceledPhoto(main));
        assertEquals(main.getString(R.string.delivery_finished),
                dialog(() -> inProgress.onActivityResult(camera.requestCode, Activity.RESULT_OK, null)));
        assertEquals(LocationSenderService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(new ArrayList<>(), ids(list(0), before));
        String photo = null;
        // The uploaded photo's URL is read back from the delivered p7 on the server; the stored
        // picture is 100 pixels wide, not the 400 written.
        for (Pack p : server(PackageStatus.delivered)) if (p.id.equals("p7")) photo = p.verifImageUrl;
        assertEquals(100, ImageIO.read(new URL(photo)).getWidth());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedStillFinishesTheDelivery() throws Exception {
        FragmentInProgress inProgress = open(3);
        // The null argument only waits for the first list, so the row exists before finish() taps
        // it.
        ids(list(0), null);
        finish(inProgress, "p7", DialogInterface.BUTTON_POSITIVE);
        IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // Written before the recreation so the photo already exists when the result reaches the
        // new activity.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", EasyImage.lastlyTakenButCanceledPhoto(main));
        // Android recreates the screen behind the camera and hands the photo on before it resumes.
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        controller = Robolectric.buildActivity(MainCourierActivity.class, main.getIntent()).create(state).start().postCreate(state);
        shadowOf(controller.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        controller.resume();
        // main must point at the new activity, since server() builds its task on main.
        main = controller.get();
        // The test ends once the server's delivered packages include p7; the old activity's
        // inProgress fragment is not used after the recreation.
        Reply.idleUntil(() -> server(PackageStatus.delivered).stream().anyMatch(p -> p.id.equals("p7")));
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void completedShowsTheServersTotalsBetweenTheDatesAndSendsTheRating() {
        FragmentCompleted completed = open(4);
        // The completed menu has its own list id rather than a paged tab.
        ListView list = (ListView) view(R.id.swipe_list_view_completed);
        assertEquals(Arrays.asList("p8", "p9", "p10"), ids(list, null));
        EditForm from = (EditForm) view(R.id.date_from_statistic_view);
        from.setText("10/01/2026");
        ((EditForm) view(R.id.date_to_statistic_view)).setText("10/31/2026");
        // Both the package count text and the list must show the narrowed range before the ids are
        // read, so the wait checks both.
        Reply.idleUntil(() -> text(R.id.package_count_tv_view_statisctic).equals("1") && list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("p9"), ids(list, null));
        assertEquals(" $40.0 1 h 30 m 3.91", text(R.id.earnings_tv_view_statistic) + " " + text(R.id.time_spent_tv_view_statisctic) + text(R.id.miles_count_tv_view_statistic));

        // A start date after the end date is refused with the invalid_date_interval alert, and the
        // start field is emptied.
        assertEquals(main.getString(R.string.invalid_date_interval), dialog(() -> from.setText("11/15/2026")));
        assertEquals("", from.getInput());
        // Waits for the reload that the emptied start date triggers, before p9 is tapped.
        ids(list, list.getAdapter());
        tap(list, "p9");
        IntentForResult rate = started(RateActivity.class);
        // RateActivity receives the package under the key "pack", not "package" as the other
        // screens do.
        assertEquals("p9", ((Pack) rate.intent.getSerializableExtra("pack")).id);
        ListAdapter before = list.getAdapter();
        assertEquals(main.getString(R.string.rating_sent),
                dialog(() -> completed.onActivityResult(rate.requestCode, Activity.RESULT_OK, new Intent().putExtra("rating", "3"))));
        // After the rating is sent, the list reloads with p8 and p9.
        assertEquals(Arrays.asList("p8", "p9"), ids(list, before));
        // The rating goes in as the string "3" and comes back as the number 3 on p9, the second
        // row; the delta of 0 demands an exact match.
        assertEquals(3, ((Pack) list.getAdapter().getItem(1)).yourRating, 0);
    }

    @Test
    public void aboutLinksOpenTheirPages() {
        // About is menu 6. Each link starts an ACTION_VIEW intent for its page: one a web
        // document, one a store listing.
        open(6);
        String[] pages = {"http://courier-guide.example/images/frontend/guide1115.pdf", "market://details?id=com.google.android.apps.pdfviewer"};
        int[] links = {R.id.about_us_link_tv, R.id.pdf_reader_play_store};
        for (int i = 0; i < 2; i++) {
            view(links[i]).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(pages[i], opened.getDataString());
        }
    }
}
