/*
 * Builds the home screen. onCreateView inflates the layout, wires the category tiles, the two list
 * buttons and a Telegram banner, then calls showFullHomeList. That method fetches one home payload
 * through Retrofit and fills two horizontal lists and an image slider from its first element.
 * Category tiles call showCategory, which posts the chosen TermModel and passes the returned terms
 * to a filter dialog. Both callbacks check isAdded before touching views, because a response can
 * arrive after the fragment is detached. onResume installs a back-key listener that counts presses
 * in exitNum, so a second press is needed before the activity finishes.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.belnotra.app.R;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.FullHomeListModel;
import com.belnotra.app.model.NewsPostSendModel;
import com.belnotra.app.model.PlantsHomeListModel;
import com.belnotra.app.model.TermModel;
import com.belnotra.app.services.FragmentManager.OpenFragment;
import com.belnotra.app.services.adapter.RecyclerAdapterHomeNews;
import com.belnotra.app.services.adapter.RecyclerAdapterHomePlant;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.dialogs.ShowDialogs;
import com.belnotra.app.services.response.HomeFullListModelResponse;
import com.belnotra.app.services.response.TermsResponse;
import com.belnotra.app.services.slider.MyTextSliderView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

//提供HomeFragment
public class FragmentHome extends Fragment {
    Button all_news_btn;
    Button all_plant_btn;
    private Button btn_test;
    RelativeLayout contraindications;
    private int currentPage;
    RelativeLayout effective_treatment;
    RelativeLayout features;
    Fragment fragment;
    RelativeLayout mazaj;
    /**
     * Both requests use this spinner. showCategory replaces it with a new dialog, so each later
     * dismiss acts on whichever instance the field holds at that moment.
     */
    ProgressDialog pb;
    private RecyclerView recyclerView;
    public View rootView;
    private SliderLayout sliderShow;
    ImageView telegram_banner;
    private ViewPager home_pager;

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume so that the root view receives key events. The
        // listener is reinstalled each time, but exitNum keeps its count.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Back must be pressed twice to leave the app
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key counts, so one full press (down, then up) adds
                // exactly one. Every other key event returns false and passes on unhandled.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // exitNum is never reset. The first press sets it to 1 and shows the toast. Any
                // later press sets it to 2 or more and finishes the activity, however much later
                // it comes.
                exitNum = exitNum + 1;
                if (exitNum > 1) {
                    getActivity().finish();
                    return true;
                }
                Toast.makeText(getContext(), "اگر قصد خروج از برنامه را دارید یکبار دیگر back را کلیک کنید", Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }


    UserTbl userTbl = UserTbl.findById(UserTbl.class, 1);


    // 获取第一次打开程序的是显示的帧
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // These are fixed category descriptors whose ids equal their list index. The tiles below
        // select entries 2 through 5 by index. Entries 0 and 1 are built but not used by any click
        // here.
        ArrayList<TermModel> termModels = new ArrayList<>();
        termModels.add( new TermModel(0,"همه دسته بندی ها","all",0,""));
        termModels.add( new TermModel(1,"فهرست مورد علاقه ها","fav_list",0,""));
        termModels.add( new TermModel(2,"طبیعت گیاه","mazaj",0,""));
        termModels.add( new TermModel(3,"ویژگی ها","features",0,""));
        termModels.add( new TermModel(4,"مفید در درمان بیماری ها","effective_treatment",0,""));
        termModels.add( new TermModel(5,"مضر برای بیماری ها","contraindications",0,""));


        // Created before the request starts, because showFullHomeList shows it at the end of this
        // method.
        pb = new ProgressDialog(getContext(), R.style.dialog);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        all_plant_btn = (Button) rootView.findViewById(R.id.home_all_plant_action_button);
        all_plant_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFragment.showFragment(rootView, new FragmentPlantList(), getFragmentManager().beginTransaction());
            }
        });
        all_news_btn = (Button) rootView.findViewById(R.id.home_all_news_action_button);
        all_news_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenFragment.showFragment(rootView, new FragmentNewsList(), getFragmentManager().beginTransaction());
            }
        });

        telegram_banner =(ImageView) rootView.findViewById(R.id.fragment_home_telegram_banner);
        telegram_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
                // resolveActivity returns null when no installed app handles the tg link, and the
                // click then does nothing.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        mazaj = (RelativeLayout) rootView.findViewById(R.id.home_fragment_mazaj);
        mazaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(termModels.get(2));
            }
        });

        features = (RelativeLayout) rootView.findViewById(R.id.home_fragment_features);
        features.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(termModels.get(3));

            }
        });

        effective_treatment = (RelativeLayout) rootView.findViewById(R.id.home_fragment_effective_treatment);
        effective_treatment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(termModels.get(4));
            }
        });

        contraindications = (RelativeLayout) rootView.findViewById(R.id.home_fragment_contraindications);
        contraindications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategory(termModels.get(5));
            }
        });

        ImageView img_mazaj = (ImageView) rootView.findViewById(R.id.home_fragment_mazaj_img);
        // Picasso loads the bundled drawables into the four tile images.
        Picasso.with(rootView.getContext()).load(R.drawable.category_tabiat).into(img_mazaj);

        ImageView img_vijegi = (ImageView) rootView.findViewById(R.id.home_fragment_features_img);
        Picasso.with(rootView.getContext()).load(R.drawable.category_vijegi).into(img_vijegi);

        ImageView img_manemasraf = (ImageView) rootView.findViewById(R.id.home_fragment_contraindications_img);
        Picasso.with(rootView.getContext()).load(R.drawable.category_manemasraf).into(img_manemasraf);

        ImageView img_treatment = (ImageView) rootView.findViewById(R.id.home_fragment_effective_treatment_img);
        Picasso.with(rootView.getContext()).load(R.drawable.category_behbood).into(img_treatment);


        // Started last because the callback looks up the recycler views and the slider from
        // rootView.
        showFullHomeList();

        return rootView;
    }

    private int exitNum=0;

    // 打开home列表
    private void showFullHomeList() {
        // The request runs asynchronously, and both of its callbacks run later on the main thread.
        APIService apiService = RetroClient.getApiService();
        NewsPostSendModel newsPostSendModel = new NewsPostSendModel();
        newsPostSendModel.setError("YOUR_APP_KEY");


        final Call<HomeFullListModelResponse> serviceModels = apiService.getHomeFullListModelResponse(newsPostSendModel);

        // The spinner is shown before enqueue so it is visible while the request is in flight.
        // Touching outside it does not dismiss it.
        pb.show();
        pb.setCanceledOnTouchOutside(false);
        serviceModels.enqueue(new Callback<HomeFullListModelResponse>() {
            @Override
            public void onResponse(Call<HomeFullListModelResponse> call, Response<HomeFullListModelResponse> response) {
                // A response that arrives after the fragment is detached is dropped. Without this
                // check, getActivity and getContext could be null below.
                if (!isAdded()) return;
                // A null body and an empty list both go through onFailure with an HttpException
                // that wraps this response. Both cases therefore end at the offline dialog.
                if (response.body() == null || response.body().getHomeFullListModelResponse().isEmpty()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    HomeFullListModelResponse newsModelResponse = response.body();
                    List<FullHomeListModel> homeList = newsModelResponse.getHomeFullListModelResponse();

                    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_home_plant);
                    // A span count of 1 with horizontal orientation makes this a single
                    // scrolling row.
                    recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.HORIZONTAL, false));
                    recyclerView.setHasFixedSize(true);
                    // Only the first element of the returned list is used. It supplies the plant
                    // list here and the news list below.
                    recyclerView.setAdapter(new RecyclerAdapterHomePlant(getActivity().getBaseContext(), homeList.get(0).getPlantList()));

                    recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_home_news);
                    recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 1, GridLayoutManager.HORIZONTAL, false));
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setAdapter(new RecyclerAdapterHomeNews(getActivity().getBaseContext(), homeList.get(0).getNewsList()));

                    sliderShow = (SliderLayout) rootView.findViewById(R.id.slider);
                    sliderShow.setDuration(4000L);
                    // Existing slides are cleared so that a reload does not add the same slides
                    // twice.
                    sliderShow.removeAllSliders();
                    // Takes the first five plants. With fewer, get(i) throws
                    // IndexOutOfBoundsException, and the catch logs it. For example, three plants
                    // give three slides, then the exception at i = 3, which skips nothing already
                    // added.
                    for (int i = 0; i < 5; i++) {
                        MyTextSliderView textSliderView;
                        textSliderView = new MyTextSliderView(getContext());

                        // Kept as a final local so each click listener keeps its own plant; the
                        // loop index keeps changing.
                        final PlantsHomeListModel newsModel = homeList.get(0).getPlantList().get(i);
                        // Plants without an image URL are skipped, so the slider can show fewer
                        // than five slides.
                        if (newsModel.getImgUrl() != null) {
                            String tempUrl = newsModel.getImgUrl();
                            // Turns a thumbnail URL into the full image URL. For example,
                            // .../rose-150x150.jpg becomes .../rose.jpg. A URL without that suffix
                            // stays unchanged.
                            tempUrl = tempUrl.replace("-150x150.jpg", ".jpg");
                            textSliderView.description(newsModel.getTitle()).image(tempUrl).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                public void onSliderClick(BaseSliderView slider) {
                                    Intent intent = new Intent(getContext(), DetailPlantActivity.class);
                                    // The id is passed as a string. The original image URL from
                                    // the model goes into keyImgUrl, not the rewritten tempUrl.
                                    intent.putExtra("keyPostId", String.valueOf(newsModel.getId()));
                                    intent.putExtra("keyTitle", newsModel.getTitle());
                                    intent.putExtra("keyImgThumbUrl", newsModel.getImgUrl().replace(".jpg", "-150x150.jpg"));
                                    intent.putExtra("keyImgUrl", newsModel.getImgUrl());
                                    startActivity(intent);
                                }
                            });
                            sliderShow.setPresetTransformer(SliderLayout.Transformer.Default);
                            sliderShow.addSlider(textSliderView);
                        }
                    }

                } catch (Exception e) {
                    Log.d("aaa >> ", e.getMessage());
                }
                // Runs after the try block, whether it completed or its exception was logged.
                pb.dismiss();
            }

            @Override
            public void onFailure(Call<HomeFullListModelResponse> call, Throwable t) {
                if (!isAdded()) return;
                pb.dismiss();

                // Hands ShowDialogs a new FragmentHome instance together with a fresh transaction
                // from this fragment's manager.
                ShowDialogs.offlineNetwork(getContext(), new FragmentHome(), getFragmentManager().beginTransaction());
            }
        });
    }

    // 选择种类的动作
    private void showCategory(final TermModel termModel) {
        // termModel is final so the callback can read its name later.
        APIService apiService = RetroClient.getApiService();
        // This changes the shared TermModel in the tile list, so repeated clicks send the same
        // object again.
        termModel.setError("YOUR_APP_KEY");


        final Call<TermsResponse> serviceNewsModels = apiService.getTermsResponse(termModel);

        // Each category click creates a new dialog, which replaces the one made in onCreateView.
        pb = new ProgressDialog(getContext(), R.style.dialog);
        pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pb.show();
        pb.setCanceledOnTouchOutside(false);
        serviceNewsModels.enqueue(new Callback<TermsResponse>() {
            @Override
            public void onResponse(Call<TermsResponse> call, Response<TermsResponse> response) {
                if (!isAdded()) return;
                pb.dismiss();
                // A missing body reaches the short failure toast through onFailure. The dismiss
                // there runs a second time on the same dialog.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                TermsResponse newsModelResponse = response.body();
                // This local list shadows the tile list of the same name in onCreateView and holds
                // the terms returned by the server.
                ArrayList<TermModel> termModels = newsModelResponse.getTermsResponse();

                // The returned terms and the clicked category's name go to the filter dialog,
                // along with a new transaction.
                ShowDialogs.filterCategoryPlant(getContext(), termModels, termModel.getName(), rootView, getFragmentManager().beginTransaction());
            }

            @Override
            public void onFailure(Call<TermsResponse> call, Throwable t) {
                if (!isAdded()) return;
                pb.dismiss();
                Toast.makeText(getContext(), "\u0627\u0631\u062A\u0628\u0627\u0637 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062F \u0644\u0637\u0641\u0627 \u062F\u0648\u0628\u0627\u0631\u0647 \u062A\u0644\u0627\u0634 \u06A9\u0646\u06CC\u062F.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Avoids repeating the brand when the model already starts with it. For example, manufacturer
     * "Acme" with model "Acme X1" gives "Acme X1", while "acme" with "X1" gives "Acme X1".
     * startsWith is case-sensitive, so "acme" with "Acme X1" gives "Acme Acme X1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Uppercases the first letter after the start or after whitespace. Non-letters such as digits
     * do not use up that turn. For example, "acme 1x phone" gives "Acme 1X Phone", because '1'
     * keeps capitalizeNext set until 'x'.
     */
    private static String capitalize(String str) {
        if (!TextUtils.isEmpty(str)) {
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            StringBuilder phrase = new StringBuilder();
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                } else {
                    // Only whitespace re-arms capitalization, so "x-ray" stays "X-ray".
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }
                    phrase.append(c);
                }
            }
            return phrase.toString();
        }
        // A null or empty input is returned as it came.
        return str;
    }

    /**
     * Reports whether the named package is installed, by catching the NameNotFoundException that
     * getPackageInfo throws when it is not.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The returned PackageInfo is discarded, because only whether the lookup throws
            // matters.
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
