/*
 * Shows one news post whose title, date, image URL, type, media URL, link and source arrive as
 * string extras in the starting intent. The type picks the layout: "video_news" feeds the URL to
 * the embedded video player, "audio_news" hands it to MusicMediaPlayer, and any other value is
 * shown as picture news with a clickable link. After the views are filled, the post body is
 * requested from the server with Retrofit. The share button stays hidden until that body arrives,
 * because the shared text is built from the view contents. The video player callbacks are all
 * empty.
 */
package com.belnotra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.belnotra.app.R;
import com.belnotra.app.model.NewsPostModel;
import com.belnotra.app.model.NewsPostSendModel;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.player.MusicMediaPlayer;
import com.belnotra.app.services.response.NewsPostModelResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NewsDetailActivity extends AppCompatActivity implements EasyVideoCallback {


    private TextView contentTxt;
    private TextView titleTxt;
    private TextView dateTxt;
    private TextView sourceTxt;
    private TextView linkTxt;

    /**
     * Copied from the intent extras in onCreate; imgUrl and newsType are read again later by
     * shareNews.
     */
    private String title, date, imgUrl, newsType, mediaUrl;
    private int post_id;

    private ImageView img;
    private ImageButton share_btn;
    /**
     * Only created for "audio_news", so it stays null for every other type.
     */
    private MusicMediaPlayer musicPlayer;
    /**
     * Kept as a field because the link click listener, the network callback and shareNews read
     * extras long after onCreate returns.
     */
    private Bundle extras;

    private RelativeLayout videoBox;
    private EasyVideoPlayer player;

    private RelativeLayout audioBox;
    private LinearLayout aoudio_message_box;
    private ImageButton playAudio;
    private ImageButton pauseAudio;
    private SeekBar seekBar;
    private String filename;

    private static final int INSERT_ID = 1;

    @Override
    protected void onDestroy() {
        try {
            // For non-audio posts musicPlayer is null and stop() throws; the empty catch absorbs
            // that so super.onDestroy still runs.
            musicPlayer.stop();
        } catch (Exception e) {
        }
            super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the font path set in onCreate to
        // inflated text views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // Registers the default font and the attribute that the Calligraphy wrapper from
        // attachBaseContext applies to text views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // findViewById for controls
        fillControls();

        // With no extras nothing below runs: the views keep their layout defaults and no content
        // is requested.
        extras = getIntent().getExtras();
        if (extras != null) {
            // get data from send parameter
            post_id = Integer.parseInt(extras.getString("newsPostId"));
            title = extras.getString("newsTitle");
            date = extras.getString("newsDate");
            imgUrl = extras.getString("newsImgUrl");
            newsType = extras.getString("newsType");
            mediaUrl = extras.getString("newsMedia");

            // Only the exact strings "video_news" and "audio_news" are special; any other type
            // falls to the picture branch.
            if (newsType.equals("video_news")) {
                // hide image and link of image
                img.setVisibility(View.GONE);
                linkTxt.setVisibility(View.GONE);
                audioBox.setVisibility(View.GONE);

                // show video box and add url for video
                assert player != null;
                // Every EasyVideoCallback method in this class is empty, so player events change
                // nothing on this screen.
                player.setCallback(this);
                videoPlay(mediaUrl);
            } else if (newsType.equals("audio_news")) {
                // hide link of image, show audio box
                img.setVisibility(View.VISIBLE);
                linkTxt.setVisibility(View.GONE);
                videoBox.setVisibility(View.GONE);
                audioBox.setVisibility(View.VISIBLE);

                // The buttons, seek bar and time labels passed here are looked up in fillControls,
                // which is why that call comes first in onCreate.
                musicPlayer = new MusicMediaPlayer(mediaUrl,
                        playAudio,
                        pauseAudio,
                        seekBar,
                        endTimeAudio,
                        startTimeAudio,
                        this);
                musicPlayer.LoadAudio();
            } else {
                // set link and onClick for link
                linkTxt.setText(extras.getString("newsLink"));
                linkTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWebPage(extras.getString("newsLink")); // get link and add it to Browser
                    }
                });

                // hide video box for news type is picture_news
                videoBox.setVisibility(View.GONE);
                audioBox.setVisibility(View.GONE);
            }

            titleTxt.setText(title);
            dateTxt.setText(date);

            // append keeps the label text the layout already gives sourceTxt; a layout text of
            // "Source" becomes "Source : X".
            sourceTxt.append(" : " + extras.getString("newsSource"));

            // set picture
            try {
                // The image is loaded even for video posts, where the view is hidden; a failing
                // load call is ignored so the rest of the screen still fills.
                Picasso.with(this).load(imgUrl).into(img);
            } catch (Exception e) {
            }

            // Hidden until the body is loaded, since shareNews copies contentTxt and would
            // otherwise share the placeholder.
            share_btn.setVisibility(View.GONE);

            loadContentNews();

        }
    }


    // linkTxt element is clicked --> this method called
    public void openWebPage(String url) {
        // If no installed app can handle the URL, nothing happens and no error is shown.
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    // load data for news content of page
    private void loadContentNews() {

        // Sends the post id from the extras; only the post id and the access key string are set on
        // the request model.
        APIService service = RetroClient.getApiService();
        NewsPostSendModel postModel = new NewsPostSendModel();
        postModel.setPost_id(post_id);
        postModel.setError("YOUR_APP_ACCESS_KEY");
        Call<NewsPostModelResponse> serviceNewsModels = service.getNewsPostModelResponse(postModel);
        // Placeholder text that stays in place until a successful response replaces it.
        contentTxt.setText("در حال دریافت اطلاعات ...");
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, so views can be touched directly.
        serviceNewsModels.enqueue(new Callback<NewsPostModelResponse>() {
            @Override
            public void onResponse(Call<NewsPostModelResponse> call, Response<NewsPostModelResponse> response) {
                // An error status or an answer with no post is a failure. Only the first post's
                // content is used.
                if (response.body() == null || response.body().getNewsPostModelResponse().isEmpty()) {
                    // Routing through onFailure reuses its toast; the placeholder stays and the
                    // share button stays hidden.
                    onFailure(call, new HttpException(response));
                    return;
                }
                NewsPostModelResponse newsModelResponse = response.body();
                ArrayList<NewsPostModel> newsList = newsModelResponse.getNewsPostModelResponse();
                contentTxt.setText(newsList.get(0).getNewsContent());

                // When the extra is "true", the share chooser opens by itself as soon as the body
                // is shown.
                if (extras.getString("newsIsShare").equals("true")) shareNews();

                share_btn.setVisibility(View.VISIBLE);
                share_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareNews();
                    }
                });
            }

            @Override
            public void onFailure(Call<NewsPostModelResponse> call, Throwable t) {
                // Shown for network errors and, through the check above, for empty or unreadable
                // answers.
                Toast.makeText(NewsDetailActivity.this, "ارتباط با سرور مقدور نیست.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // for play video
    private void videoPlay(String videoUrl) {
        // The player gets the URL as is; its controls are shown at once, without waiting for a
        // prepared callback.
        player.setSource(Uri.parse(videoUrl));
        player.showControls();
    }


    /**
     * Must run before any other method uses these fields; all views come from
     * activity_news_detail.
     */
    private void fillControls() {
        titleTxt = (TextView) findViewById(R.id.activity_news_detail_title);
        dateTxt = (TextView) findViewById(R.id.activity_news_detail_date);
        contentTxt = (TextView) findViewById(R.id.activity_news_detail_content);
        sourceTxt = (TextView) findViewById(R.id.activity_news_detail_source);
        linkTxt = (TextView) findViewById(R.id.activity_news_detail_link);
        img = (ImageView) findViewById(R.id.activity_news_detail_image);
        videoBox = (RelativeLayout) findViewById(R.id.activity_news_detail_videoView_box);
        share_btn = (ImageButton) findViewById(R.id.activity_news_detail_share_btn);

        seekBar=(SeekBar)findViewById(R.id.activity_news_detail_aoudio_seekbar);

        playAudio = (ImageButton) findViewById(R.id.activity_news_detail_play_audio_btn);
        pauseAudio = (ImageButton) findViewById(R.id.activity_news_detail_pause_audio_btn);
        startTimeAudio = (TextView) findViewById(R.id.activity_news_detail_start_time_textview);
        endTimeAudio = (TextView) findViewById(R.id.activity_news_detail_end_time_textview);
        audioBox = (RelativeLayout) findViewById(R.id.activity_news_detail_audio_box);

        player = (EasyVideoPlayer) findViewById(R.id.activity_news_detail_videoView);

    }

    // share news , call when click event occur
    private void shareNews() {
        // Joins a header, title, date, body, source, then the media URL for video posts or the
        // image URL otherwise, and two footer lines, each pair separated by a blank line.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        String shareBody;

        if (newsType.equals("video_news")) {
            shareBody = "خبر نمونه\n\n" + titleTxt.getText() + "\n\n" + dateTxt.getText() + "\n\n" + contentTxt.getText() + "\n\n" + sourceTxt.getText() + "\n\n" +
                    extras.getString("newsMedia") + "\n\n" +
                    "ارسال شده توسط اپلیکیشن اندروید نمونه" + "\n\n" + "https://telegram.me/example_channel";
        } else {
            shareBody = "خبر نمونه\n\n" + titleTxt.getText() + "\n\n" + dateTxt.getText() + "\n\n" + contentTxt.getText() + "\n\n" + sourceTxt.getText() + "\n\n" + imgUrl + "\n\n" +
                    "ارسال شده توسط اپلیکیشن اندروید نمونه" + "\n\n" + "https://telegram.me/example_channel";
        }

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser lets the user pick the target app; the text is sent as plain text.
        startActivity(Intent.createChooser(sharingIntent, "اشتراک خبر با ..."));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player view exists for every news type, even when hidden, so pausing it here is
        // always possible.
        player.pause();
    }

    /**
     * Empty: the video player runs without any reaction from this activity.
     */
    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }
    /**
     * Assigned in fillControls and passed to MusicMediaPlayer as its end and start time labels.
     */
    private TextView startTimeAudio;
    private TextView endTimeAudio;
}
