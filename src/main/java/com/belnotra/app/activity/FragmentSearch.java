/*
 * Runs plant searches against the server and lists the results in a RecyclerView. The search
 * button, the keyboard's search action, each text change once the box holds more than two
 * characters, pull-to-refresh and view creation all call showPlantList with the box's current
 * text. showPlantList ignores an empty query, builds a FavPostModel carrying the stored user's id
 * or -1 for an unregistered user, and enqueues the request. The callback clears the refresh
 * spinner and installs a new adapter; on an error it shows a toast and opens OfflineActivity.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotra.app.R;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.FavPostModel;
import com.belnotra.app.model.PlantModel;
import com.belnotra.app.services.adapter.RecyclerAdapterPlantListSmall;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.response.PlantCompactModelResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentSearch extends Fragment {

    String mazajString;
    Fragment fragment;
    EditText searchBox;
    ProgressDialog pb = null;
    /**
     * Loaded once when the fragment object is constructed and not reloaded, so later changes to
     * the stored user are not seen by searches from this instance.
     */
    UserTbl userTbl = UserTbl.findById(UserTbl.class, 1);
    public SwipeRefreshLayout swipeRefreshLayout;
    public View rootView;
    Button search_btn;

    // RecyclerView
    RecyclerView recyclerView;

    @Override
    @Nullable
    public View
    onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);


        search_btn = (Button) rootView.findViewById(R.id.fragment_search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The listener runs only on a click, after searchBox has been assigned further
                // down, so the forward reference is resolved by then.
                showPlantList(searchBox.getText().toString());
            }
        });


        searchBox = (EditText) rootView.findViewById(R.id.fragment_search_searchBox);
        searchBox.requestFocus();

        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as soon as the view is created, with the search box
        // already focused.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is handled; other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showPlantList(searchBox.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Searching starts at the third character: "ab" sends nothing, "abc" sends a
                // request, and every further keystroke sends another. Each response replaces the
                // adapter, so the one that arrives last is shown.
                if (s.length() > 2)
                    showPlantList(searchBox.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
            }


        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_search_container);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green,
                R.color.orange, R.color.purple);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showPlantList(searchBox.getText().toString());
            }
        });

        // Sends a request only if the freshly inflated box already holds text, because
        // showPlantList ignores an empty query.
        showPlantList(searchBox.getText().toString());
        return rootView;
    }


    private void showPlantList(final String search) {
        if (!search.isEmpty()) {
            // Posting to the view's queue runs setRefreshing after the current layout pass, which
            // also covers the call made from onCreateView.
            swipeRefreshLayout.post(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });

            // Get the API service.
            APIService service = RetroClient.getApiService();

            // Build the search request.
            FavPostModel postModel = new FavPostModel();
            // The email value "not_register" marks an unregistered user, who is sent with user id
            // -1.
            if (!userTbl.useremail.equals("not_register")) {
                postModel.setUser_id(userTbl.userid);

            } else {
                postModel.setUser_id(-1);
            }
            postModel.setSearch(search);
            // Only the search text and user id vary: taxonomy is always null and term_id is always
            // -1 for these searches.
            postModel.setTaxonomy(null);
            postModel.setTerm_id(-1);
            postModel.setError("YOUR_APP_ACCESS_KEY");

            Call<PlantCompactModelResponse> serviceNewsModels = service.getPlantCompactModelResponse(postModel);

            // The RecyclerView is looked up and given a new LinearLayoutManager on every search,
            // before the response arrives.
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_search_recyclerview);

            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            recyclerView.setHasFixedSize(true);


            serviceNewsModels.enqueue(new Callback<PlantCompactModelResponse>() {

                @Override
                public void onResponse(Call<PlantCompactModelResponse> call, Response<PlantCompactModelResponse> response) {

                    // Returning early once the fragment is detached stops a late callback from
                    // touching the views or calling getActivity(). A missing body then goes
                    // through onFailure, which clears the spinner.
                    if (!isAdded()) return;
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    PlantCompactModelResponse newsModelResponse = response.body();
                    ArrayList<PlantModel> newsModelArrayList = newsModelResponse.getPlantCompactModelResponse();
                    recyclerView.setAdapter(new RecyclerAdapterPlantListSmall(getActivity().getBaseContext(), newsModelArrayList));

                }

                @Override
                public void onFailure(Call<PlantCompactModelResponse> call, Throwable t) {
                    if (!isAdded()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), "ارتباط با سرور مقدور نمیباشد", Toast.LENGTH_LONG).show();
                    // Every failed search opens OfflineActivity with "MainActivity" under
                    // "keyActivity", including searches triggered while typing.
                    startActivity(new Intent(rootView.getContext(), OfflineActivity.class).putExtra("keyActivity", "MainActivity"));
                }
            });
        }

    }

}
