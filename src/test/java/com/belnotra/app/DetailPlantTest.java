/*
 * Drives the plant detail screen under Robolectric and checks what it shows and does once its
 * asynchronous load finishes. Each test builds DetailPlantActivity from the extras a list row
 * would pass, then waits for the source section before asserting. The tests cover the filled text
 * sections, which optional cards are visible, the favourite heart (guest, signed in, already
 * favoured, local row kept in step), sharing, the title fade as the bar collapses, and the reload
 * dialog when the server is down. The private helpers only read state back out of views, the menu
 * and the local PlantListItemTbl table.
 */
package com.belnotra.app;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.belnotra.app.activity.DetailPlantActivity;
import com.belnotra.app.activity.FragmentHome;
import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.database.PlantListItemTbl;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the plant detail (DetailPlantActivity). */
public class DetailPlantTest extends AppTestBase {

    /**
     * The nine optional cards that visibleCards inspects. A card left out of this array is never
     * reported, so the expected sets below would not notice it.
     */
    private static final int[] CARDS = {R.id.scrolling_card_contraindications, R.id.scrolling_card_brewed,
            R.id.scrolling_card_sodden, R.id.scrolling_card_seed, R.id.scrolling_card_dry, R.id.scrolling_card_newplant,
            R.id.scrolling_card_sweat, R.id.scrolling_card_oil, R.id.scrolling_card_edibleoil};

    /** Opens a plant's detail with a list row's extras and waits until it has loaded. */
    private DetailPlantActivity detail(int postId, String title, String isShare) {
        // Every extra is a String, the post id included. Per the test comment further down,
        // keyIsShare "true" makes the detail share as soon as the plant has loaded.
        Intent intent = new Intent().putExtra("keyPostId", String.valueOf(postId)).putExtra("keyTitle", title)
                .putExtra("keyImgUrl", "http://plants.example/wp-content/uploads/x.jpg").putExtra("keyIsShare", isShare);
        // setup() runs create, start and resume, so the load has already been requested by the
        // time loaded() starts waiting.
        return loaded(Robolectric.buildActivity(DetailPlantActivity.class, intent).setup().get());
    }

    /** The source section is written last. */
    private DetailPlantActivity loaded(DetailPlantActivity detail) {
        // Waits on a source marker because the source section is filled last, so every other
        // section is in place when this returns. A plant whose source lacks this marker would make
        // the wait fail.
        waitFor(() -> section(detail, R.id.source_detailPlant).contains("ابن سینا"));
        return detail;
    }

    private static String section(DetailPlantActivity detail, int container) {
        // Each section container holds an ExpandableTextView under the shared child id
        // expand_text_view, so the container id alone selects the section.
        CharSequence text = ((ExpandableTextView) detail.findViewById(container).findViewById(R.id.expand_text_view)).getText();
        return String.valueOf(text);
    }

