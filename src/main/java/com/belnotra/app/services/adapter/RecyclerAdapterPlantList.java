/*
 * Binds a list of plant entries to card rows in a RecyclerView. Each row shows the entry's image,
 * loaded with Picasso, and its title, and sets the favourite icon from the entry's favPost flag.
 * Tapping the card opens DetailPlantActivity with the entry's id, title, thumbnail URL and
 * full-size image URL as extras. Tapping the favourite button sends an addFav or removeFav request
 * through Retrofit for the user stored as UserTbl record 1, and shows a progress dialog. When the
 * reply arrives, that dialog becomes a result or retry message, and the icon and the entry's
 * favPost are updated. The isFav and pDialog fields are shared by all rows and are rewritten on
 * each favourite tap.
 */
package com.belnotra.app.services.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.belnotra.app.R;
import com.belnotra.app.activity.DetailPlantActivity;
import com.belnotra.app.database.UserTbl;
import com.belnotra.app.model.FavPostModel;
import com.belnotra.app.model.PlantModel;
import com.belnotra.app.services.api.APIService;
import com.belnotra.app.services.response.FavSetResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RecyclerAdapterPlantList extends RecyclerView.Adapter<RecyclerAdapterPlantList.plantViewHolder> {

    public Fragment fragment;
    public SweetAlertDialog pDialog;
    public boolean isFav;
    /**
     * Loaded once, when the adapter is created. Its useremail decides whether favourite requests
     * may be sent ("not_register" blocks them), and its userid goes into each request.
     */
    UserTbl userTbl = UserTbl.findById(UserTbl.class, 1);
    /**
     * Held by reference, not copied. Favourite replies write favPost back into these entries, so a
     * later rebind of the row shows the updated icon.
     */
    private List<PlantModel> plantModels;
    private Context context;
    private FragmentManager fragmentManager;

    /**
     * Stores only the list and the context. The fragment and fragmentManager fields are not set
     * here.
     */
    public RecyclerAdapterPlantList(Context context, List<PlantModel> plantModel) {
        this.plantModels = plantModel;
        this.context = context;
    }

    @Override
    public plantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View newsModelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_plant_list, parent, false);
        return new plantViewHolder(newsModelView);
    }

    @Override
    public void onBindViewHolder(plantViewHolder holder, int position) {
        // Final so the click listeners set below capture this position's entry. The listeners are
        // replaced on every bind, so a recycled holder never acts on an older entry.
        final PlantModel newsModel = plantModels.get(position);
        Picasso.with(context).load(newsModel.imgUrl).into(holder.image);
        holder.name.setText(newsModel.title);

        // favPost is a nullable Boolean. Only true shows the filled icon; false and null both show
        // the border icon.
        if (plantModels.get(position).favPost != null) {
            if (plantModels.get(position).favPost.equals(true)) {
                holder.favorite_button.setImageResource(R.drawable.ic_favorite);
            } else {
                holder.favorite_button.setImageResource(R.drawable.ic_favorite_border_w_24dp);
            }

        } else {
            holder.favorite_button.setImageResource(R.drawable.ic_favorite_border_w_24dp);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DetailPlantActivity.class);
                // The numeric post id is sent as text, e.g. 42 becomes "42".
                intent.putExtra("keyPostId", String.valueOf(newsModel.getPost_id()));
                intent.putExtra("keyTitle", newsModel.getTitle());
                // The stored URL is sent as the thumbnail. The next extra derives the full-size
                // URL, e.g. "rose-150x150.jpg" becomes "rose.jpg"; a URL without that suffix is
                // passed unchanged.
                intent.putExtra("keyImgThumbUrl", newsModel.getImgUrl());
                // full-size image: drop the thumbnail suffix
                intent.putExtra("keyImgUrl", newsModel.getImgUrl().replace("-150x150.jpg", ".jpg"));
                v.getContext().startActivity(intent);
            }
        });

        holder.favorite_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at tap time. A null favPost counts as not favourite, so that
                // tap sends addFav.
                isFav = Boolean.TRUE.equals(newsModel.favPost);
                favSet();
            }

            // Builds and sends one favourite request. It is also called again by the retry button
            // of the failure dialog; that call rebuilds the client and the request from the
            // current isFav.
            private void favSet() {
                if (!userTbl.useremail.equals("not_register")) {

                    // A new Retrofit client is built on every call. The base URL ends with a
                    // slash, which Retrofit needs to resolve relative endpoint paths.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("http://plants.example/wp-json/apprest/v1/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    APIService service = retrofit.create(APIService.class);

                    final FavPostModel favPostModel = new FavPostModel();
                    // The error field of the request carries the app key string; the server uses
                    // the same field for its outcome code.
                    favPostModel.setError("YOUR_APP_KEY");
                    favPostModel.setUser_id(userTbl.userid);
                    favPostModel.setPost_id(newsModel.getPost_id());
                    // A favourite entry is removed; any other entry is added.
                    if (isFav) {
                        favPostModel.action = "removeFav";
                    } else {
                        favPostModel.action = "addFav";
                    }

                    Call<FavSetResponse> serviceNewsModels = service.getFavSetResponse(favPostModel);

                    // The dialog is created before enqueue and kept in pDialog, so the callback
                    // changes this same dialog instead of opening a new one. It is not cancelable
                    // and stays up until the user confirms.
                    pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.setTitleText("\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc");
                    pDialog.show();
                    pDialog.setCancelable(false);
                    pDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.success_stroke_color));

                    // Retrofit runs the call in the background and on Android delivers these
                    // callbacks on the main thread, which lets them change views.
                    serviceNewsModels.enqueue(new Callback<FavSetResponse>() {
                        @Override
                        public void onResponse(Call<FavSetResponse> call, Response<FavSetResponse> response) {
                            // A missing body or an empty list goes to onFailure, so the user gets
                            // the retry dialog instead of an index error at get(0).
                            if (response.body() == null || response.body().getFavSetResponse().isEmpty()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            FavSetResponse favSetResponse = response.body();
                            ArrayList<FavPostModel> favPostLists = favSetResponse.getFavSetResponse();
                            // Only the first element of the reply list is used.
                            FavPostModel favResult = favPostLists.get(0);
                            // the server reports the outcome in the error field
                            if (favResult.getError().equals("fav-set")) {
                                // On fav-set the icon is filled and the entry is marked favourite,
                                // so later binds and taps see the new state.
                                holder.favorite_button.setImageResource(R.drawable.ic_favorite);
                                isFav = true;
                                newsModel.setFavPost(isFav);
                                pDialog.setContentText("\u0628\u0647 \u0644\u06cc\u0633\u062a \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0647\u0627 \u0627\u0636\u0627\u0641\u0647 \u0634\u062f.").setConfirmText("\u0628\u0627\u0634\u0647 \u0645\u0645\u0646\u0648\u0646").changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            } else if (favResult.getError().equals("fav-remove")) {
                                // On fav-remove the entry is cleared, and the dialog switches to
                                // the error style.
                                holder.favorite_button.setImageResource(R.drawable.ic_favorite_border_w_24dp);
                                isFav = false;
                                newsModel.setFavPost(isFav);
                                pDialog.setContentText("\u0627\u0632 \u062d\u0627\u0644\u062a \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0634\u0645\u0627 \u062e\u0627\u0631\u062c \u0634\u062f.").setConfirmText("\u0628\u0627\u0634\u0647 \u0645\u0645\u0646\u0648\u0646").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else if (favResult.getError().equals("az-ghabl-fav-boode")) {
                                // This reply marks the entry as favourite, like fav-set, but shows
                                // a warning instead of success.
                                isFav = true;
                                newsModel.setFavPost(isFav);
                                holder.favorite_button.setImageResource(R.drawable.ic_favorite);
                                pDialog.setContentText("\u062f\u0631 \u0644\u06cc\u0633\u062a \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0634\u0645\u0627 \u0645\u0648\u062c\u0648\u062f \u0645\u06cc\u0628\u0627\u0634\u062f.").setConfirmText("\u0628\u0627\u0634\u0647 \u0645\u0645\u0646\u0648\u0646").changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            } else if (favResult.getError().equals("problem-not-set-fav")) {
                                // This reply changes neither the icon nor favPost; it only shows a
                                // warning.
                                pDialog.setContentText("\u062e\u0637\u0627\u06cc\u06cc \u062f\u0631 \u0627\u0646\u062c\u0627\u0645 \u0627\u06cc\u0646 \u0639\u0645\u0644\u06cc\u0627\u062a \u0628\u0648\u062c\u0648\u062f \u0622\u0645\u062f.").setConfirmText("\u0628\u0627\u0634\u0647 \u0645\u0645\u0646\u0648\u0646").changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            } else {
                                // Any other code marks the entry as not favourite.
                                isFav = false;
                                newsModel.setFavPost(isFav);
                                holder.favorite_button.setImageResource(R.drawable.ic_favorite_border_w_24dp);
                                pDialog.setContentText("\u062f\u0631 \u0644\u06cc\u0633\u062a \u0645\u0648\u0631\u062f \u0639\u0644\u0627\u0642\u0647 \u0634\u0645\u0627 \u0645\u0648\u062c\u0648\u062f \u0646\u0645\u06cc\u0628\u0627\u0634\u062f.").setConfirmText("\u0628\u0627\u0634\u0647 \u0645\u0645\u0646\u0648\u0646").changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            }
                        }

                        @Override
                        public void onFailure(Call<FavSetResponse> call, Throwable t) {
                            // The progress dialog turns into a warning with a retry button. Retry
                            // dismisses it and calls favSet, which opens a fresh progress dialog
                            // and sends a new request.
                            pDialog.setTitleText("\u062e\u0637\u0627 \u062f\u0631 \u0628\u0631\u0642\u0631\u0627\u0631\u06cc \u0627\u0631\u062a\u0628\u0627\u0637")
                                    .setContentText(context.getString(R.string.dc_message))
                                    .setConfirmText(context.getString(R.string.reload_action_btn_name))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            pDialog.dismiss();
                                            favSet();
                                        }
                                    }).changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        }
                    });
                } else {
                    // Unregistered users only see this toast; no request is built or sent.
                    Toast.makeText(context, "\u0627\u0628\u062a\u062f\u0627 \u0628\u0627\u06cc\u062f \u062b\u0628\u062a \u0646\u0627\u0645 \u0648 \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's current size.
        return plantModels.size();
    }

    /**
     * Looks up the row's views once per inflated view, so each bind only sets content and
     * listeners.
     */
    public class plantViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        CardView cardView;
        ImageButton favorite_button;

        public plantViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_card_plant_list_imageview);
            name = (TextView) itemView.findViewById(R.id.item_card_plant_list_title);
            favorite_button = (ImageButton) itemView.findViewById(R.id.item_card_plant_list_favorite_btn);
            cardView = (CardView) itemView.findViewById(R.id.item_card_plant_list_cardview);
        }
    }


}
