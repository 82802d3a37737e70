/*
 * Covers login, registration and the profile screen. The tests fill fields in MainActivity, press
 * buttons, and read the outcome from toasts, the user table's row 1, the server's copy of the
 * user, and a new MainActivity started after success. Whether a press sent a request is judged by
 * counting progress dialogs shown before and after it, so local validation can be told apart from
 * a server refusal. The main field holds the activity of the current test and must be set by
 * launch, openRegister or openProfile before any helper that reads it.
 */
package com.belnotra.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belnotra.app.activity.FragmentHome;
import com.belnotra.app.activity.FragmentLogin;
import com.belnotra.app.activity.FragmentProfile;
import com.belnotra.app.activity.FragmentRegisterUser;
import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.database.PlantListItemTbl;
import com.belnotra.app.database.UserTbl;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11 to 13: login, registration and the profile. */
public class UserTest extends AppTestBase {

    private static final String SARA = "sara@example.com";
    private static final String NEW = "new@example.com";
    private static final String LOGGED_IN = "سارا رضایی\n وارد حساب کاربری خود شدید.";
    /**
     * Nineteen letters, the longest family name registration accepts. Adding one more letter must
     * be refused.
     */
    private static final String NINETEEN = "ابپتثجچحخدذرزژسشصضط";

    private MainActivity main;

