/*
 * Tests the news list and NewsDetailActivity with its three kinds of news: row 0 is a video (post
 * 203), row 1 is audio and row 2 is a picture (post 201). newsList opens the list from the drawer
 * and waits until the first three rows are bound. tap clicks a row's view, checks the intent it
 * recorded and builds the detail from that intent by hand, because Robolectric only records
 * started activities and does not launch them. Media behaviour is checked through Robolectric's
 * MediaPlayer and VideoView shadows, which must be set up before the detail opens. Private fields
 * are reached with ReflectionHelpers, so renaming them breaks these tests.
 */
package com.belnotra.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belnotra.app.activity.FragmentNewsList;
import com.belnotra.app.activity.MainActivity;
import com.belnotra.app.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 10: the news list and the news detail with its picture, audio and video. */
public class NewsTest extends AppTestBase {

    /**
     * These values must match the news the test server returns.
     */
    private static final String PICTURE_LINK = "http://plants.example/news/saffron-harvest";
    private static final String PICTURE_TEXT = "برداشت زعفران از امروز در مزارع خراسان آغاز شد و تا پایان آبان ادامه دارد.";
    private static final String VIDEO_TITLE = "آموزش خشک کردن گل محمدی";
    private static final String VIDEO_TEXT = "در این ویدیو روش درست خشک کردن گل محمدی در سایه نشان داده می‌شود.";
    private static final String VIDEO_URL = "http://plants.example/wp-content/uploads/dry-rose.mp4";
    private static final String AUDIO_URL = "http://plants.example/wp-content/uploads/talk-herbs.mp3";

    /**
     * Set by newsList or by the test itself, and read by tap for the intents the list starts.
     */
    private MainActivity main;

    /** Launches the app, waits for Home's list so its request is done, and opens the news list. */
    private RecyclerView newsList() {
        main = launch();
        RecyclerView homeNews = main.findViewById(R.id.recyclerview_home_news);
        waitFor(() -> homeNews.getAdapter() != null);
        RecyclerView list = ((FragmentNewsList) openFromDrawer(main, R.id.nav_news)).rootView.findViewById(R.id.fragment_list_recyclerview);
        // Position 2 needs a bound view holder too, because the tests read views from rows 0 to 2
        // and a holder exists only once its row is laid out.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    private View row(RecyclerView list, int position, int viewId) {
        // Throws a NullPointerException if the row has not been bound.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** Taps a row's view and returns the detail screen built from the intent it started. */
    private ActivityController<NewsDetailActivity> tap(RecyclerView list, int position, int viewId) {
        click(row(list, position, viewId));
        // Consumes the recorded intent, so each tap reads only its own.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned so tests can drive pause, stop and destroy themselves.
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
    }

    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static int shown(NewsDetailActivity detail, int id) {
        return detail.findViewById(id).getVisibility();
    }

    /**
     * Looks only at direct children and takes the first one of the type. It fails with an
     * AssertionError rather than returning null.
     */
    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) return type.cast(group.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void newsListShowsTypedRowsThatOpenTheDetailAndRefreshes() {
        RecyclerView list = newsList();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(VIDEO_TITLE, ((TextView) row(list, 0, R.id.item_recycler_news_list_title)).getText().toString());
        // The type icon is visible on the video and audio rows and gone on the picture row.
        assertEquals(View.VISIBLE, row(list, 0, R.id.item_recycler_news_list_icon).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.item_recycler_news_list_icon).getVisibility());
        assertEquals(View.GONE, row(list, 2, R.id.item_recycler_news_list_icon).getVisibility());

        click(row(list, 2, R.id.item_recycler_news_list_cardview));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("201", open.getStringExtra("newsPostId"));
        assertEquals("picture_news", open.getStringExtra("newsType"));
        assertEquals("http://plants.example/wp-content/uploads/news-saffron.jpg", open.getStringExtra("newsImgUrl"));
        assertEquals("false", open.getStringExtra("newsIsShare"));

        // The share button on row 0 opens the same detail, but with newsIsShare set to "true".
        click(row(list, 0, R.id.item_recycler_news_list_share_btn));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("203", share.getStringExtra("newsPostId"));
        assertEquals("true", share.getStringExtra("newsIsShare"));

        // pull to refresh asks the server again and puts in a new adapter
        SwipeRefreshLayout swipe = main.findViewById(R.id.fragment_list_container);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // No swipe gesture is simulated, so the layout's private listener is fetched and onRefresh
        // is called directly. The wait then requires a new adapter instance that again holds three
        // items.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void newsListWithoutNetworkOffersTheReload() {
        main = launch();
        RecyclerView homeNews = main.findViewById(R.id.recyclerview_home_news);
        waitFor(() -> homeNews.getAdapter() != null);
        // The server is stopped after Home's news has loaded, so only the news list's request
        // fails.
        server.stop();
        Fragment first = openFromDrawer(main, R.id.nav_news);
        String reload = main.getString(R.string.reload_action_btn_name);
        waitFor(() -> shownAlert(reload) != null);
        click(shownAlert(reload), AlertDialog.BUTTON_POSITIVE);
        // The list sits in the relativeLayout container, and reload must replace it with a fresh
        // FragmentNewsList.
        Fragment again = main.getSupportFragmentManager().findFragmentById(R.id.relativeLayout);
        assertTrue(again instanceof FragmentNewsList);
        assertNotSame(first, again);
    }

