/*
 * Shows a list of plants in a swipe-to-refresh RecyclerView, filtered by the taxonomy and term
 * passed in the fragment arguments. A taxonomy of "fav" loads the user's favourites from the
 * server. Any other non-null taxonomy loads that term's plants from the server. With no taxonomy,
 * the list is read from the local PlantListItemTbl table and then topped up with rows changed on
 * the server since the newest stored postmodified value. The two buttons open the filter dialogs,
 * which take a fragment transaction. The tax, term_id and pos fields carry state between
 * onCreateView, onResume and the network callbacks.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.belnotra.app.R;
import com.belnotra.app.database.PlantListItemTbl;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.FavPostModel;
import com.belnotra.app.model.PlantModel;
import com.belnotra.app.model.TermModel;
import com.belnotra.app.model.UpdatePostModel;
import com.belnotra.app.services.FragmentManager.OpenFragment;
import com.belnotra.app.services.adapter.RecyclerAdapterPlantListSmall;
import com.belnotra.app.services.adapter.RecyclerItemClickListener;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.dialogs.ShowDialogs;
import com.belnotra.app.services.response.FavPlantCompactModelResponse;
import com.belnotra.app.services.response.PlantCompactModelResponse;
import com.belnotra.app.services.response.PlantUpdateModelResponse;
import com.belnotra.app.services.response.TermsResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentPlantList extends Fragment {

    Fragment fragment;
    public View rootView;


    RecyclerView recyclerView;
    public Button categegory_type_btn;
    public Button categegory_btn;
    ProgressDialog pb = null;

    /**
     * Read once, for the record with id 1, when the fragment object is created; getDatabasePlant
     * and getOnlinePlant use this copy, while the favourites branch of showPlantList reads it
     * again.
     */
    UserTbl userTbl = UserTbl.findById(UserTbl.class,1);


    /**
     * Null means the unfiltered, locally cached list (onResume checks this); "fav" selects the
     * favourites request; any other value is sent to the server as the taxonomy.
     */
    private String tax= null;
    /**
     * Stays -1 when the arguments carry no term.
     */
    private int term_id=-1;
    String mazajString;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Adapter position of the last tapped row, set by the touch listener in fillListFromDatabase;
     * onResume uses it to scroll back near that row.
     */
    public int pos = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_plant_list, container, false);
        categegory_type_btn = (Button)rootView.findViewById(R.id.fragment_list_category_type_btn);
        categegory_btn = (Button) rootView.findViewById(R.id.fragment_list_category_btn);

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.fragment_list_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

               showPlantList(tax,term_id);
            }
        });

        // Posted so the spinner is turned on after the layout has been attached; each request
        // callback turns it off again with setRefreshing(false).
        swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);

                }
            }
        );


        // If there are no arguments, getArguments() returns null, bundle.getInt throws, and the
        // catch still loads the list with tax null and term_id -1.
        try {
            Bundle bundle = this.getArguments();
            // Missing keys fall back to -1 and null, which select the unfiltered list.
            term_id = bundle.getInt("term_id", -1);
            tax = bundle.getString("tax", null);

            if(term_id != -1) {

                categegory_type_btn.setText( bundle.getString("tax_name") );
                categegory_btn.setText(bundle.getString("term_name"));
                showPlantList(tax,term_id);


            }

            else{
                categegory_type_btn.setText( bundle.getString("tax_name") );
                categegory_btn.setText(bundle.getString("term_name"));
                showPlantList(tax,term_id);

            }
        }
        catch (Exception e){
            showPlantList(tax,term_id);
        }

        categegory_type_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialogs.filterCategoryTypePlant(getContext(), rootView, getFragmentManager().beginTransaction());
            }
        });

        categegory_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built from the current term_id, the category-type button's label and tax, and
                // sent as the request for that taxonomy's terms.
                final TermModel termModels = new TermModel(term_id,categegory_type_btn.getText().toString(),tax,0,"");
                // Terms are only fetched for a real taxonomy; with no taxonomy or "fav", the
                // category-type dialog opens instead.
                if(tax != null && !"fav".equals(tax)){

                    loadTermsOnNet(termModels);

                }

                else ShowDialogs.filterCategoryTypePlant(getContext(),  rootView,  getFragmentManager().beginTransaction());
            }

            private void loadTermsOnNet(final TermModel termModel){
                APIService service = RetroClient.getApiService();
                 termModel.setError("app_key_access_belnotra");
                Call<TermsResponse> serviceNewsModels = service.getTermsResponse(termModel);

                // A new dialog is stored in pb on every click; both callbacks dismiss it, unless
                // the fragment has already been detached.
                pb = new ProgressDialog(getContext(), R.style.dialog);
                pb.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pb.show();
                pb.setCanceledOnTouchOutside(false);


                serviceNewsModels.enqueue(new Callback<TermsResponse>() {
                    @Override
                    public void onResponse(Call<TermsResponse> call, Response<TermsResponse> response) {
                        if (!isAdded()) return;
                        pb.dismiss();
                        // With an empty body the spinner is closed, but no term dialog is shown.
                        if (response.body() == null) return;
                        TermsResponse newsModelResponse = response.body();
                        ArrayList<TermModel> termModels = newsModelResponse.getTermsResponse();


                        ShowDialogs.filterCategoryPlant(getContext(), termModels, termModel.getName(), rootView, getFragmentManager().beginTransaction());
                    }

                    @Override
                    public void onFailure(Call<TermsResponse> call, Throwable t) {
                        if (!isAdded()) return;
                        pb.dismiss();
                    }
                });
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        // The root view must be focusable and focused, or the key listener set below never
        // receives the Back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();


        // The unfiltered list is shown from the local table on every resume and brought up to date
        // from the server, including the first one right after onCreateView has started its own
        // request.
        if(tax == null) getDatabasePlant();



        // Scrolls to two rows above the tapped one, so the tapped row sits a little below the top;
        // e.g. pos 7 scrolls to position 5, while pos 0 or 1 leaves the list at the top.
        if( pos > 1 && tax == null) {
            recyclerView.getLayoutManager().scrollToPosition(pos-2);
        }




        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Back is handled on key release only; it returns to the home screen and consumes
                // the event, so the default back action does not run.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    OpenFragment.showHome(rootView);
                    return true;
                }
                return false;
            }
        });


    }






    /**
     * "fav" gets its own request and adapter here; every other taxonomy, including null, goes to
     * getOnlinePlant, which sends the term_id field rather than this parameter.
     */
    public void showPlantList(String taxonomy, int term_id){
        final APIService service = RetroClient.getApiService();


        if ("fav".equals(taxonomy)){
            final UserTbl userTbl = UserTbl.findById(UserTbl.class,1);
            FavPostModel favPostModel = new FavPostModel();
            // The stored user id is sent unless the email holds the not_register marker, in which
            // case -1 is sent.
            if(!userTbl.useremail.equals("not_register")) favPostModel.setUser_id(userTbl.userid);
            else favPostModel.setUser_id(-1);
            favPostModel.setError("app_key_access_belnotra");

            Call<FavPlantCompactModelResponse> serviceNewsModels = service.getFavPlantCompactModelResponse(favPostModel);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_list_recyclerview);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            recyclerView.setHasFixedSize(true);


            serviceNewsModels.enqueue(new Callback<FavPlantCompactModelResponse>() {
                @Override
                public void onResponse(Call<FavPlantCompactModelResponse> call, Response<FavPlantCompactModelResponse> response) {

                    if (!isAdded()) return;
                    // A missing body or an empty list is treated like a network failure, so the
                    // user gets the error toast and OfflineActivity.
                    if (response.body() == null || response.body().getFavPlantCompactModelResponse().isEmpty()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    FavPlantCompactModelResponse favPlantCompactModelResponse =  response.body();
                    ArrayList<PlantModel> newsModels = favPlantCompactModelResponse.getFavPlantCompactModelResponse();


                    // A first element titled "not-fav-list" means there are no favourites: a toast
                    // is shown and the current adapter is kept.
                    PlantModel favModel = newsModels.get(0);
                    if(favModel.getTitle().equals("not-fav-list")) {
                        Toast.makeText(getContext(), "لیست مورد علاقه ها خالی می باشد.", Toast.LENGTH_SHORT).show();
                    }
                    else {

                        recyclerView.setAdapter( new RecyclerAdapterPlantListSmall(getContext(),newsModels));


                    }

                    swipeRefreshLayout.setRefreshing(false);
                }


                @Override
                public void onFailure(Call<FavPlantCompactModelResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), "ارتباط با سرور مقدور نمیباشد", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(rootView.getContext(),OfflineActivity.class);
                    // Tells OfflineActivity which screen it was started from.
                    intent.putExtra("keyActivity","MainActivity");
                    startActivity(intent);

                }
            });
        }
        else {
            getOnlinePlant(taxonomy);
        }

    }

    /**
     * The cached rows are shown at once, and a delta request follows. Any exception while building
     * the request is swallowed, so the cached list stays on screen with the spinner still running.
     */
    private void getDatabasePlant(){
        fillListFromDatabase();
        try{
            final  UpdatePostModel updatePostModel = new UpdatePostModel();
            if(!userTbl.useremail.equals("not_register")) updatePostModel.setUser_id(userTbl.userid);
            else updatePostModel.setUser_id(-1);


            updatePostModel.setError("app_key_access_belnotra");


            List<Integer> intList = new ArrayList<>();
            List<PlantListItemTbl> listMod = PlantListItemTbl.listAll(PlantListItemTbl.class);
            for (int i =0 ; i<listMod.size() ; i++){
                intList.add(i, listMod.get(i).postmodified);
            }

            // The server is asked only for posts newer than the largest stored postmodified; e.g.
            // stored values 5, 12 and 9 send 12, and an empty table sends 0, which asks for
            // everything.
            updatePostModel.setMaxPostModified(intList.isEmpty() ? 0 : Collections.max(intList));

            APIService service = RetroClient.getApiService();
            Call<PlantUpdateModelResponse> serviceNewsModels = service.getPlantUpdateModelResponse(updatePostModel);
            serviceNewsModels.enqueue(new Callback<PlantUpdateModelResponse>() {
                @Override
                public void onResponse(Call<PlantUpdateModelResponse> call, Response<PlantUpdateModelResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    PlantUpdateModelResponse newsModelResponse = response.body();
                    ArrayList<PlantModel> newsModelArrayList = newsModelResponse.getPlantUpdateModelResponse();

                    // An empty update just stops the spinner; the list already shown from the
                    // table is left as it is.
                    if(newsModelArrayList.size() > 0) {
                        for (int i = 0; i < newsModelArrayList.size(); i++) {
                            // Upsert keyed on postid: an existing row gets its title, image,
                            // favourite flag and modified stamp overwritten, and other columns
                            // keep their values; otherwise a new row is created with false as its
                            // fifth constructor argument.
                            List<PlantListItemTbl> idCheck = PlantListItemTbl.find(PlantListItemTbl.class, "postid = ?", String.valueOf(newsModelArrayList.get(i).getPost_id()));
                            if (idCheck.size() > 0) {

                                List<PlantListItemTbl> list = PlantListItemTbl.find(PlantListItemTbl.class, "postid = ?", String.valueOf(newsModelArrayList.get(i).getPost_id()));
                                PlantListItemTbl updatePlant = list.get(0);
                                updatePlant.title = newsModelArrayList.get(i).getTitle();
                                updatePlant.imgurl = newsModelArrayList.get(i).getImgUrl();
                                updatePlant.favpost = newsModelArrayList.get(i).getFavPost();
                                updatePlant.postmodified = newsModelArrayList.get(i).getPostModified();
                                updatePlant.save();

                            } else {

                                PlantListItemTbl newPlant = new PlantListItemTbl(
                                        newsModelArrayList.get(i).getPost_id()
                                        , newsModelArrayList.get(i).getTitle()
                                        , newsModelArrayList.get(i).getImgUrl()
                                        , newsModelArrayList.get(i).favPost
                                        , false
                                        , newsModelArrayList.get(i).getPostModified()
                                );
                                newPlant.save();

                            }

                        }

                        // The view is rebuilt from the table only after all rows are saved, so it
                        // shows the merged data.
                        fillListFromDatabase();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    else{
                        swipeRefreshLayout.setRefreshing(false);
                    }


                }

                @Override
                public void onFailure(Call<PlantUpdateModelResponse> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    // Unlike the other callbacks, this one has no isAdded check; rootView must
                    // still be available when it runs.
                    Toast.makeText(rootView.getContext(), "ارتباط با سرور مقدور نیست.", Toast.LENGTH_SHORT).show();
                }
            });



        }

        catch (Exception e){
        }


    }
    /**
     * Each stored row becomes a PlantModel that carries only postid, title, imgurl and favpost,
     * with nulls and 0 elsewhere. A new layout manager and adapter are set on every call, so the
     * scroll position goes back to the top.
     */
    private void fillListFromDatabase(){
        List<PlantListItemTbl> Plants = PlantListItemTbl.listAll(PlantListItemTbl.class);

        ArrayList<PlantModel> newsModels = new ArrayList<>();

        for ( int j= 0 ; j< Plants.size() ;j++) {
            newsModels.add(new PlantModel(Plants.get(j).postid ,Plants.get(j).title  , null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, Plants.get(j).imgurl, null, null, Plants.get(j).favpost, 0));
        }

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_list_recyclerview);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);




        recyclerView.setAdapter( new RecyclerAdapterPlantListSmall(rootView.getContext(),newsModels));


        // Tapping a row only records its position in pos, for the scroll restore in onResume.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        pos = position;
                    }
                })
        );

    }
    /**
     * Sends the user id, the taxonomy and the term_id field, and replaces the adapter with the
     * server's rows.
     */
    private void getOnlinePlant(String taxonomy){
        final APIService service = RetroClient.getApiService();

        FavPostModel postModel = new FavPostModel();
        if(!userTbl.useremail.equals("not_register")) postModel.setUser_id(userTbl.userid);
        else postModel.setUser_id(-1);
        postModel.setError("app_key_access_belnotra");
        postModel.setTaxonomy(taxonomy);
        postModel.setTerm_id(term_id);

        Call<PlantCompactModelResponse> serviceNewsModels = service.getPlantCompactModelResponse(postModel);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_list_recyclerview);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);

        serviceNewsModels.enqueue(new Callback<PlantCompactModelResponse>() {
            @Override
            public void onResponse(Call<PlantCompactModelResponse> call, Response<PlantCompactModelResponse> response) {



                // A null body goes through onFailure, which shows the offline dialog built around
                // a fresh FragmentPlantList.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                PlantCompactModelResponse newsModelResponse = response.body();
                ArrayList<PlantModel> newsModelArrayList = newsModelResponse.getPlantCompactModelResponse();

                // This callback has no isAdded check, so it still runs after the fragment has been
                // detached.
                recyclerView.setAdapter( new RecyclerAdapterPlantListSmall(getContext(),newsModelArrayList));



                swipeRefreshLayout.setRefreshing(false);
            }


            @Override
            public void onFailure(Call<PlantCompactModelResponse> call, Throwable t) {
                if (!isAdded()) return;
                ShowDialogs.offlineNetwork(getContext(), new FragmentPlantList(), getFragmentManager().beginTransaction());

                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

}