    private static String header(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_main_user_title)).getText().toString();
    }

    private static String toast() {
        // String.valueOf turns a missing toast into the text "null", so comparisons never meet a
        // null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static UserTbl row1() {
        // The app keeps the current user, guest or signed in, in row 1.
        return UserTbl.findById(UserTbl.class, 1);
    }

    /**
     * The progress-dialog count read by the last press, compared by nothingSent.
     */
    private int requestsBefore;

    /** The progress dialogs shown so far: the app shows one with every request it sends. */
    private static int requests() {
        // getShownDialogs lists every dialog shown so far, so this count only grows, and a
        // difference of zero after a press means no request.
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) count++;
        }
        return count;
    }

    /** Taps a button that may send a request, counting the requests sent before. */
    private void press(View button) {
        // The count is taken before the click, because a request shows its progress dialog during
        // the click.
        requestsBefore = requests();
        click(button);
    }

    private boolean nothingSent() {
        return requests() == requestsBefore;
    }

    private void type(int id, String text) {
        EditText field = main.findViewById(id);
        // Clears any earlier error first, so a later assertRefused sees only the error set by the
        // new attempt.
        field.setError(null);
        field.setText(text);
    }

    private void login(String email, String pass) {
        main = launch();
        assertTrue(openFromDrawer(main, R.id.nav_user) instanceof FragmentLogin);
        type(R.id.login_fragment_email, email);
        type(R.id.login_fragment_password, pass);
        // Pressing login does not go through press, so login tests do not count requests.
        click(main.findViewById(R.id.login_fragment_login_button));
    }

    @Test
    public void loginSavesTheUserAndReopensMain() {
        login(SARA, "secret12");
        MainActivity again = next(main, MainActivity.class);
        assertTrue(main.isFinishing());
        UserTbl user = row1();
        // The server answers with user id 7, and that id is stored in row 1.
        assertEquals(7, user.userid);
        assertEquals(SARA, user.useremail);
        assertEquals("سارا", user.firstname);
        assertEquals("رضایی", user.lastname);
        assertEquals("سارا رضایی", header(again));
    }

    @Test
    public void refusedLoginShowsTheServersMessageAndRegisterOpensRegistration() {
        // A wrong password shows the server's message as a toast, starts nothing and leaves row 1
        // a guest.
        login(SARA, "wrong-pass");
        waitFor(() -> "ایمیل یا رمز عبور اشتباه است.".equals(toast()));
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("not_register", row1().useremail);
        click(main.findViewById(R.id.login_fragment_register_button));
        assertTrue(shown(main) instanceof FragmentRegisterUser);
    }

    private static final String NO_SERVER = "ارتباط با سرور مقدور نمیباشد";

    /** Waits for a toast after the given count of toasts to say that the server can't be reached. */
    private void waitForNoServer(int toastsBefore) {
        // Also requires a newer toast than the given count, so an identical earlier toast cannot
        // satisfy the wait.
        waitFor(() -> ShadowToast.shownToastCount() > toastsBefore && NO_SERVER.equals(toast()));
    }

    @Test
    public void loginAndRegisterOnAServerErrorSayTheServerCantBeReached() {
        main = launch();
        openFromDrawer(main, R.id.nav_user);
        // Maintenance starts after the login screen opens, so both the login and the registration
        // request fail.
        server.setMaintenance(true);
        type(R.id.login_fragment_email, SARA);
        type(R.id.login_fragment_password, "secret12");
        press(main.findViewById(R.id.login_fragment_login_button));
        waitForNoServer(0);
        assertFalse(main.isFinishing());

        click(main.findViewById(R.id.login_fragment_register_button));
        // Registration must show its own no-server toast, so the count is taken after the login's
        // toast.
        int toasts = ShadowToast.shownToastCount();
        register(NEW, "سارا", "رضایی", "pass1234", "pass1234");
        waitForNoServer(toasts);
        assertFalse(main.isFinishing());
        assertEquals("not_register", row1().useremail);
    }

    @Test
    public void turningTheScreenBeforeRegistrationsAnswerStillSavesTheUser() {
        ActivityController<MainActivity> controller = launchController();
        main = controller.get();
        openFromDrawer(main, R.id.nav_user);
        click(main.findViewById(R.id.login_fragment_register_button));
        // The registration answer is held until after the activity is recreated, as on a screen
        // turn. Row 1 must still receive the new email once the answer is released.
        server.hold();
        register(NEW, "سارا", "رضایی", "pass1234", "pass1234");
        controller.recreate();
        server.release();
        waitFor(() -> NEW.equals(row1().useremail));
        settle();
    }

    private void openRegister() {
        main = launch();
        openFromDrawer(main, R.id.nav_user);
        click(main.findViewById(R.id.login_fragment_register_button));
    }

    /** Fills the form and presses register. */
    private void register(String email, String name, String family, String pass, String again) {
        type(R.id.register_fragment_email, email);
        type(R.id.register_fragment_name, name);
        type(R.id.register_fragment_family, family);
        type(R.id.register_fragment_password, pass);
        type(R.id.register_fragment_password_again, again);
        press(main.findViewById(R.id.register_fragment_register_button));
    }

    private void assertRefused(int field) {
        // A refused field carries an error and no progress dialog was shown, so validation stopped
        // the request before it left.
        assertNotNull(((EditText) main.findViewById(field)).getError());
        assertTrue(nothingSent());
    }

    @Test
    public void registerCreatesTheUserAndReopensMain() {
        openRegister();
        // 2 and 19 letters are the shortest and longest names allowed
        register(NEW, "تا", NINETEEN, "pass1234", "pass1234");
        MainActivity again = next(main, MainActivity.class);
        assertTrue(main.isFinishing());
        JsonObject user = server.user(NEW);
        assertEquals("تا", user.get("first_name").getAsString());
        assertEquals(NINETEEN, user.get("last_name").getAsString());
        assertEquals(NEW, row1().useremail);
        // Row 1 keeps the id that the server gave the new user, not a locally made one.
        assertEquals(user.get("user_id").getAsInt(), row1().userid);
        assertEquals("تا " + NINETEEN, header(again));
    }

    @Test
    public void registerChecksBlockTheRequestAndATakenEmailIsRefused() {
        openRegister();
        // Each refusal below comes from a single bad field: an email without a domain ending, a
        // Latin name, a Persian digit in the family name, a one-letter name, a twenty-letter
        // family name and passwords that differ. None of them reaches the server.
        register("new@example", "سارا", "رضایی", "pass1234", "pass1234");
        assertRefused(R.id.register_fragment_email);
        register(NEW, "Sara", "رضایی", "pass1234", "pass1234");
        assertRefused(R.id.register_fragment_name);
        register(NEW, "سارا", "رضایی۲", "pass1234", "pass1234");
        assertRefused(R.id.register_fragment_family);
        register(NEW, "س", "رضایی", "pass1234", "pass1234");
        assertRefused(R.id.register_fragment_name);
        register(NEW, "سارا", NINETEEN + "ظ", "pass1234", "pass1234");
        assertRefused(R.id.register_fragment_family);
        register(NEW, "سارا", "رضایی", "pass1234", "pass12345");
        assertRefused(R.id.register_fragment_password_again);
        assertNull(server.user(NEW));

        // A taken email passes local checks and is sent. The server's refusal shows as a toast and
        // leaves both the existing user and row 1 unchanged.
        register(SARA, "سارا", "رضایی", "pass1234", "pass1234");
        assertFalse(nothingSent()); // this one is sent
        waitFor(() -> "این ایمیل قبلا ثبت شده است.".equals(toast()));
        assertFalse(main.isFinishing());
        assertEquals("not_register", row1().useremail);
        assertEquals("secret12", server.user(SARA).get("user_pass").getAsString());
        assertNull(server.user(NEW));
    }

    /** Signs the seed user in locally, rebuilds the main screen and opens the profile from the drawer. */
    private void openProfile() {
        // signIn only changes local data, so a new MainActivity is built for the drawer to open
        // the profile instead of login.
        launch();
        signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(openFromDrawer(main, R.id.nav_user) instanceof FragmentProfile);
    }

    /** The showing dialog that holds the given field (the "تایید" dialogs differ only by it). */
    private static AlertDialog dialogWith(int field) {
        // Several dialogs share the same button text, so the field passed in confirms which one
        // was found.
        AlertDialog dialog = shownAlert("تایید");
        assertNotNull(dialog.findViewById(field));
        return dialog;
    }

    private void enterPassword(String pass) {
        AlertDialog dialog = dialogWith(R.id.dialog_layout_get_pass_profile);
        ((EditText) dialog.findViewById(R.id.dialog_layout_get_pass_profile)).setText(pass);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private void signInToProfile() {
        openProfile();
        enterPassword("secret12");
        waitFor(() -> LOGGED_IN.equals(toast()));
    }

    @Test
    public void profileAsksThePasswordFirst() {
        openProfile();
        AlertDialog first = dialogWith(R.id.dialog_layout_get_pass_profile);
        // An empty password gives a toast and a new password dialog instance rather than keeping
        // the first.
        enterPassword("");
        assertEquals("رمز عبوررا وارد کنید", toast());
        assertNotSame(first, dialogWith(R.id.dialog_layout_get_pass_profile));
        enterPassword("secret12");
        waitFor(() -> LOGGED_IN.equals(toast()));
        assertTrue(shown(main) instanceof FragmentProfile);
        click(main.findViewById(R.id.profile_fragment_change_home_button));
        assertTrue(shown(main) instanceof FragmentHome);

        assertTrue(openFromDrawer(main, R.id.nav_user) instanceof FragmentProfile);
        // Cancelling the password dialog leaves the profile and returns to home.
        click(dialogWith(R.id.dialog_layout_get_pass_profile), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shown(main) instanceof FragmentHome);
    }

    private void newName(String name) {
        click(main.findViewById(R.id.profile_fragment_change_edit_name_button));
        AlertDialog dialog = shownAlert("تایید");
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private void newPassword(String pass, String again) {
        click(main.findViewById(R.id.profile_fragment_change_pass_button));
        AlertDialog dialog = dialogWith(R.id.dialog_layout_password);
        ((EditText) dialog.findViewById(R.id.dialog_layout_password)).setText(pass);
        ((EditText) dialog.findViewById(R.id.dialog_layout_password_again)).setText(again);
        press(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** A field of the stand-in's copy of the seed user. */
    private String stored(String key) {
        return server.user(SARA).get(key).getAsString();
    }

    @Test
    public void profileEditsTheNameAndThePassword() {
        signInToProfile();
        TextView name = main.findViewById(R.id.profile_fragment_name);

        // A Latin name is refused locally with a toast, and neither the profile text nor the
        // drawer header changes.
        newName("Sara");
        assertEquals("نام را به صورت فارسی وارد کنید.", toast());
        assertTrue(nothingSent());
        assertEquals("سارا", name.getText().toString());
        assertEquals("سارا رضایی", header(main));

        newName("مریم");
        assertFalse(nothingSent());
        // An accepted name updates the screen and the header at once. The server and row 1 only
        // catch up later, hence the wait, and the family name stays unchanged.
        assertEquals("مریم", name.getText().toString());
        assertEquals("مریم رضایی", header(main));
        waitFor(() -> "مریم".equals(stored("first_name")) && "مریم".equals(row1().firstname));
        assertEquals("رضایی", stored("last_name"));

        String refused = "رمز عبورهای وارد شده باید با هم یکسان و بیشتر از 6 کاراکتر باشد";
        // Differing passwords, then equal passwords of five characters, are both refused locally
        // with the same toast. The password dialog stays open, and the server's password remains
        // the old one.
        newPassword("abcdef", "abcdeg");
        assertEquals(refused, toast());
        assertTrue(nothingSent());
        AlertDialog askedAgain = dialogWith(R.id.dialog_layout_password);
        click(askedAgain, AlertDialog.BUTTON_NEGATIVE);
        newPassword("abcde", "abcde");
        assertEquals(refused, toast());
        assertTrue(nothingSent());
        assertNotNull(dialogWith(R.id.dialog_layout_password));
        assertEquals("secret12", stored("user_pass"));
        click(dialogWith(R.id.dialog_layout_password), AlertDialog.BUTTON_NEGATIVE);

        // Six equal characters are accepted. Changing the password leaves the first name already
        // saved.
        newPassword("abcdef", "abcdef");
        waitFor(() -> "abcdef".equals(stored("user_pass")));
        assertEquals("مریم", stored("first_name"));
    }

    @Test
    public void profileOnAServerErrorSaysSoAndAsksThePasswordAgain() {
        signInToProfile();
        server.setMaintenance(true);
        int toasts = ShadowToast.shownToastCount();
        newName("مریم");
        waitForNoServer(toasts);
        // The failed name change leaves row 1's first name as it was.
        assertEquals("سارا", row1().firstname);

        Fragment profile = openFromDrawer(main, R.id.nav_user);
        toasts = ShadowToast.shownToastCount();
        enterPassword("secret12");
        waitForNoServer(toasts);
        // A failed password check during profile sign-in shows a different screen from the profile
        // fragment that asked, and the password dialog is showing again.
        assertNotSame(profile, shown(main));
        assertNotNull(dialogWith(R.id.dialog_layout_get_pass_profile));
    }

    @Test
    public void logoutMakesAGuestAndClearsLocalFavourites() {
        signInToProfile();
        // A local plant row saved as a favourite before logout must end with favpost false.
        PlantListItemTbl favourite = new PlantListItemTbl(101, "بابونه", "", true, false, 1);
        favourite.save();
        click(main.findViewById(R.id.profile_fragment_change_logout_button));
        click(shownAlert("خروج از حساب"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("not_register", row1().useremail);
        assertFalse(PlantListItemTbl.findById(PlantListItemTbl.class, favourite.getId()).favpost);
        // Logout sets row 1 back to the guest email, finishes the activity, and the next
        // MainActivity shows the guest header.
        assertTrue(main.isFinishing());
        assertEquals("کاربر میهمان", header(next(main, MainActivity.class)));
    }
}