    private static String text(DetailPlantActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static Set<Integer> visibleCards(DetailPlantActivity detail) {
        Set<Integer> visible = new TreeSet<>();
        // GONE and INVISIBLE both count as hidden. The TreeSet sorts the ids, so comparing with
        // cards(...) does not depend on the order of CARDS.
        for (int card : CARDS) if (detail.findViewById(card).getVisibility() == View.VISIBLE) visible.add(card);
        return visible;
    }

    private static Set<Integer> cards(Integer... ids) {
        // Called with no ids, this gives the empty set, which is what plant 106 expects because
        // all of its cards are hidden.
        return new TreeSet<>(Arrays.asList(ids));
    }

    /**
     * performIdentifierAction runs the item's action as if it were tapped, without needing the
     * toolbar to be laid out.
     */
    private static void menu(DetailPlantActivity detail, int item) {
        ((Toolbar) detail.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private static int heartIcon(DetailPlantActivity detail) {
        // The heart icon is the first (start) compound drawable of the action view. resId turns it
        // into an id that can be compared with the R.drawable constants.
        return resId(((ActionMenuItemView) detail.findViewById(R.id.menu_ditail_activity_fav)).getCompoundDrawables()[0]);
    }

    private static Boolean localFavourite(int postId) {
        // get(0) throws if no row exists for this post id, so call this only after the plant list
        // has stored its rows. favpost is a Boolean, so it may be null.
        return PlantListItemTbl.find(PlantListItemTbl.class, "postid = ?", String.valueOf(postId)).get(0).favpost;
    }

    /** The alpha that a view's fade animation ends on. */
    private static float endAlpha(View view) {
        // Fails fast if the last offset change attached no animation to the view.
        Animation fade = view.getAnimation();
        assertNotNull("no fade on the view", fade);
        Transformation end = new Transformation();
        // Sampled 10,000 ms after a start time of 0, a fade shorter than that reports the alpha it
        // ends on, whatever its duration.
        fade.setStartTime(0);
        fade.getTransformation(10_000, end);
        return end.getAlpha();
    }

    /** The chooser the detail started last shares the title and the loaded temperament (mazaj). */
    private static void assertSharedTheLoadedPlant(DetailPlantActivity detail) {
        // getNextStartedActivity consumes the recorded intent, so two calls in a row check two
        // separate shares.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the text sits on that inner
        // intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("بابونه") && text.contains("طبیعت: گرم و خشک"));
    }

    @Test
    public void fillsEverySectionAndHidesTheEmptyCards() {
        launch();
        // Plant 101 fills contraindications, brewed and dry, so exactly those three cards are
        // visible.
        DetailPlantActivity chamomile = detail(101, "بابونه", "false");
        assertEquals("بابونه", text(chamomile, R.id.plant_content_larg_title));
        assertEquals("Matricaria chamomilla", text(chamomile, R.id.scrolling_name));
        assertEquals("گرم و خشک", text(chamomile, R.id.scrolling_mazaj));
        assertEquals("آرام‌بخش\nضد التهاب", text(chamomile, R.id.scrolling_feture));
        assertEquals("بی‌خوابی\nسوءهاضمه", text(chamomile, R.id.scrolling_effective));
        assertEquals("بارداری", text(chamomile, R.id.scrolling_contraindications));
        assertEquals("بابونه گیاهی یک‌ساله با گل‌های سفید و قلب زرد است.", section(chamomile, R.id.content_detailPlant));
        assertEquals("یک قاشق گل خشک را ده دقیقه در آب جوش دم کنید.", section(chamomile, R.id.brewed_detailPlant));
        assertEquals(cards(R.id.scrolling_card_contraindications, R.id.scrolling_card_brewed, R.id.scrolling_card_dry),
                visibleCards(chamomile));

        // 105: brewed null and edibleoil "" hide their cards
        assertEquals(cards(R.id.scrolling_card_contraindications, R.id.scrolling_card_dry, R.id.scrolling_card_newplant),
                visibleCards(detail(105, "زنجبیل", "false")));
        // 103: seed "null"
        assertEquals(cards(R.id.scrolling_card_contraindications, R.id.scrolling_card_brewed, R.id.scrolling_card_dry),
                visibleCards(detail(103, "گل گاوزبان", "false")));
        // 106: no contraindications
        assertEquals(cards(), visibleCards(detail(106, "سنبل الطیب", "false")));
    }

    @Test
    public void aHeartForAPlantAlreadyFavouredElsewhereClosesItsDialog() throws Exception {
        launch();
        signIn();
        DetailPlantActivity chamomile = detail(101, "بابونه", "false");
        // The server marks 101 as favoured by user 7 after the detail has loaded, so the heart
        // still offers to add it and the tap runs into the server's "already there" answer.
        addFavourite(7, 101);
        menu(chamomile, R.id.menu_ditail_activity_fav);
        waitFor(() -> "از قبل در لیست مورد علاقه شما موجود بوده".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the latest dialog must have been dismissed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void heartTogglesTheFavouriteWithNoLocalRowAndKeepsALocalRowInStep() {
        MainActivity main = launch();
        signIn();
        // opened from Home on a new install: no local PlantListItemTbl row yet
        RecyclerView homePlants = ((FragmentHome) shown(main)).rootView.findViewById(R.id.recyclerview_home_plant);
        waitFor(() -> homePlants.getAdapter() != null);
        click(row(homePlants, 0));
        DetailPlantActivity thyme = loaded(next(main, DetailPlantActivity.class));
        assertEquals("آویشن", text(thyme, R.id.plant_content_larg_title));
        // Confirms the precondition: the heart has to work with no local row at all.
        assertEquals(0, PlantListItemTbl.count(PlantListItemTbl.class));
        assertEquals(R.drawable.ic_favorite_border_w_24dp, heartIcon(thyme));

        // The toggle goes through the server, so the test waits for the icon to change instead of
        // asserting right away.
        menu(thyme, R.id.menu_ditail_activity_fav);
        waitFor(() -> heartIcon(thyme) == R.drawable.ic_favorite_w_24dp);
        assertTrue(server.isFavourite(7, 104));
        assertEquals("به لیست مورد علاقه ها اضافه شد.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        // the plant list stores the row, a favourite; the heart keeps it in step both ways
        openFromDrawer(main, R.id.nav_plants);
        // Opening the plant list stores six rows locally, including 104, which is already marked
        // as a favourite.
        waitFor(() -> PlantListItemTbl.count(PlantListItemTbl.class) == 6);
        assertEquals(Boolean.TRUE, localFavourite(104));
        // The thyme detail is still alive behind main, so tapping its heart now removes the
        // favourite on the server and must also flip the local row to FALSE.
        menu(thyme, R.id.menu_ditail_activity_fav);
        waitFor(() -> heartIcon(thyme) == R.drawable.ic_favorite_border_w_24dp);
        assertFalse(server.isFavourite(7, 104));
        assertEquals("از حالت مورد علاقه شما خارج شد.", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertEquals(Boolean.FALSE, localFavourite(104));
        menu(thyme, R.id.menu_ditail_activity_fav);
        waitFor(() -> heartIcon(thyme) == R.drawable.ic_favorite_w_24dp);
        assertEquals(Boolean.TRUE, localFavourite(104));
    }

    @Test
    public void guestHeartOffersTheLoginThatOpensLogin() {
        launch();
        DetailPlantActivity detail = detail(101, "بابونه", "false");
        // With no sign-in, the heart offers a login dialog instead of calling the server.
        menu(detail, R.id.menu_ditail_activity_fav);
        click(shownAlert("ورود و ثبت نام"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("FragmentLogin", nextIntent(detail, MainActivity.class).getStringExtra("keyPageName"));
        // Opening login finishes the detail, and the server still has nothing recorded for 101.
        assertTrue(detail.isFinishing());
        assertFalse(server.isFavourite(7, 101));
    }

    @Test
    public void sharesTheLoadedPlantAndFadesTheTitleAsTheBarCollapses() {
        launch();
        // keyIsShare "true" shares as soon as the plant has loaded; then the toolbar's share
        DetailPlantActivity detail = detail(101, "بابونه", "true");
        assertSharedTheLoadedPlant(detail);
        // The toolbar share records a second chooser, separate from the automatic one just
        // consumed.
        menu(detail, R.id.menu_ditail_activity_share);
        assertSharedTheLoadedPlant(detail);

        AppBarLayout bar = detail.findViewById(R.id.main_appbar);
        View header = detail.findViewById(R.id.main_linearlayout_title);
        View toolbarTitle = detail.findViewById(R.id.plant_content_small_title);
        // -100,000 is far beyond any bar's scroll range, so it reads as fully collapsed: the
        // header fades to 0 and the small toolbar title fades to 1. An offset of 0 is fully
        // expanded and reverses both.
        detail.onOffsetChanged(bar, -100_000);
        assertEquals(0f, endAlpha(header), 0f);
        assertEquals(1f, endAlpha(toolbarTitle), 0f);
        detail.onOffsetChanged(bar, 0);
        assertEquals(1f, endAlpha(header), 0f);
        assertEquals(0f, endAlpha(toolbarTitle), 0f);
    }

    @Test
    public void noNetworkOpensTheReloadDialogThatRetries() {
        launch();
        // The server is stopped before the detail is built. This intent also has no image or share
        // extra, and loaded() is not used because the load can never finish.
        server.stop();
        Intent intent = new Intent().putExtra("keyPostId", "101").putExtra("keyTitle", "بابونه");
        DetailPlantActivity detail = Robolectric.buildActivity(DetailPlantActivity.class, intent).setup().get();
        String reload = reloadText(detail);
        waitFor(() -> shownAlert(reload) != null);
        AlertDialog first = shownAlert(reload);
        click(first, AlertDialog.BUTTON_POSITIVE);
        // The retry must bring up a new alert instance, which proves a second request ran rather
        // than the first dialog simply staying open.
        waitFor(() -> shownAlert(reload) != null && shownAlert(reload) != first);
    }
}
