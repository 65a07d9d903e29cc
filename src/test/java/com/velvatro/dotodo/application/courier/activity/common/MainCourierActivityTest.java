/*
 * Robolectric test of the courier main screen, run against the stub server rule. It logs in a
 * known courier, takes the intent the login screen starts, and builds MainCourierActivity from it.
 * It then walks the navigation drawer. Each of the seven rows must show its title and a left icon.
 * A simulated click on a row must bring up the matching fragment and set the toolbar title. loaded
 * is polled through Reply.idleUntil until the fragment's view exists and, for list screens, every
 * row of the list has drawn.
 */
package com.velvatro.dotodo.application.courier.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvatro.dotodo.application.courier.R;
import com.velvatro.dotodo.application.courier.activity.reglogin.LoginScreenActivity;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentAbout;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentCompleted;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentInProgress;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentPackageMarket;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentPending;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentPickUp;
import com.velvatro.dotodo.application.courier.fragment.menu.FragmentSettings;
import com.velvatro.dotodo.essentials.navigation.MenuNavigator;
import com.velvatro.dotodo.testing.Reply;
import com.velvatro.dotodo.testing.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainCourierActivityTest {

    @Rule
    public StubServerRule stubServer = new StubServerRule();

    @Test
    public void drawerListsTheSevenMenusAndEachScreenOpens() {
        // The first login screen only serves as a context for logging in; with the session in
        // place, the login screen built next forwards to the main screen.
        StubServerRule.login(Robolectric.buildActivity(LoginScreenActivity.class).setup().get(), "100001");
        Intent started = shadowOf(Robolectric.buildActivity(LoginScreenActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainCourierActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the login screen sent, so the main screen gets the same extras it
        // would get in the app.
        final MainCourierActivity main = Robolectric.buildActivity(MainCourierActivity.class, started).setup().get();

        // Parallel arrays: titles[i] is the drawer row and toolbar title for screens[i], in drawer
        // order.
        String[] titles = {"Package market", "Pending", "Pick up", "In progress", "Completed", "Settings", "About"};
        Class<?>[] screens = {FragmentPackageMarket.class, FragmentPending.class, FragmentPickUp.class,
                FragmentInProgress.class, FragmentCompleted.class, FragmentSettings.class, FragmentAbout.class};
        // The drawer's ListView is reached by the navigation_drawer id.
        ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
        assertEquals(titles.length, drawer.getAdapter().getCount());
        // The same id also finds the MenuNavigator fragment, which performs the row clicks.
        MenuNavigator navigator = (MenuNavigator) main.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        for (int i = 0; i < titles.length; i++) {
            TextView row = (TextView) drawer.getAdapter().getView(i, null, drawer);
            assertEquals(titles[i], row.getText().toString());
            // Index 0 of getCompoundDrawables is the left drawable, so each row must have an icon
            // there.
            assertNotNull(row.getCompoundDrawables()[0]);
            navigator.simulateMenuClick(i);
            final Class<?> screen = screens[i];
            // Waits until the fragment transaction and the screen's first load have completed;
            // only then is the toolbar title compared.
            Reply.idleUntil(() -> loaded(main, screen));
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.titleFontView)).getText().toString());
        }
    }

    /** The menu's fragment is shown and, for a package list, its first download is in and its rows draw. */
    private static boolean loaded(MainCourierActivity main, Class<?> screen) {
        // Only the fragment in container counts; the drawer's fragment lives elsewhere.
        Fragment shown = main.getFragmentManager().findFragmentById(R.id.container);
        View view = shown == null ? null : shown.getView();
        // A shown fragment of the wrong class, such as the previous menu's screen, counts as not
        // loaded yet.
        if (view == null || shown.getClass() != screen) return false;
        // The completed list uses its own id; this lookup runs before the settings and about
        // check, so on those screens it may find nothing.
        ListView list = (ListView) view.findViewById(screen == FragmentCompleted.class ? R.id.swipe_list_view_completed : R.id.swipe_list_view);
        // Settings and About have no package list, so a created view is enough.
        if (screen == FragmentSettings.class || screen == FragmentAbout.class) return true;
        // No adapter yet means the first download has not arrived.
        if (list == null || list.getAdapter() == null) return false;
        ListAdapter rows = list.getAdapter();
        // Drawing each row makes a row that fails to bind throw inside the test.
        for (int j = 0; j < rows.getCount(); j++) rows.getView(j, null, list);
        return true;
    }
}
