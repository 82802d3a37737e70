/*
 * Shows a pull-to-refresh list of news posts from the API service, loaded once when the view is
 * created and again on every swipe. Each request carries the stored user's id, or -1 when the
 * local row's email is "not_register", along with the fixed key string and -1 for taxonomy and
 * term. A successful reply becomes a new adapter on the recycler view. A missing body or a network
 * error opens the offline dialog instead, and both outcomes stop the spinner. While the fragment
 * is resumed, Back leads to the home screen through OpenFragment.
 */
package com.belnotra.app.activity;

import android.app.ProgressDialog;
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

import com.belnotra.app.R;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.FavPostModel;
import com.belnotra.app.model.NewsListModel;
import com.belnotra.app.services.FragmentManager.OpenFragment;
import com.belnotra.app.services.adapter.RecyclerAdapterNewsList;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.api.RetroClient;
import com.belnotra.app.services.dialogs.ShowDialogs;
import com.belnotra.app.services.response.NewsCompactModelResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentNewsList extends Fragment {
    RecyclerView recyclerView;
    Fragment fragment;
    public View rootView;
    public Button categegory_btn, categegory_type_btn;
    ProgressDialog pb = null;
    String mazajString;
    /**
     * Read when the fragment object is constructed, so the row with id 1 must already exist; each
     * load reads it to choose the user id.
     */
    UserTbl userTbl = UserTbl.findById(UserTbl.class, 1);
    private String tax = null;
    private int term_id = -1;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events. Doing this in
        // onResume sets it up again whenever the fragment comes back to the foreground.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles one Back press once instead of on both key down
                // and key up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    OpenFragment.showHome(rootView);
                    return true;
                }
                return false;
            }
        });
    }

    public int pos = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_list_container);
        // The spinner cycles through these four colors while refreshing.
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOnlineNews();

            }
        });

        // Posted to run after the view is attached, so the spinner shows during the first load;
        // the callbacks turn it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        getOnlineNews();
        return rootView;
    }


    private void getOnlineNews() {


        //send request for the news list to API services
        APIService service = RetroClient.getApiService();
        FavPostModel postModel = new FavPostModel();


        // The "not_register" email marks a guest, who is sent as user id -1.
        if (!userTbl.useremail.equals("not_register")) {
            postModel.setUser_id(userTbl.userid);
        } else {
            postModel.setUser_id(-1);
        }
        postModel.setError("YOUR_APP_KEY");
        postModel.setTaxonomy("-1");
        postModel.setTerm_id(-1);

        Call<NewsCompactModelResponse> serviceNewsModels = service.getNewsCompactModelResponse(postModel);

        // The recycler view gets a fresh LinearLayoutManager on every load, before the reply
        // arrives.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_list_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        serviceNewsModels.enqueue(new Callback<NewsCompactModelResponse>() {
            @Override
            public void onResponse(Call<NewsCompactModelResponse> call, Response<NewsCompactModelResponse> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                NewsCompactModelResponse newsModelResponse = response.body();
                ArrayList<NewsListModel> newsList = newsModelResponse.getNewsCompactModelResponse();
                // Each success installs a new adapter rather than updating the old one, so the
                // list shows exactly the latest reply.
                recyclerView.setAdapter(new RecyclerAdapterNewsList(getContext(), newsList));
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<NewsCompactModelResponse> call, Throwable t) {
                if (!isAdded()) return;
                // The isAdded check above keeps getFragmentManager from running after detach. The
                // offline dialog receives a new instance of this fragment and a transaction that
                // has already begun.
                ShowDialogs.offlineNetwork(getContext(), new FragmentNewsList(), getFragmentManager().beginTransaction());
                // The spinner is stopped on failure as well, so a failed swipe does not leave it
                // running.
                swipeRefreshLayout.setRefreshing(false);

            }
        });

    }



}
