/*
 * Exercises the plant list screen and its row adapter under Robolectric. Each test launches
 * MainActivity, opens the list from the drawer and waits until the screen and the local
 * PlantListItemTbl table both hold six plants. It then acts on rows, the category-type dialog,
 * pull-to-refresh or a row's heart. Server behaviour is steered through the inherited server field
 * (stop, hold, maintenance, added favourites), and outcomes are read from started intents, shown
 * alerts, toasts and the adapter's dialog. Where the screen offers no public hook,
 * ReflectionHelpers reads private fields.
 */
package com.belnotra.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belnotra.app.activity.DetailPlantActivity;
import com.belnotra.app.activity.FragmentLogin;
import com.belnotra.app.activity.FragmentPlantList;
import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.activity.OfflineActivity;
import com.belnotra.app.database.PlantListItemTbl;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.services.adapter.RecyclerAdapterPlantListSmall;
import com.belnotra.app.services.dialogs.ShowDialogs;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: the plant list (FragmentPlantList) and its rows (RecyclerAdapterPlantListSmall). */
public class PlantListTest extends AppTestBase {

    /**
     * Looks the RecyclerView up through the fragment's rootView on every call instead of keeping a
     * reference.
     */
    private static RecyclerView rows(FragmentPlantList list) {
        return list.rootView.findViewById(R.id.fragment_list_recyclerview);
    }

    /** Opens the unfiltered list; waits for all plants in table and list, the list unchanged for ten looks. */
    private FragmentPlantList openPlantList(MainActivity main) {
        // The drawer helper returns a plain Fragment, so the cast assumes nav_plants always shows
        // FragmentPlantList.
        FragmentPlantList list = (FragmentPlantList) openFromDrawer(main, R.id.nav_plants);
        // One-element arrays let the polling lambda keep state between looks, since a lambda may
        // capture only effectively final locals.
        Object[] last = {null};
        int[] same = {0};
        waitFor(() -> {
            RecyclerView.Adapter now = rows(list).getAdapter();
            // Compares adapters by identity: a newly set adapter resets the count to 0. If the
            // adapter is replaced on look 3, ten more looks with that same adapter are needed
            // before the wait ends.
            same[0] = now == last[0] ? same[0] + 1 : 0;
            last[0] = now;
            // All four must hold together: a non-null adapter with six rows, six stored plants and
            // ten unchanged looks. A late second load therefore cannot swap the adapter after the
            // test has started acting on rows.
            return now != null && now.getItemCount() == 6 && PlantListItemTbl.count(PlantListItemTbl.class) == 6 && same[0] >= 10;
        });
        return list;
    }

    private RecyclerView openTypeDialog(FragmentPlantList list) {
        // The button field's spelling is used exactly as the fragment declares it.
        click(list.categegory_type_btn);
        // The type dialog is found by its button text, and its RecyclerView is returned so tests
        // can tap entries by position.
        return shownAlert("بیخیال").findViewById(R.id.dialog_filter_plant_category_type_recyclerview);
    }

    private static void pullToRefresh(FragmentPlantList list) {
        // Reads the private mListener field of SwipeRefreshLayout and calls it directly, so a
        // refresh runs without simulating a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(list.swipeRefreshLayout, "mListener");
        listener.onRefresh();
    }

    private static ImageButton heart(RecyclerView rows, int position) {
        return row(rows, position).findViewById(R.id.recyclerview_main_item_favorite_btn);
    }

