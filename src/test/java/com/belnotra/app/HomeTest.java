/*
 * Checks the Home fragment: its plant and news rows, the image slider, the category tile with its
 * term dialog and filtered list, the buttons and the external banner, and how it behaves on server
 * errors, lost network and an app closed mid-request. loadedHome waits until both RecyclerViews
 * have adapters, which is the sign that Home's requests have finished. Every test calls it before
 * touching the screen. Taps are checked through the intents recorded on MainActivity or through
 * the fragment that replaces Home.
 */
package com.belnotra.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnotra.app.activity.DetailPlantActivity;
import com.belnotra.app.activity.FragmentHome;
import com.belnotra.app.activity.FragmentNewsList;
import com.belnotra.app.activity.FragmentPlantList;
import com.belnotra.app.activity.MainActivity;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: Home (FragmentHome). */
public class HomeTest extends AppTestBase {

    private FragmentHome loadedHome(MainActivity main) {
        FragmentHome home = (FragmentHome) shown(main);
        RecyclerView plants = home.rootView.findViewById(R.id.recyclerview_home_plant);
        RecyclerView news = home.rootView.findViewById(R.id.recyclerview_home_news);
        // Both adapters are set only after their data arrives, so waiting on both means neither
        // row is still loading.
        waitFor(() -> plants.getAdapter() != null && news.getAdapter() != null);
        return home;
    }

    @Test
    public void homeListFillsBothRowsAndTheSliderAndEachOpensItsDetail() {
        MainActivity main = launch();
        FragmentHome home = loadedHome(main);
        RecyclerView plants = home.rootView.findViewById(R.id.recyclerview_home_plant);
        RecyclerView news = home.rootView.findViewById(R.id.recyclerview_home_news);
        assertEquals(NEWEST_PLANTS, titles(plants));
        assertEquals(3, news.getAdapter().getItemCount());

        // the slider: the first five plants, in the list's order
        SliderLayout slider = home.rootView.findViewById(R.id.slider);
        // The slider is stepped ten times from position 0 without animation. The LinkedHashSet
        // drops slides seen again after a wrap and keeps first-seen order, so five slides come out
        // as exactly those five, in list order.
        slider.setCurrentPosition(0, false);
        Set<BaseSliderView> slides = new LinkedHashSet<>();
        for (int i = 0; i < 10; i++) {
            slides.add(slider.getCurrentSlider());
            slider.moveNextPosition(false);
        }
        List<String> slideTitles = new ArrayList<>();
        for (BaseSliderView slide : slides) slideTitles.add(slide.getDescription());
        assertEquals(NEWEST_PLANTS.subList(0, 5), slideTitles);

        // a slide (the third: نعناع, 102) opens its plant
        slider.setCurrentPosition(2, false);
        // Position 2 is the third slide, plant 102, and its view is clicked directly.
        slider.getCurrentSlider().getView().performClick();
        Intent detail = nextIntent(main, DetailPlantActivity.class);
        assertEquals("102", detail.getStringExtra("keyPostId"));

        // a plant row (the second: سنبل الطیب, 106) opens its plant
        click(row(plants, 1));
        detail = nextIntent(main, DetailPlantActivity.class);
        assertEquals("106", detail.getStringExtra("keyPostId"));
    }

    @Test
    public void categoryTileOpensItsTermsAndATermOpensTheFilteredList() {
        MainActivity main = launch();
        FragmentHome home = loadedHome(main);
        // The mazaj tile opens a terms dialog, which is found by the text of its dismiss button.
        click(home.rootView.findViewById(R.id.home_fragment_mazaj));
        waitFor(() -> shownAlert("بیخیال") != null);
        AlertDialog terms = shownAlert("بیخیال");
        assertEquals("طبیعت گیاه", ((TextView) terms.findViewById(R.id.dialog_filter_plant_category_type_title)).getText().toString());
        RecyclerView rows = terms.findViewById(R.id.dialog_filter_plant_category_type_recyclerview);
        List<String> shown = new ArrayList<>();
        // Each row contributes its title and its count, joined by a space.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            shown.add(((TextView) row.findViewById(R.id.item_recycler_filter_plant_category_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_recycler_filter_plant_category_count)).getText());
        }
        // mazaj's three terms, each with the number of plants having it, in Persian digits
        assertEquals(Arrays.asList("گرم ۵", "سرد ۱", "خشک ۶"), shown);