    @Test
    public void newsListOnAServerErrorOffersTheReloadAndIsQuietOnceTheAppCloses() {
        ActivityController<MainActivity> controller = launchController();
        main = controller.get();
        RecyclerView homeNews = main.findViewById(R.id.recyclerview_home_news);
        waitFor(() -> homeNews.getAdapter() != null);
        server.setMaintenance(true);
        openFromDrawer(main, R.id.nav_news);
        waitFor(() -> shownAlert(reloadText(main)) != null);
        // The first reload dialog is dismissed so that the final check is not satisfied by this
        // one.
        shownAlert(reloadText(main)).dismiss();

        // the app closed before its request fails: no reload dialog
        server.setMaintenance(false);
        // The request is held until after the activity is destroyed. Stopping the server then
        // makes it fail late, and no reload dialog may appear.
        server.hold();
        openFromDrawer(main, R.id.nav_news);
        controller.pause().stop().destroy();
        server.stop();
        settle();
        assertNull(shownAlert(reloadText(main)));
    }

    @Test
    public void newsDetailOnAServerErrorKeepsThePlaceholderAndSaysSo() {
        RecyclerView list = newsList();
        // The detail's own request fails, so the loading placeholder stays and the share button
        // stays hidden.
        server.setMaintenance(true);
        NewsDetailActivity detail = tap(list, 2, R.id.item_recycler_news_list_cardview).get();
        waitFor(() -> "ارتباط با سرور مقدور نیست.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("در حال دریافت اطلاعات ...", ((TextView) detail.findViewById(R.id.activity_news_detail_content)).getText().toString());
        assertEquals(View.GONE, shown(detail, R.id.activity_news_detail_share_btn));
    }

    @Test
    public void pictureNewsShowsTheTextOpensTheLinkAndShares() {
        ActivityController<NewsDetailActivity> controller = tap(newsList(), 2, R.id.item_recycler_news_list_cardview);
        NewsDetailActivity detail = controller.get();
        TextView content = detail.findViewById(R.id.activity_news_detail_content);
        // contentEquals is used because getText returns a CharSequence that need not be a String.
        waitFor(() -> PICTURE_TEXT.contentEquals(content.getText()));
        assertEquals(View.VISIBLE, shown(detail, R.id.activity_news_detail_share_btn));
        assertEquals(View.GONE, shown(detail, R.id.activity_news_detail_videoView_box));
        assertEquals(View.GONE, shown(detail, R.id.activity_news_detail_audio_box));
        assertNull(shadowOf(detail).getNextStartedActivity()); // newsIsShare "false": no chooser by itself

        TextView link = detail.findViewById(R.id.activity_news_detail_link);
        assertEquals(PICTURE_LINK, link.getText().toString());
        click(link);
        assertNull(shadowOf(detail).getNextStartedActivity()); // nothing can open it yet
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for exactly this link, so the same click now records an
        // ACTION_VIEW intent.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PICTURE_LINK)), browser);
        click(link);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PICTURE_LINK, view.getDataString());

        click(detail.findViewById(R.id.activity_news_detail_share_btn));
        String text = sharedText(shadowOf(detail).getNextStartedActivity());
        // The shared text carries both the news title and its body.
        assertTrue(text.contains("برداشت زعفران در خراسان آغاز شد"));
        assertTrue(text.contains(PICTURE_TEXT));
        controller.pause().stop().destroy();
    }