    @Test
    public void unfilteredListFillsTheLocalTableOnANewInstallAndKeepsItsScrollOnReturn() {
        ActivityController<MainActivity> controller = launchController();
        MainActivity main = controller.get();
        // Zero rows before the list opens stands for a new install, so the six rows checked next
        // can only come from the list's own load.
        assertEquals(0, PlantListItemTbl.count(PlantListItemTbl.class));
        FragmentPlantList list = openPlantList(main);
        Set<Integer> stored = new TreeSet<>();
        // A TreeSet sorts the stored post ids, so the check does not depend on the order in which
        // rows were saved.
        for (PlantListItemTbl plant : PlantListItemTbl.listAll(PlantListItemTbl.class)) stored.add(plant.postid);
        assertEquals("[101, 102, 103, 104, 105, 106]", stored.toString());
        assertEquals(NEWEST_PLANTS, titles(rows(list)));

        // a finger on row 4 opens its plant, and coming back shows row 2 at the top
        tap(rows(list), 4);
        // The extras are compared as strings: row 4 carries post id "103", and a card tap sends
        // keyIsShare "false".
        Intent detail = nextIntent(main, DetailPlantActivity.class);
        assertEquals("103", detail.getStringExtra("keyPostId"));
        assertEquals("false", detail.getStringExtra("keyIsShare"));
        // Pausing and resuming imitates coming back from the detail screen. Idling the main looper
        // lets any posted restore work run before the first visible row is read.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((LinearLayoutManager) rows(list).getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void categoryTypeDialogOpensAllTheLoginOfferOrATaxonomysTerms() {
        MainActivity main = launch();
        FragmentPlantList list = openPlantList(main);
        RecyclerView types = openTypeDialog(list);
        // Six entries in the type dialog, indexed by the tests below: 0 all, 1 favourites, 4
        // effective_treatment.
        assertEquals(6, types.getAdapter().getItemCount());

        tap(types, 0); // all
        // "All" replaces the screen with a new fragment instance, and null arguments mark it as
        // unfiltered.
        FragmentPlantList all = (FragmentPlantList) shown(main);
        assertNotSame(list, all);
        assertNull(all.getArguments());

        tap(openTypeDialog(all), 1); // fav_list, for a guest
        // For a guest, the favourites entry shows the static ShowDialogs.pDialog instead of
        // loading, and its confirm button leads to FragmentLogin.
        assertTrue(ShowDialogs.pDialog.isShowing());
        click(ShowDialogs.pDialog.findViewById(R.id.confirm_button));
        assertTrue(shown(main) instanceof FragmentLogin);

        // The login screen is now showing, so the list is reopened before the next dialog.
        list = openPlantList(main);
        tap(openTypeDialog(list), 4); // effective_treatment
        // The type dialog uses the same button text. Waiting until the found alert also has a
        // title view tells the loaded terms dialog apart from it.
        waitFor(() -> shownAlert("بیخیال") != null && shownAlert("بیخیال").findViewById(R.id.dialog_filter_plant_category_type_title) != null);
        AlertDialog terms = shownAlert("بیخیال");
        assertEquals("مفید در درمان بیماری ها",
                ((TextView) terms.findViewById(R.id.dialog_filter_plant_category_type_title)).getText().toString());
        RecyclerView termRows = terms.findViewById(R.id.dialog_filter_plant_category_type_recyclerview);
        // The chosen type has three terms.
        assertEquals(3, termRows.getAdapter().getItemCount());
    }

    @Test
    public void favouritesShowTheToastWhenEmptyOnlyTheFavouritesOtherwiseAndTheRetryScreenOffline() throws Exception {
        MainActivity main = launch();
        // Signing in makes the favourites entry load a list instead of offering login.
        signIn();
        FragmentPlantList list = openPlantList(main);

        tap(openTypeDialog(list), 1);
        FragmentPlantList favourites = (FragmentPlantList) shown(main);
        // The favourites screen is a new fragment whose "tax" argument is "fav".
        assertEquals("fav", favourites.getArguments().getString("tax"));
        waitFor(() -> "لیست مورد علاقه ها خالی می باشد.".equals(ShadowToast.getTextOfLatestToast()));
        // An empty favourites answer only shows the toast and never sets an adapter.
        assertNull(rows(favourites).getAdapter());

        // Favourites are added for user 7, the signed-in user, then fetched again by choosing the
        // entry once more. The expected titles follow the order they were added: 105, then 101.
        addFavourite(7, 105);
        addFavourite(7, 101);
        tap(openTypeDialog(favourites), 1);
        FragmentPlantList filled = (FragmentPlantList) shown(main);
        waitFor(() -> rows(filled).getAdapter() != null);
        assertEquals(Arrays.asList("زنجبیل", "بابونه"), titles(rows(filled)));

        // With the server stopped, the favourites request fails, and the retry screen receives the
        // caller's name in keyActivity.
        server.stop();
        tap(openTypeDialog(filled), 1);
        Intent offline = nextIntent(main, OfflineActivity.class);
        assertEquals("MainActivity", offline.getStringExtra("keyActivity"));
    }

    @Test
    public void pullToRefreshReloadsAndAFailingRequestOpensTheReloadDialog() throws Exception {
        MainActivity main = launch();
        signIn();
        FragmentPlantList list = openPlantList(main);
        // Row 0 starts with the border heart, since nothing is a favourite yet.
        assertEquals(R.drawable.ic_favorite_border_w_24dp, resId(heart(rows(list), 0).getDrawable()));

        addFavourite(7, 104); // آویشن, the first row
        // The refresh must fetch the new favourite state, turning row 0's heart into the filled
        // icon.
        pullToRefresh(list);
        waitFor(() -> resId(heart(rows(list), 0).getDrawable()) == R.drawable.ic_favorite);

        server.stop();
        pullToRefresh(list);
        // The reload dialog's text comes from the base helper, so the alert can be found by it.
        String reload = reloadText(main);
        waitFor(() -> shownAlert(reload) != null);
        // The positive button rebuilds the list with a new fragment instance rather than reusing
        // the old one.
        click(shownAlert(reload), AlertDialog.BUTTON_POSITIVE);
        FragmentPlantList again = (FragmentPlantList) shown(main);
        assertNotSame(list, again);
    }

