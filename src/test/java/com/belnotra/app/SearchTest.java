/*
 * Drives the search screen: typing into the box, pressing the search button or the keyboard's
 * search key sends a title search whose answer becomes a new adapter on the results list. Whether
 * a request was sent is read from the list's layout manager, which a request sets at once. A new
 * answer is recognised by the adapter's identity changing. Server errors, a held answer and an
 * empty box are covered as well.
 */
package com.belnotra.app;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.belnotra.app.activity.FragmentSearch;
import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.activity.OfflineActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 8: search (FragmentSearch). */
public class SearchTest extends AppTestBase {

    private static EditText box(FragmentSearch search) {
        return search.rootView.findViewById(R.id.fragment_search_searchBox);
    }

    private static RecyclerView results(FragmentSearch search) {
        return search.rootView.findViewById(R.id.fragment_search_recyclerview);
    }

    /** Waits for a result list other than the one shown before. */
    private void waitForNewResults(FragmentSearch search, RecyclerView.Adapter before) {
        // Any adapter that is not the previous object counts as the new answer. Passing null
        // accepts the first adapter set.
        waitFor(() -> results(search).getAdapter() != null && results(search).getAdapter() != before);
    }

    @Test
    public void theButtonTheKeyboardAndTypingThreeLettersSearchTitles() {
        MainActivity main = launch();
        FragmentSearch search = (FragmentSearch) openFromDrawer(main, R.id.nav_search);

        // two letters typed at once send no request (a request sets the list's layout) ...
        box(search).setText("با");
        // Setting two letters at once leaves the layout manager null, so typing alone sent
        // nothing.
        assertNull(results(search).getLayoutManager());
        // ... the button does
        click(search.rootView.findViewById(R.id.fragment_search_btn));
        // No adapter existed before, so null is passed as the earlier one.
        waitForNewResults(search, null);
        assertEquals(Arrays.asList("گل گاوزبان", "بابونه"), titles(results(search)));

        // the keyboard's search key
        RecyclerView.Adapter before = results(search).getAdapter();
        box(search).setText("نع");
        // Calls onEditorAction with IME_ACTION_SEARCH to imitate the keyboard's search key without
        // a real keyboard.
        box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForNewResults(search, before);
        assertEquals(Arrays.asList("نعناع"), titles(results(search)));

        // three or more letters at once
        before = results(search).getAdapter();
        // Four letters set at once start a search from typing alone, with no button or key.
        box(search).setText("زنجب");
        waitForNewResults(search, before);
        assertEquals(Arrays.asList("زنجبیل"), titles(results(search)));
    }

    @Test
    public void aServerErrorOpensTheRetryScreen() {
        MainActivity main = launch();
        FragmentSearch search = (FragmentSearch) openFromDrawer(main, R.id.nav_search);
        // Maintenance is switched on after the screen opens, so only the search request fails, and
        // the failure opens the retry screen named after MainActivity.
        server.setMaintenance(true);
        box(search).setText("زنجب");
        assertEquals("MainActivity", nextIntent(main, OfflineActivity.class).getStringExtra("keyActivity"));
    }

    @Test
    public void closingTheAppBeforeTheAnswerLeavesItUnused() {
        ActivityController<MainActivity> controller = launchController();
        FragmentSearch search = (FragmentSearch) openFromDrawer(controller.get(), R.id.nav_search);
        // The answer is held until the activity is destroyed and then released, so it arrives for
        // a dead screen. settle lets it be handled, and the results list must still have no
        // adapter.
        server.hold();
        box(search).setText("زنجب");
        controller.pause().stop().destroy();
        server.release();
        settle();
        assertNull(results(search).getAdapter());
    }

    @Test
    public void anEmptyBoxSearchesNothing() {
        MainActivity main = launch();
        FragmentSearch search = (FragmentSearch) openFromDrawer(main, R.id.nav_search);
        // The button and the keyboard key are both tried with an empty box.
        click(search.rootView.findViewById(R.id.fragment_search_btn));
        box(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // no request: it would have set the list's layout at once, before any answer
        assertNull(results(search).getLayoutManager());
        assertNull(results(search).getAdapter());
    }
}
