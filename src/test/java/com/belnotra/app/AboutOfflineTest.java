/*
 * Tests the about screen's buttons and the offline retry screen with the AppTestBase helpers. The
 * first test opens About from the drawer and checks the intent each button starts. The second
 * stops the server during the session so that a search fails and OfflineActivity appears, then
 * retries back to Main. The third builds OfflineActivity with extras and checks that they reach
 * the plant detail screen unchanged.
 */
package com.belnotra.app;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belnotra.app.activity.DetailPlantActivity;
import com.belnotra.app.activity.FragmentAbout;
import com.belnotra.app.activity.FragmentHome;
import com.belnotra.app.activity.FragmentSearch;
import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.activity.OfflineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: the about screen and the retry screen. */
public class AboutOfflineTest extends AppTestBase {

    @Test
    public void aboutOpensTelegramMailAndHome() {
        MainActivity main = launch();
        assertTrue(openFromDrawer(main, R.id.nav_about) instanceof FragmentAbout);
        click(main.findViewById(R.id.about_fragment_telegram_button));
        // getNextStartedActivity removes the intent it returns, so each check below sees only the
        // intent of the button it just clicked.
        Intent telegram = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("tg://resolve?domain=example_admin", telegram.getDataString());

        click(main.findViewById(R.id.about_fragment_email_button));
        Intent mail = shadowOf(main).getNextStartedActivity();
        // The email button names the compose activity directly instead of letting the system
        // choose an app, which is why the test checks the class name.
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertArrayEquals(new String[]{"contact@support-team.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // on a phone without Gmail the start fails and a toast says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main.findViewById(R.id.about_fragment_email_button));
        // With activity checking on, an intent that nothing resolves is never recorded as started.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("برنامه Gmail برروی دستگاه شما نصب نیست", ShadowToast.getTextOfLatestToast());

        click(main.findViewById(R.id.about_fragment_home_button));
        // shown() runs the looper before reading the container, so the fragment transaction has
        // been applied.
        assertTrue(shown(main) instanceof FragmentHome);
    }

    @Test
    public void failingSearchOpensTheRetryScreenWhichReopensMain() {
        MainActivity main = launch();
        RecyclerView homeNews = main.findViewById(R.id.recyclerview_home_news);
        // The test waits for Home's news to load, so the later failure comes from the search and
        // not from Home's own requests.
        waitFor(() -> homeNews.getAdapter() != null);
        assertTrue(openFromDrawer(main, R.id.nav_search) instanceof FragmentSearch);
        server.stop();
        ((EditText) main.findViewById(R.id.fragment_search_searchBox)).setText("بابونه");
        OfflineActivity offline = next(main, OfflineActivity.class);
        // keyActivity names the screen that the retry button brings back.
        assertEquals("MainActivity", offline.getIntent().getStringExtra("keyActivity"));
        assertEquals("ارتباط با سرور مقدور نمیباشد", ShadowToast.getTextOfLatestToast());

        click(offline.findViewById(R.id.refresh_btn));
        assertTrue(offline.isFinishing());
        // Main starts without extras, so it opens on Home.
        assertTrue(shown(next(offline, MainActivity.class)) instanceof FragmentHome);
    }

    @Test
    public void retryScreenReopensThePlantDetailWithItsExtras() {
        // All extras are passed as strings, including the post id, and the detail screen receives
        // them the same way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class)
                .putExtra("keyActivity", "DetailPlantActivity")
                .putExtra("keyPostId", "101")
                .putExtra("keyTitle", "بابونه")
                .putExtra("keyImgThumbUrl", "http://plants.example/wp-content/uploads/babooneh-150x150.jpg");
        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class, intent).setup().get();
        click(offline.findViewById(R.id.refresh_btn));
        assertTrue(offline.isFinishing());
        Intent detail = shadowOf(offline).getNextStartedActivity();
        assertEquals(DetailPlantActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("keyPostId"));
        assertEquals("بابونه", detail.getStringExtra("keyTitle"));
        assertEquals("http://plants.example/wp-content/uploads/babooneh-150x150.jpg", detail.getStringExtra("keyImgThumbUrl"));
    }
}
