/*
 * Shows one plant's details, fetched from a remote API, under a collapsing app bar whose titles
 * fade in and out as it scrolls. onCreate binds the views, sets up the toolbar menu and fills the
 * title and images from the intent extras. It then calls resiveDetails, which posts the plant id
 * and user id through Retrofit and, when the answer arrives, fills the text views and hides the
 * cards whose sections are empty. A failed call offers a reload dialog that runs the same request
 * again. The favourite menu item calls favSet, which toggles the server flag according to isFav
 * and updates matching local PlantListItemTbl rows; guests get a login prompt instead.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belnotra.app.R;
import com.belnotra.app.database.PlantListItemTbl;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.FavPostModel;
import com.belnotra.app.model.PlantModel;
import com.belnotra.app.model.TermModel;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.response.FavSetResponse;
import com.belnotra.app.services.response.SinglePlantModelResponse;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the offset listener so that it receives the scroll offsets of the app bar it
 * registers itself on in onCreate.
 */
public class DetailPlantActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Each card wraps one optional section. When the matching field in the response is null, empty
     * or the text "null", the response handler sets that card to GONE.
     */
    private CardView cardview_brewed,cardview_sodden,cardview_seed,cardview_dry,cardview_newplant,cardview_sweat,cardview_oil,cardview_contraindications,cardview_edibleoil;
    private TextView plant_content_small_title,plant_content_larg_title;
    private ImageView plant_content_larg_image,plant_content_thumb_image;
    private TextView scrolling_name,scrolling_mazaj,scrolling_feture,scrolling_effective,scrolling_contraindications,scrolling_author,scrolling_date;
    /**
     * The ExpandableTextView fields are bound in bindAndFace to the inner expand_text_view of
     * separate included containers.
     */
    private ExpandableTextView scrolling_content,scrolling_shenakht,scrolling_brewed,scrolling_sodden,scrolling_seed,scrolling_ehtiat,
            scrolling_dry,scrolling_newplant,scrolling_sweat,scrolling_oil,scrolling_edibleoil,scrolling_source;
    /**
     * Both thresholds are fractions of the app bar's total scroll range. The toolbar title fades
     * in once the bar is at least 90% collapsed, and the large title block fades out once it is at
     * least 30% collapsed.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS     = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION              = 200;
    /**
     * These flags record what the last animation left on screen, so a fade starts only when a
     * threshold is crossed and not on every offset callback. Their starting values match the
     * screen after onCreate: the small title is hidden instantly and the title container is shown.
     */
    private boolean mIsTheTitleVisible          = false;
    private boolean mIsTheTitleContainerVisible = true;
    private LinearLayout mTitleContainer;
    private TextView mTitle;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    /**
     * Kept as a field because sharePlant and the reload path in resiveDetails read it again after
     * onCreate has returned.
     */
    Bundle extras;
    private String extraPostId,extraTitle,extraThumblain,extraActivity;
    ProgressDialog pb;
    /**
     * Loaded from stored record id 1 when the activity object is built, before onCreate runs. An
     * email of "not_register" marks a guest, and guests are sent user id -1 or shown the login
     * prompt.
     */
    UserTbl userTbl = UserTbl.findById(UserTbl.class,1);
    SweetAlertDialog pDialog;
    /**
     * Parsed from the keyPostId extra in onCreate and sent as the post id by favSet.
     */
    public int post_id;
    /**
     * Set from the server's favPost value when details load and after each successful toggle.
     * favSet reads it to choose between removeFav and addFav.
     */
    public boolean isFav;
    /**
     * Looked up again with findViewById inside each callback rather than relying on the lookup in
     * bindActivity.
     */
    ActionMenuItemView favMenuItem;
    public Fragment fragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply font attributes to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_plant);

        // Sets the default font that the Calligraphy wrapper applies to views that name no font of
        // their own.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRANSansMobile.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // A spinner that blocks the screen while details load. It is shown in resiveDetails and
        // dismissed in both of its callbacks.
        pb = new ProgressDialog(DetailPlantActivity.this,R.style.dialog);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.setCanceledOnTouchOutside(false);
        // Consuming the back key means the dialog can't be closed by the user, only by the request
        // callbacks.
        pb.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // Must run before the next line and before inflateMenu, because it assigns mAppBarLayout
        // and mToolbar.
        bindActivity();
        mAppBarLayout.addOnOffsetChangedListener(this);

        // Layout direction is set to right-to-left only on API 17 and above, where
        // setLayoutDirection exists; older devices keep the default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView()
                    .setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // Must run before the extras block below, which writes into the title views and image
        // views this method binds.
        bindAndFace();

        mToolbar.inflateMenu(R.menu.menu_main);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menu_ditail_activity_fav:
                        favSet();
                        break;
                    case R.id.menu_ditail_activity_share:
                        sharePlant();
                        break;
                    default:
                        break;
                }
                // Returning false for every item leaves the event unconsumed after favSet or
                // sharePlant has run.
                return false;
            }
        });

        // A duration of 0 hides the small toolbar title at once, which matches mIsTheTitleVisible
        // starting as false.
        startAlphaAnimation(mTitle, 0, View.INVISIBLE);

        extras = getIntent().getExtras();
        if (extras != null) {
            // keyPostId must hold a decimal integer string; anything else, null included, makes
            // parseInt throw NumberFormatException.
            post_id = Integer.parseInt(extras.getString("keyPostId"));
            extraActivity = "DetailPlantActivity";
            extraPostId = extras.getString("keyPostId");
            extraTitle = extras.getString("keyTitle");
            extraThumblain = extras.getString("keyImgThumbUrl");
            plant_content_larg_title.setText(extraTitle);
            plant_content_small_title.setText(extraTitle);
            // Each image is loaded only when its URL extra is present. Picasso fetches it
            // asynchronously into the view.
            if (extraThumblain != null) {
                Picasso.with(DetailPlantActivity.this)
                        .load(extraThumblain)
                        .into(plant_content_thumb_image);
            }

            if (extras.getString("keyImgUrl") != null){
                Picasso.with(DetailPlantActivity.this)
                        .load(extras.getString("keyImgUrl"))
                        .into(plant_content_larg_image);
            }
        }

        // Starts the network load of the full details with the same bundle.
        resiveDetails(extras);
    }

    /**
     * Builds the share text from whatever the views show at the moment of sharing. Before the
     * details response arrives, those sections hold only their layout text. A missing keyImgUrl
     * extra is concatenated as the text "null".
     */
    private void sharePlant() {
        Intent sharingIntent = new Intent( Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody =
            extraTitle + "\n\nطبیعت: " + scrolling_mazaj.getText()+
            "\n\nویژگی ها: \n" + scrolling_feture.getText()+
            "\n\nمفید در بهبود بیماری ها: \n" + scrolling_effective.getText()+
            "\n\nمنع مصرف: \n" + scrolling_contraindications.getText()+
            "\n\n" + extras.getString("keyImgUrl")+
            "\n\nدرباره: \n" + scrolling_content.getText()+
            "\n\nhttps://telegram.me/example";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser makes the user pick a target app each time, and its title includes the plant
        // name.
        startActivity(Intent.createChooser(sharingIntent, "اشتراک (" + extraTitle + ") با ..."));
    }

    /**
     * Posts the plant id, user id and access key, and fills the screen from the first item in the
     * reply. The bundle is passed in, and not read from the field, so the reload button can call
     * this method again with the same bundle.
     */
    private void resiveDetails(final Bundle extras) {
        APIService service = RetroClient.getApiService();
        FavPostModel postModel = new FavPostModel();
        // As in onCreate, keyPostId must parse as an integer.
        postModel.setPost_id(Integer.parseInt(extras.getString("keyPostId")));
        // Registered users send their stored id so the reply can carry their favourite flag;
        // guests send -1.
        if (!userTbl.useremail.equals("not_register")) {
            postModel.setUser_id(userTbl.userid);
        }else {
            postModel.setUser_id(-1);
        }
        // The request's error field carries the app access key string.
        postModel.setError("YOUR_APP_ACCESS_KEY");
        Call<SinglePlantModelResponse> serviceSinglePlant = service.getSinglePlantModelResponse(postModel);
        pb.setCanceledOnTouchOutside(false);
        // The spinner is shown before enqueue, and both callbacks dismiss it on the main thread.
        pb.show();
        serviceSinglePlant.enqueue(new retrofit2.Callback<SinglePlantModelResponse>() {

            @Override
            public void onResponse(Call<SinglePlantModelResponse> call, final Response<SinglePlantModelResponse> response) {

                // A missing body or an empty list is routed through onFailure with an
                // HttpException built from the response, so the user gets the same reload dialog
                // as for a network error.
                if (response.body() == null || response.body().getSinglePlantModelResponse().isEmpty()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                SinglePlantModelResponse plantModelResponse = response.body();
                // Only the first item of the response is used.
                PlantModel plantModel = plantModelResponse.getSinglePlantModelResponse().get(0);
                // favPost is a nullable Boolean. When it is null, isFav keeps its previous value
                // (false on first load) and the icon is left as it is.
                if (plantModel.favPost != null) {
                    isFav = plantModel.favPost;
                    favMenuItem = (ActionMenuItemView) findViewById(R.id.menu_ditail_activity_fav);
                    if (plantModel.favPost == true) {
                        favMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_w_24dp));
                    } else {
                        favMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_border_w_24dp));
                    }
                }
                // Unlike the optional sections, the description is set unconditionally.
                scrolling_content.setText(plantModel.description);

                List<TermModel> mazajList = plantModel.getMazaj();
                scrolling_mazaj.setText("");
                // Joins the entries with " و ". For example, ["A", "B"] shows "A و B".
                for (int i = 0; i < mazajList.size(); i++) {
                    scrolling_mazaj.append(Html.fromHtml(mazajList.get(i).getName()));
                    if (i<(mazajList.size()-1)) scrolling_mazaj.append(" و ");
                }

                if (plantModel.getPostname() !=null){
                    scrolling_name.setText(plantModel.getPostname());
                }

                // Features are joined with line breaks. For example ["A", "B"] shows as A, a
                // newline, then B. An empty list leaves the view empty.
                List<TermModel> fetureList = plantModel.getFeatures();
                scrolling_feture.setText("");
                for (int i = 0; i < fetureList.size(); i++) {
                    scrolling_feture.append(Html.fromHtml(fetureList.get(i).getName()));
                    if (i<(fetureList.size()-1)) scrolling_feture.append("\n");
                }

                // Effective treatments are joined with line breaks in the same way as the
                // features.
                List<TermModel> effectiveList = plantModel.getEffective_treatment();
                scrolling_effective.setText("");
                for (int i = 0; i < effectiveList.size(); i++) {
                    scrolling_effective.append(Html.fromHtml(effectiveList.get(i).getName()));
                    if (i<(effectiveList.size()-1)) scrolling_effective.append("\n");
                }
                // A null or empty contraindications list hides its whole card instead of leaving
                // an empty section.
                if (plantModel.getContraindications() !=null && !plantModel.getContraindications().isEmpty() && !plantModel.getContraindications().equals("null") ){
                    List<TermModel> ContraindicationsList = plantModel.getContraindications();
                    scrolling_contraindications.setText("");
                    for (int i = 0; i < ContraindicationsList.size(); i++) {
                        scrolling_contraindications.append(Html.fromHtml(ContraindicationsList.get(i).getName()));
                        if (i<(ContraindicationsList.size()-1)) scrolling_contraindications.append("\n");
                    }
                }else {
                    cardview_contraindications.setVisibility(View.GONE);
                }
                // ehtiat and shenakht have no card of their own to hide, so a null value just
                // leaves the view's existing text.
                if (plantModel.getEhtiat() !=null ){
                    scrolling_ehtiat.setText(plantModel.getEhtiat());
                }
                if (plantModel.getShenakht() !=null ){
                    scrolling_shenakht.setText(plantModel.getShenakht());
                }
                // This check and the ones after it treat null, the empty string and the literal
                // text "null" alike as missing, and hide the card that wraps the section.
                if (plantModel.getBrewed() != null && !plantModel.getBrewed().isEmpty() && !plantModel.getBrewed().equals("null")){
                    scrolling_brewed.setText(plantModel.getBrewed());
                }else {
                    cardview_brewed.setVisibility(View.GONE);
                }
                if (plantModel.getSodden() != null && !plantModel.getSodden().isEmpty() && !plantModel.getSodden().equals("null") ){
                    scrolling_sodden.setText(plantModel.getSodden());
                }else {
                    cardview_sodden.setVisibility(View.GONE);
                }
                if (plantModel.getSeed() !=null && !plantModel.getSeed().isEmpty() && !plantModel.getSeed().equals("null") ){
                    scrolling_seed.setText(plantModel.getSeed());
                }else {
                    cardview_seed.setVisibility(View.GONE);
                }
                if (plantModel.getDry() !=null && !plantModel.getDry().isEmpty() && !plantModel.getDry().equals("null") ){
                    scrolling_dry.setText(plantModel.getDry());
                }else {
                    cardview_dry.setVisibility(View.GONE);
                }
                if (plantModel.getNewplant() !=null && !plantModel.getNewplant().isEmpty() && !plantModel.getNewplant().equals("null") ){
                    scrolling_newplant.setText(plantModel.getNewplant());
                }else {
                    cardview_newplant.setVisibility(View.GONE);
                }
                if (plantModel.getSweat() !=null && !plantModel.getSweat().isEmpty() && !plantModel.getSweat().equals("null") ){
                    scrolling_sweat.setText(plantModel.getSweat());
                }else {
                    cardview_sweat.setVisibility(View.GONE);
                }
                if (plantModel.getOil() !=null && !plantModel.getOil().isEmpty() && !plantModel.getOil().equals("null") ){
                    scrolling_oil.setText(plantModel.getOil());
                }else {
                    cardview_oil.setVisibility(View.GONE);
                }
                if (plantModel.getEdibleoil() !=null && !plantModel.getEdibleoil().isEmpty() && !plantModel.getEdibleoil().equals("null") ){
                    scrolling_edibleoil.setText(plantModel.getEdibleoil());
                }else {
                    cardview_edibleoil.setVisibility(View.GONE);
                }
                // Author and date have no card. When missing, their views keep the layout's text.
                if (plantModel.getAuthor() !=null && !plantModel.getAuthor().isEmpty() && !plantModel.getAuthor().equals("null") ){
                    scrolling_author.setText(plantModel.getAuthor());
                }
                if (plantModel.getPublish_date() != null && !plantModel.getPublish_date().isEmpty() && !plantModel.getPublish_date().equals("null") ){
                    scrolling_date.setText(plantModel.getPublish_date());
                }
                // The same fixed numbered list of eighteen sources is shown for every plant.
                scrolling_source.setText("" +
                        "1) مخزن الادویه-محمد حسین عقیلی علوی خراسانی" +
                        "\n2) قانون در طب - ابن سینا" +
                        "\n3) الانبیه عن الحقایق الادویه - ابو منصور موفق هروی" +
                        "\n4) تحفه حکیم مومن - محمد مومن حسینی دیلمی تنکابنی" +
                        "\n5) تشریح البشر - محمد بن عبدالصبور التبریزی الخویی" +
                        "\n6) تنسخ نامه - رشیدالدین فضل الله همدانی" +
                        "\n7) الاغراض الطبیه و المباحث العلائیه - اسماعیل بن حسین جرجانی" +
                        "\n8) الحاوی - زکریای رازی" +
                        "\n9) حفظ البدن - فخر رازی" +
                        "\n10) دانشنامه در علم پزشکی - حکیم میسری" +
                        "\n11) ذخیره خوارزمشاهی - اسماعیل گرگانی" +
                        "\n12) الصیدنه فی الطب - ابوریحان بیرونی" +
                        "\n13) طب ملکی - علی بن عباس مجوسی اهوازی" +
                        "\n14) قرابادین کبیر - محمد حسین عقیلی علوی خراسانی" +
                        "\n15) قصص و حکایات المرضی - زکریای رازی" +
                        "\n16) کفایةالطب - ابوالفضل حبیش تفلیسی" +
                        "\n17) مناهل الانظار - محمد بن عبد اللّه لاری" +
                        "\n18) هدایة المتعلمین فی الطب - اخوینی بخاری" +
                        ""
                );
                // The spinner closes only after every view has been filled, so the user never sees
                // a half-filled screen behind an open dialog.
                pb.dismiss();
                // When keyIsShare is "true", the share chooser opens automatically once the views
                // are filled, so the shared text includes the loaded details. When the extra is
                // absent, getString returns null, equals throws, and the empty catch skips
                // sharing.
                try {
                    if (extras.getString("keyIsShare").equals("true")){
                        sharePlant();
                    }
                }catch (Exception e){
                }
            }
            @Override
            public void onFailure(Call<SinglePlantModelResponse> call, Throwable t) {
                // The reload dialog can't be cancelled. Its only button calls resiveDetails again
                // with the same bundle, which shows the spinner again. Retries have no limit, but
                // each one waits for a tap.
                pb.dismiss();
                View promptsView = LayoutInflater.from(DetailPlantActivity.this).inflate(R.layout.dialog_reload,null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailPlantActivity.this);
                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(R.string.reload_action_btn_name, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                resiveDetails(extras);
                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Registered users send a toggle request to the server; guests are sent to loginOrRegister
     * without any network call.
     */
    private void favSet() {
        if (!userTbl.useremail.equals("not_register")) {
            APIService service = RetroClient.getApiService();
            FavPostModel favPostModel = new FavPostModel();
            favPostModel.setError("YOUR_APP_ACCESS_KEY");
            favPostModel.setUser_id(userTbl.userid);
            favPostModel.setPost_id(post_id);
            // The action is the opposite of the current state: a favourite plant is removed, and
            // any other plant is added.
            if (isFav) {
                favPostModel.action = "removeFav";
            } else {
                favPostModel.action = "addFav";
            }
            Call<FavSetResponse> serviceFavSet = service.getFavSetResponse(favPostModel);
            // This local dialog shadows the pDialog field. Starting as a progress spinner, it
            // turns into a success or error alert for the two state-changing results and is
            // dismissed for every other outcome.
            final SweetAlertDialog pDialog = new SweetAlertDialog(DetailPlantActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitleText("بروزرسانی");
            pDialog.show();
            pDialog.setCancelable(false);
            pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
            serviceFavSet.enqueue(new retrofit2.Callback<FavSetResponse>() {

                @Override
                public void onResponse(Call<FavSetResponse> call, final Response<FavSetResponse> response) {
                    // An empty reply is routed to onFailure, the same way as in resiveDetails.
                    if (response.body() == null || response.body().getFavSetResponse().isEmpty()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    FavSetResponse favSetResponse = response.body();
                    ArrayList<FavPostModel> favPostLists = favSetResponse.getFavSetResponse();
                    FavPostModel favResult = favPostLists.get(0);
                    // The local PlantListItemTbl row with this postid, where the plant list has
                    // stored one, keeps its favpost flag in step with the server result below.
                    final List<PlantListItemTbl> localRows = PlantListItemTbl.find(PlantListItemTbl.class, "postid = ?", String.valueOf(favResult.getPost_id()));

                    favMenuItem = (ActionMenuItemView) findViewById(R.id.menu_ditail_activity_fav);

                    // On "fav-set" and "fav-remove", isFav and the local row are updated even if
                    // the menu view is not found.
                    if (favResult.getError().equals("fav-set")) {
                        if (favMenuItem != null) {
                            favMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_w_24dp));
                        }
                        // Changing the alert type turns the spinner into a success alert, which
                        // the user closes with the confirm button.
                        pDialog.setTitleText("به لیست مورد علاقه ها اضافه شد.")
                                .setConfirmText("باشه ممنون")
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        isFav = true;
                        for (PlantListItemTbl favUpdate : localRows) {
                            favUpdate.favpost = isFav;
                            favUpdate.save();
                        }
                    } else if (favResult.getError().equals("fav-remove")) {
                        if (favMenuItem != null) {
                            favMenuItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_border_w_24dp));
                        }
                        isFav = false;
                        for (PlantListItemTbl favUpdate : localRows) {
                            favUpdate.favpost = isFav;
                            favUpdate.save();
                        }
                        // A removal is shown with the error alert style, but it is still a
                        // successful change of state.
                        pDialog.setTitleText("از حالت مورد علاقه شما خارج شد.")
                                .setConfirmText("باشه ممنون")
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    } else if (favResult.getError().equals("az-ghabl-fav-boode")) {
                        // For this result code and the next, the dialog closes and a toast
                        // explains why. isFav, the icon and the local rows stay unchanged.
                        pDialog.dismiss();
                        Toast.makeText(DetailPlantActivity.this, "از قبل در لیست مورد علاقه شما موجود بوده", Toast.LENGTH_SHORT).show();
                    } else if (favResult.getError().equals("problem-not-set-fav")) {
                        pDialog.dismiss();
                        Toast.makeText(DetailPlantActivity.this, "دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other result code just closes the dialog, with no message and no
                        // change of state.
                        pDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<FavSetResponse> call, Throwable t) {
                    // Same reload pattern as in resiveDetails. The retry calls favSet again, which
                    // reads the unchanged isFav and so sends the same action.
                    pDialog.dismiss();
                    View promptsView = LayoutInflater.from(DetailPlantActivity.this).inflate(R.layout.dialog_reload, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailPlantActivity.this);
                    alertDialogBuilder.setView(promptsView);
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton(R.string.reload_action_btn_name, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    favSet();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
        }else {
            loginOrRegister();
        }
    }

    /**
     * Tells a guest that an account is needed. The positive button opens MainActivity on the login
     * page and finishes this activity, so Back does not return here. The negative button only
     * closes the dialog.
     */
    private void loginOrRegister() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailPlantActivity.this);
        builder.setTitle("کاربر میهمان");
        TextView txt = new TextView(DetailPlantActivity.this);
        // setPadding takes pixels, so the 10 is not scaled for screen density.
        txt.setPadding(10, 10, 10, 10);
        txt.setText("کاربر گرامی برای استفاده کامل از امکانات این برنامه باید با نام کاربری خود وارد و اگر نام کابری ندارید ابتدا ثبت نام کنید.");
        builder.setView(txt);
        builder.setPositiveButton("ورود و ثبت نام", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(DetailPlantActivity.this, MainActivity.class);
                intent.putExtra("keyPageName","FragmentLogin");
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("بیخیال", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Binds the content views. Each expandable section is an included layout whose inner view
     * shares the id expand_text_view, so the outer container id picks which copy is found.
     */
    public void bindAndFace() {

        cardview_brewed = (CardView) findViewById(R.id.scrolling_card_brewed);
        cardview_sodden = (CardView) findViewById(R.id.scrolling_card_sodden);
        cardview_seed = (CardView) findViewById(R.id.scrolling_card_seed);
        cardview_dry = (CardView) findViewById(R.id.scrolling_card_dry);
        cardview_newplant= (CardView) findViewById(R.id.scrolling_card_newplant);
        cardview_sweat = (CardView) findViewById(R.id.scrolling_card_sweat);
        cardview_oil = (CardView) findViewById(R.id.scrolling_card_oil);
        cardview_contraindications = (CardView) findViewById(R.id.scrolling_card_contraindications);
        cardview_edibleoil = (CardView) findViewById(R.id.scrolling_card_edibleoil);

        plant_content_small_title = (TextView) findViewById(R.id.plant_content_small_title);
        plant_content_larg_title = (TextView) findViewById(R.id.plant_content_larg_title);

        scrolling_content = (ExpandableTextView) findViewById(R.id.content_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_shenakht= (ExpandableTextView) findViewById(R.id.shenakht_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_brewed= (ExpandableTextView) findViewById(R.id.brewed_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_sodden= (ExpandableTextView) findViewById(R.id.sodden_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_seed= (ExpandableTextView) findViewById(R.id.seed_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_ehtiat= (ExpandableTextView) findViewById(R.id.ehtiat_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_dry= (ExpandableTextView) findViewById(R.id.dry_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_newplant= (ExpandableTextView) findViewById(R.id.newplant_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_sweat= (ExpandableTextView) findViewById(R.id.sweat_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_oil= (ExpandableTextView) findViewById(R.id.oil_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_edibleoil= (ExpandableTextView) findViewById(R.id.edibleoil_detailPlant).findViewById(R.id.expand_text_view);
        scrolling_source= (ExpandableTextView) findViewById(R.id.source_detailPlant).findViewById(R.id.expand_text_view);

        scrolling_name = (TextView) findViewById(R.id.scrolling_name);
        scrolling_mazaj  = (TextView) findViewById(R.id.scrolling_mazaj);
        scrolling_feture = (TextView) findViewById(R.id.scrolling_feture);
        scrolling_effective  = (TextView) findViewById(R.id.scrolling_effective);
        scrolling_contraindications= (TextView) findViewById(R.id.scrolling_contraindications);
        scrolling_author=(TextView) findViewById(R.id.scrolling_author);
        scrolling_date=(TextView) findViewById(R.id.scrolling_date);

        plant_content_larg_image=(ImageView) findViewById(R.id.plant_content_larg_image);
        plant_content_thumb_image=(ImageView) findViewById(R.id.plant_content_thumb_image);

    }

    /**
     * Binds the views needed for the toolbar, menu and collapse animation. onCreate calls it
     * before the listener is registered and before the menu is inflated.
     */
    private void bindActivity() {
        favMenuItem = (ActionMenuItemView) findViewById(R.id.menu_ditail_activity_fav);
        mToolbar        = (Toolbar) findViewById(R.id.main_toolbar);
        // mTitle is the same view as plant_content_small_title, so the toolbar fade acts on the
        // small title that onCreate fills from the extras.
        mTitle          = (TextView) findViewById(R.id.plant_content_small_title);
        mTitleContainer = (LinearLayout) findViewById(R.id.main_linearlayout_title);
        mAppBarLayout   = (AppBarLayout) findViewById(R.id.main_appbar);
    }


    /**
     * While collapsing, offset runs from 0 down to minus the total scroll range, so the fraction
     * runs from 0 to 1. For example, with a range of 600 and an offset of -540 the fraction is
     * 0.9: the toolbar title fades in and the container fades out. At -120 the fraction is 0.2:
     * the container shows and the toolbar title hides.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    /**
     * Fades the small toolbar title in at or above 0.9 and out below it. The flag stops a repeat
     * animation while the fraction stays on one side.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if(!mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * Fades the title container out at or above 0.3 and back in below it. Between 0.3 and 0.9
     * neither title is shown.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if(mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Only animates alpha, from 0 to 1 for VISIBLE and from 1 to 0 for any other value. The view's
     * visibility property is never set. setFillAfter keeps the final alpha after the animation
     * ends, so a faded-out view stays transparent but still takes part in layout.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }
}
