/*
 * Shows home-screen plant items as cards with a title and a small thumbnail, and opens
 * DetailPlantActivity when a card is tapped. The thumbnail address comes from the item's image URL
 * through a text replacement. The detail screen receives both that thumbnail address and the
 * unchanged full address.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotra.app.R;
import com.belnotra.app.activity.DetailPlantActivity;
import com.belnotra.app.model.PlantsHomeListModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterHomePlant extends RecyclerView.Adapter<RecyclerAdapterHomePlant.plantViewHolder> {

    private List<PlantsHomeListModel> newsModels;
    private Context context;
    private FragmentManager fragmentManager;
    public Fragment fragment;

    public RecyclerAdapterHomePlant(Context context) {
        this.context = context;
    }

    public RecyclerAdapterHomePlant(Context context, List<PlantsHomeListModel> newsModel) {
        newsModels = newsModel;
        this.context = context;
    }

    @Override
    public plantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newsModelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_home_plant, parent, false);
        return new plantViewHolder(newsModelView);
    }

    @Override
    public void onBindViewHolder(plantViewHolder holder, int position) {
        // Declared final so that the click listener below can capture this position's item.
        final PlantsHomeListModel newsModel = newsModels.get(position);
        try {
            // Changes every ".jpg" in the URL into "-150x150.jpg", so ".../rose.jpg" becomes
            // ".../rose-150x150.jpg". Any exception during the load, including a null image URL
            // failing at replace, is swallowed, and the image view is left as it was.
            Picasso.with(context).load(newsModel.getImgUrl().replace(".jpg", "-150x150.jpg")).into(holder.image);
        } catch (Exception ignore) {}
        holder.title.setText(newsModel.Title);

        // link to detail
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), DetailPlantActivity.class);
                // The id is sent as a string. keyImgThumbUrl uses the same replacement as the
                // thumbnail above, and keyImgUrl carries the unchanged address.
                intent.putExtra("keyPostId", String.valueOf(newsModel.getId()));
                intent.putExtra("keyTitle", newsModel.getTitle());
                intent.putExtra("keyImgThumbUrl", newsModel.getImgUrl().replace(".jpg", "-150x150.jpg"));
                intent.putExtra("keyImgUrl", newsModel.getImgUrl());
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return newsModels.size();
    }


    /**
     * Holds the title, thumbnail and card views, found once per inflated layout.
     */
    public class plantViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        CardView cardView;

        public plantViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_recyclerview_main_image);
            title = itemView.findViewById(R.id.item_recyclerview_main_title);
            cardView = itemView.findViewById(R.id.item_recyclerview_main_cardview);
        }
    }
}