    @Test
    public void serverErrorsCloseTheProgressOrOfferTheRetry() {
        MainActivity main = launch();
        signIn();
        // Type 4 opens its terms; term 0 then opens a filtered list.
        tap(openTypeDialog(openPlantList(main)), 4); // effective_treatment's terms
        waitFor(() -> shownAlert("بیخیال") != null && shownAlert("بیخیال").findViewById(R.id.dialog_filter_plant_category_type_title) != null);
        tap(shownAlert("بیخیال").findViewById(R.id.dialog_filter_plant_category_type_recyclerview), 0);
        FragmentPlantList filtered = (FragmentPlantList) shown(main);
        // Waits for the filtered list to show rows before maintenance is switched on, so only the
        // requests made afterwards fail.
        waitFor(() -> rows(filtered).getAdapter() != null && rows(filtered).getAdapter().getItemCount() > 0);
        server.setMaintenance(true);

        // the heart: its dialog turns into the retry
        RecyclerAdapterPlantListSmall adapter = (RecyclerAdapterPlantListSmall) rows(filtered).getAdapter();
        click(heart(rows(filtered), 0));
        // The heart's own dialog is reused: on failure its title changes to the error text rather
        // than a new dialog opening.
        waitFor(() -> "خطا در برقراری ارتباط".equals(adapter.pDialog.getTitleText()));
        adapter.pDialog.dismiss();
        // the term button's request and the type dialog's request close their progress
        click(filtered.categegory_btn);
        // Both progress dialogs are private: the fragment's pb field is read from the instance,
        // and ShowDialogs' pb from the class.
        waitFor(() -> !ReflectionHelpers.<ProgressDialog>getField(filtered, "pb").isShowing());
        tap(openTypeDialog(filtered), 2);
        waitFor(() -> !ReflectionHelpers.<ProgressDialog>getStaticField(ShowDialogs.class, "pb").isShowing());
        // the list's own request opens the reload dialog
        pullToRefresh(filtered);
        // A failed list request shows the reload dialog rather than the retry screen.
        waitFor(() -> shownAlert(reloadText(main)) != null);
    }

    @Test
    public void closingTheAppBeforeTheListFailsLeavesTheFailureUnshown() {
        ActivityController<MainActivity> controller = launchController();
        FragmentPlantList list = openPlantList(controller.get());
        // The refresh request is held and the activity fully destroyed. Stopping the server then
        // makes the request fail only after the screen is gone, and settle lets any pending work
        // finish before the check.
        server.hold();
        pullToRefresh(list);
        controller.pause().stop().destroy();
        server.stop();
        settle();
        assertNull(shownAlert(reloadText(controller.get())));
    }

    @Test
    public void shareOpensTheSharingDetailAndTheHeartTogglesTheFavourite() {
        MainActivity main = launch();
        signIn();
        FragmentPlantList list = openPlantList(main);
        RecyclerView rows = rows(list);

        // (the card, keyIsShare "false", is tapped in the scroll test above)
        click(row(rows, 2).findViewById(R.id.recyclerview_main_item_share_btn));
        Intent detail = nextIntent(main, DetailPlantActivity.class);
        assertEquals("102", detail.getStringExtra("keyPostId"));
        assertEquals("true", detail.getStringExtra("keyIsShare"));

        RecyclerAdapterPlantListSmall adapter = (RecyclerAdapterPlantListSmall) rows.getAdapter();
        // The same heart view is clicked twice. Each click flips the server record for user 7 and
        // post 102 and leaves its own message in the adapter's dialog.
        ImageButton heart = heart(rows, 2);
        click(heart);
        waitFor(() -> resId(heart.getDrawable()) == R.drawable.ic_favorite);
        assertTrue(server.isFavourite(7, 102));
        assertEquals("به لیست مورد علاقه ها اضافه شد.", adapter.pDialog.getContentText());

        click(heart);
        waitFor(() -> resId(heart.getDrawable()) == R.drawable.ic_favorite_border_w_24dp);
        assertFalse(server.isFavourite(7, 102));
        assertEquals("از حالت مورد علاقه شما خارج شد.", adapter.pDialog.getContentText());
    }

    @Test
    public void aGuestIsSentAsNoUserAndTheirHeartOnlyShowsTheToast() throws Exception {
        MainActivity main = launch();
        // a logout leaves the user id and marks the guest by the email alone
        signIn();
        // Only the email is changed to "not_register". The user id stays 7, so the favourite added
        // next exists on the server for that id.
        UserTbl user = UserTbl.findById(UserTbl.class, 1);
        user.useremail = "not_register";
        user.save();
        addFavourite(7, 104);

        FragmentPlantList list = openPlantList(main);
        RecyclerView rows = rows(list);
        ImageButton heart = heart(rows, 0); // آویشن, 104
        // The heart shows the border icon and the local row holds favpost false, although user 7
        // has 104 as a favourite on the server.
        assertEquals(R.drawable.ic_favorite_border_w_24dp, resId(heart.getDrawable()));
        assertEquals(Boolean.FALSE, PlantListItemTbl.find(PlantListItemTbl.class, "postid = ?", "104").get(0).favpost);

        click(heart);
        // A guest's heart click shows only a toast: the adapter never creates its dialog, and the
        // server favourite stays as it was.
        assertEquals("ابتدا باید ثبت نام و وارد حساب خود شوید.", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerAdapterPlantListSmall) rows.getAdapter()).pDialog);
        assertTrue(server.isFavourite(7, 104));
    }
}