    @Test
    public void audioNewsPlaysPausesSeeksAndShowsItsTimes() {
        // Registers 125,000 ms of audio with a 10 ms preparation delay for the URL. This has to
        // happen before the player sets its data source, or the shadow has no media info for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO_URL), new ShadowMediaPlayer.MediaInfo(125_000, 10));
        ActivityController<NewsDetailActivity> controller = tap(newsList(), 1, R.id.item_recycler_news_list_cardview);
        NewsDetailActivity detail = controller.get();
        assertEquals(View.VISIBLE, shown(detail, R.id.activity_news_detail_audio_box));
        assertEquals(View.VISIBLE, shown(detail, R.id.activity_news_detail_image));
        assertEquals(View.GONE, shown(detail, R.id.activity_news_detail_videoView_box));
        assertEquals(View.GONE, shown(detail, R.id.activity_news_detail_link));
        View play = detail.findViewById(R.id.activity_news_detail_play_audio_btn);
        View pause = detail.findViewById(R.id.activity_news_detail_pause_audio_btn);
        SeekBar seekBar = detail.findViewById(R.id.activity_news_detail_aoudio_seekbar);
        TextView position = detail.findViewById(R.id.activity_news_detail_start_time_textview);
        TextView duration = detail.findViewById(R.id.activity_news_detail_end_time_textview);
        // The MediaPlayer lives in the private mMediaplayer field of the detail's private
        // musicPlayer.
        MediaPlayer mp = ReflectionHelpers.getField(ReflectionHelpers.getField(detail, "musicPlayer"), "mMediaplayer");
        ShadowMediaPlayer player = shadowOf(mp);

        // Play swaps to pause straight away, while STARTED arrives only after the 10 ms
        // preparation, which is why the state is waited for.
        click(play);
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);

        // the stream reports buffering: the seek bar spans the track and the times show
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(mp, "mOnBufferingUpdateListener").onBufferingUpdate(mp, 50);
        assertEquals(125_000, seekBar.getMax());
        assertEquals(View.VISIBLE, position.getVisibility());
        waitFor(() -> "0:3".contentEquals(position.getText()));
        assertEquals("2:5", duration.getText().toString());

        seekBar.setProgress(60_000);
        // onStopTrackingTouch is called directly, as the end of a user's drag would call it.
        // Idling the looper then runs the posted work, and the position must land within one
        // second after the 60,000 ms seek.
        ReflectionHelpers.<SeekBar.OnSeekBarChangeListener>getField(seekBar, "mOnSeekBarChangeListener").onStopTrackingTouch(seekBar);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mp.getCurrentPosition() >= 60_000 && mp.getCurrentPosition() < 61_000);

        click(pause);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        click(play); // resumes the same track
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.VISIBLE, pause.getVisibility());

        // at the end of the track play comes back and plays it again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        click(play);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        controller.pause().stop().destroy();
        // Destroying the detail releases the player, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void audioThatCannotBeOpenedClosesTheDialogAndOffersPlayAgain() {
        // The shadow throws this IOException when the audio URL is set as a data source, so
        // opening the track fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AUDIO_URL), new IOException("unreachable"));
        NewsDetailActivity detail = tap(newsList(), 1, R.id.item_recycler_news_list_cardview).get();
        View play = detail.findViewById(R.id.activity_news_detail_play_audio_btn);
        click(play);
        // The progress dialog is reached through the private pb field, and it must be closed after
        // the failure.
        assertFalse(ReflectionHelpers.<ProgressDialog>getField(ReflectionHelpers.getField(detail, "musicPlayer"), "pb").isShowing());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_news_detail_pause_audio_btn).getVisibility());
    }

    @Test
    public void videoNewsSharedFromItsRowPlaysInThePlayer() {
        ActivityController<NewsDetailActivity> controller = tap(newsList(), 0, R.id.item_recycler_news_list_share_btn);
        NewsDetailActivity detail = controller.get();
        // peek leaves the intent in place; the chooser only appears after the content loads, and
        // get then consumes it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        String text = sharedText(shadowOf(detail).getNextStartedActivity());
        assertTrue(text.contains(VIDEO_TITLE));
        assertTrue(text.contains(VIDEO_TEXT));
        assertTrue(text.contains(VIDEO_URL));
        // A second read returns null, which proves the detail shared only once.
        assertNull(shadowOf(detail).getNextStartedActivity()); // shared once

        assertEquals(View.VISIBLE, shown(detail, R.id.activity_news_detail_videoView_box));
        assertEquals(View.GONE, shown(detail, R.id.activity_news_detail_image));
        assertEquals(View.GONE, shown(detail, R.id.activity_news_detail_link));
        assertEquals(View.GONE, shown(detail, R.id.activity_news_detail_audio_box));
        ViewGroup player = detail.findViewById(R.id.activity_news_detail_videoView);
        // The player container holds a VideoView and a Button as direct children, and the
        // VideoView's URI is the news video URL.
        ShadowVideoView video = shadowOf(child(player, VideoView.class));
        assertEquals(VIDEO_URL, video.getVideoURIString());
        Button control = child(player, Button.class);
        assertEquals(View.VISIBLE, control.getVisibility());
        click(control);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Pausing the activity must also pause the video.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.stop().destroy();
    }
}