        // Row 1 is the term with a count of 1, so the filtered list must hold exactly one plant.
        tap(rows, 1);
        FragmentPlantList list = (FragmentPlantList) shown(main);
        RecyclerView plants = list.rootView.findViewById(R.id.fragment_list_recyclerview);
        waitFor(() -> plants.getAdapter() != null);
        assertEquals(Arrays.asList("گل گاوزبان"), titles(plants));
    }

    @Test
    public void aCategoryTileOnAServerErrorShowsTheMessage() {
        MainActivity main = launch();
        FragmentHome home = loadedHome(main);
        // Maintenance mode makes the tile's request fail, so a toast replaces the dialog.
        server.setMaintenance(true);
        click(home.rootView.findViewById(R.id.home_fragment_mazaj));
        waitFor(() -> "ارتباط برقرار نشد لطفا دوباره تلاش کنید.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownAlert("بیخیال"));
    }

    @Test
    public void closingTheAppBeforeACategorysAnswerLeavesItUnused() {
        ActivityController<MainActivity> controller = launchController();
        FragmentHome home = loadedHome(controller.get());
        // hold keeps the tile's request pending while the activity is destroyed. After release,
        // settle lets the late answer arrive, and it must not open a dialog on the dead screen.
        server.hold();
        click(home.rootView.findViewById(R.id.home_fragment_mazaj));
        controller.pause().stop().destroy();
        server.release();
        settle();
        assertNull(shownAlert("بیخیال"));
    }

    @Test
    public void buttonsAndBannerOpenTheirScreens() {
        MainActivity main = launch();
        FragmentHome home = loadedHome(main);
        // with no app for tg: links the banner does nothing; with one, it opens the channel
        shadowOf(main.getApplication()).checkActivities(true);
        click(home.rootView.findViewById(R.id.fragment_home_telegram_banner));
        assertNull(shadowOf(main).getNextStartedActivity());
        ResolveInfo telegramApp = new ResolveInfo();
        telegramApp.activityInfo = new ActivityInfo();
        telegramApp.activityInfo.packageName = "org.example.telegram";
        telegramApp.activityInfo.name = "Resolve";
        // The registered intent has to match the one the banner builds; if it did not, the second
        // click would also record nothing.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel")), telegramApp);
        click(home.rootView.findViewById(R.id.fragment_home_telegram_banner));
        Intent telegram = shadowOf(main).getNextStartedActivity();
        assertTrue(telegram.getDataString().startsWith("tg://"));

        // This button swaps Home out for the plant list, so Home is reopened from the drawer
        // before its news button is tapped.
        click(home.rootView.findViewById(R.id.home_all_plant_action_button));
        assertTrue(shown(main) instanceof FragmentPlantList);
        home = (FragmentHome) openFromDrawer(main, R.id.nav_home);
        click(home.rootView.findViewById(R.id.home_all_news_action_button));
        assertTrue(shown(main) instanceof FragmentNewsList);
    }

    @Test
    public void noNetworkOpensTheReloadDialogWhoseButtonOpensHomeAgain() {
        MainActivity main = launch();
        loadedHome(main);
        // The server is stopped only after Home's first load, so the reopened Home's request is
        // the one that fails.
        server.stop();
        FragmentHome home = (FragmentHome) openFromDrawer(main, R.id.nav_home);
        String reload = reloadText(main);
        waitFor(() -> shownAlert(reload) != null);
        click(shownAlert(reload), AlertDialog.BUTTON_POSITIVE);
        Object again = shown(main);
        assertTrue(again instanceof FragmentHome);
        // The reload button must put in a new FragmentHome instance rather than keep the one that
        // failed.
        assertNotSame(home, again);
    }
}
