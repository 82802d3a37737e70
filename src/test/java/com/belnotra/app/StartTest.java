/*
 * Covers the app's start: the splash screen compares its version with the server's answer and
 * either goes on to MainActivity, offers an update, or shows a toast and closes. Later tests check
 * that the first MainActivity creates a guest user and asks for the terms only once, that the
 * drawer opens each screen and shows the user's name, and how the keyPageName extra and back
 * presses on home behave.
 */
package com.belnotra.app;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belnotra.app.activity.FragmentAbout;
import com.belnotra.app.activity.FragmentHome;
import com.belnotra.app.activity.FragmentLogin;
import com.belnotra.app.activity.FragmentNewsList;
import com.belnotra.app.activity.FragmentPlantList;
import com.belnotra.app.activity.FragmentProfile;
import com.belnotra.app.activity.FragmentSearch;
import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.activity.SplashActivity;
import com.belnotra.app.database.AcceptTbl;
import com.belnotra.app.database.UserTbl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 3: the splash's version check, the first start and the main shell. */
public class StartTest extends AppTestBase {

    private SplashActivity splash() {
        // Builds the splash screen and runs it through setup, so its version request starts at
        // once.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void sameVersionGoesOnToMain() {
        SplashActivity splash = splash();
        // The expected label keeps the version string exactly, including the two spaces before
        // 1.0.
        assertEquals("نسخه  1.0", ((TextView) splash.findViewById(R.id.plash_activity_textview_ver)).getText().toString());
        MainActivity main = next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // MainActivity shows FragmentHome in its relativeLayout container on start.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.relativeLayout) instanceof FragmentHome);
    }

    @Test
    public void newerVersionOffersTheUpdateThatOpensTheStore() {
        // A latest version of 2, above the installed 1.0, makes the splash offer the update.
        server.setLatestVersion(2);
        SplashActivity splash = splash();
        waitFor(() -> shownAlert("بروز رسانی") != null);
        click(shownAlert("بروز رسانی"), AlertDialog.BUTTON_POSITIVE);
        // The positive button starts an intent whose data is the store's details link for the
        // app's package and finishes the splash.
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("bazaar://details?id=com.belnotra.app", store.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerVersionExitCloses() {
        server.setLatestVersion(2);
        SplashActivity splash = splash();
        waitFor(() -> shownAlert("بروز رسانی") != null);
        click(shownAlert("بروز رسانی"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // The negative button finishes the splash without starting anything.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void unreadableVersionAnswerShowsTheToastAndCloses() {
        // Maintenance makes the version answer unreadable: the splash shows a toast and closes
        // without going on.
        server.setMaintenance(true);
        SplashActivity splash = splash();
        waitFor(splash::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("در حال بروز رسانی"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noVersionAnswerGoesOn() {
        // With the server stopped, no version answer arrives, and the splash still goes on to
        // MainActivity.
        server.stop();
        next(splash(), MainActivity.class);
    }

    @Test
    public void firstStartMakesTheGuestAndAsksForTheTermsOnce() {
        MainActivity main = launch();
        // The first start saves a guest as user row 1 with the "not_register" email and records
        // one acceptance row.
        UserTbl guest = UserTbl.findById(UserTbl.class, 1);
        assertEquals("not_register", guest.useremail);
        assertEquals(1, AcceptTbl.count(AcceptTbl.class));
        // A second MainActivity finds the acceptance row, so it shows no terms alert and adds no
        // second user.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(shownAlert("موافقم"));
        assertEquals(1, UserTbl.count(UserTbl.class));
        assertFalse(main.isFinishing());
    }

    @Test
    public void disagreeingWithTheTermsCloses() {
        // Going through the splash leaves the terms alert showing. Declining it finishes the
        // activity and saves no acceptance row.
        MainActivity main = next(splash(), MainActivity.class);
        click(shownAlert("موافقم"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertEquals(0, AcceptTbl.count(AcceptTbl.class));
    }

    @Test
    public void drawerOpensEveryScreenAndShowsTheUser() {
        MainActivity main = launch();
        NavigationView nav = main.findViewById(R.id.nav_view);
        TextView title = nav.getHeaderView(0).findViewById(R.id.nav_header_main_user_title);
        assertEquals("کاربر میهمان", title.getText().toString());
        assertTrue(openFromDrawer(main, R.id.nav_plants) instanceof FragmentPlantList);
        assertTrue(openFromDrawer(main, R.id.nav_news) instanceof FragmentNewsList);
        assertTrue(openFromDrawer(main, R.id.nav_search) instanceof FragmentSearch);
        assertTrue(openFromDrawer(main, R.id.nav_user) instanceof FragmentLogin);
        assertTrue(openFromDrawer(main, R.id.nav_about) instanceof FragmentAbout);
        assertTrue(openFromDrawer(main, R.id.nav_home) instanceof FragmentHome);
        // The comment entry shows no fragment; it starts an ACTION_EDIT intent with the same store
        // link.
        openFromDrawer(main, R.id.nav_comment);
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, comment.getAction());
        assertEquals("bazaar://details?id=com.belnotra.app", comment.getDataString());

        signIn();
        // A fresh MainActivity is built after signIn so the header is read from a screen created
        // with the signed-in user. The user entry then opens the profile instead of login.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        nav = signedIn.findViewById(R.id.nav_view);
        title = nav.getHeaderView(0).findViewById(R.id.nav_header_main_user_title);
        assertEquals("سارا رضایی", title.getText().toString());
        assertTrue(openFromDrawer(signedIn, R.id.nav_user) instanceof FragmentProfile);
    }

    @Test
    public void keyPageNameOpensLogin() {
        launch();
        // The keyPageName extra "FragmentLogin" makes MainActivity open the login screen instead
        // of home.
        Intent intent = new Intent().putExtra("keyPageName", "FragmentLogin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(main) instanceof FragmentLogin);
    }

    @Test
    public void backTwiceOnHomeLeaves() {
        MainActivity main = launch();
        // Only ACTION_UP back events are dispatched to the home fragment's root view: the first
        // leaves the activity running, the second finishes it.
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        FragmentHome home = (FragmentHome) shown(main);
        home.rootView.dispatchKeyEvent(up);
        assertFalse(main.isFinishing());
        home.rootView.dispatchKeyEvent(up);
        assertTrue(main.isFinishing());
    }
}
