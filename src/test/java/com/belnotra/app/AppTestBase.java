package com.belnotra.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.activity.SplashActivity;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.FavPostModel;
import com.belnotra.app.services.api.RetroClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server of stubs/, reached through the proxy
 * setting, the way a user starts it: SplashActivity first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // Home's slider keeps its timer running after the test; with the screens' windows gone,
        // its later moves reach no window while the next test is set up
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds or ten seconds pass. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a second, enough for an answer from this machine to arrive. */
    protected void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The activity that the given one started, once it has, created and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
    }

    /** Starts the app from its launcher screen and returns the main screen, its terms agreed once. */
    protected MainActivity launch() {
        return launchController().get();
    }

    /** launch(), keeping the main screen's controller so that a test can pause and resume it. */
    protected ActivityController<MainActivity> launchController() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, nextIntent(splash, MainActivity.class)).setup();
        click(shownAlert("موافقم"), AlertDialog.BUTTON_POSITIVE);
        return main;
    }

    /** The newest showing support AlertDialog whose positive button says the given text, or null. */
    protected static AlertDialog shownAlert(String positiveText) {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && positiveText.contentEquals(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText())) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    protected void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** The seed plants, newest (postModified) first, as the server lists them. */
    protected static final List<String> NEWEST_PLANTS =
            Arrays.asList("آویشن", "سنبل الطیب", "نعناع", "زنجبیل", "گل گاوزبان", "بابونه");

    /** Makes UserTbl row 1 the server's user 7, as a login leaves it. */
    protected static void signIn() {
        UserTbl user = UserTbl.findById(UserTbl.class, 1);
        user.userid = 7;
        user.useremail = "sara@example.com";
        user.userpass = "secret12";
        user.firstname = "سارا";
        user.lastname = "رضایی";
        user.save();
    }

    /** Marks a favourite on the server through the app's own API client, as another device would. */
    protected static void addFavourite(int userId, int postId) throws IOException {
        FavPostModel model = new FavPostModel();
        model.setUser_id(userId);
        model.setPost_id(postId);
        model.action = "addFav";
        model.setError("YOUR_APP_KEY");
        assertEquals("fav-set", RetroClient.getApiService().getFavSetResponse(model).execute()
                .body().getFavSetResponse().get(0).getError());
    }

    protected Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.relativeLayout);
    }

    protected Fragment openFromDrawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shown(main);
    }

    /** The titles of a plant list's rows, each row bound by the list's own adapter. */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.item_recyclerview_main_title)).getText().toString());
        }
        return titles;
    }

    /** The laid-out row at that adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " not laid out", row);
        return row;
    }

    /** A finger's tap (down, then up) on the middle of the row at that position. */
    protected static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, down + 40 * action, action, x, y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** The reload dialog's positive text, R.string.reload_action_btn_name. */
    protected static String reloadText(Activity activity) {
        return activity.getString(R.string.reload_action_btn_name);
    }

    /** Waits for the given activity to start one of that class, and takes its intent (not run). */
    protected Intent nextIntent(Activity from, Class<?> type) {
        waitFor(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && intent.getComponent() != null
                    && type.getName().equals(intent.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }
}
