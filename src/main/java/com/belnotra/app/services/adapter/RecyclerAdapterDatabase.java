/*
 * Binds a list of PlantTbl rows to plant cards in a RecyclerView. Each card shows the row's title
 * and an image that Picasso fetches from imgUrl. The adapter inflates one card layout per holder
 * and reuses holders as the list scrolls.
 */
package com.belnotra.app.services.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.app.R;
import com.belnotra.app.database.PlantTbl;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterDatabase extends RecyclerView.Adapter<RecyclerAdapterDatabase.plantViewHolder> {

    private List<PlantTbl> plantTbls;
    private Context context;
    private FragmentManager fragmentManager;
    public android.support.v4.app.Fragment fragment;

    /**
     * Keeps the caller's list reference, so later changes to that list appear only after the
     * adapter is notified and rebinds.
     */
    public RecyclerAdapterDatabase(Context context, List<PlantTbl> plantTbl) {
        plantTbls = plantTbl;
        this.context = context;
    }

    @Override
    public plantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View plantTblView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_plant_list, parent, false);
        return new plantViewHolder(plantTblView);
    }

    @Override
    public void onBindViewHolder(plantViewHolder holder, int position) {
        final PlantTbl plantTbl = plantTbls.get(position);
        // Picasso loads in the background; a new request into the same ImageView replaces a reused
        // holder's earlier request.
        Picasso.with(context).load(plantTbl.imgUrl).into(holder.image);
        holder.name.setText(plantTbl.title);
    }

    @Override
    public int getItemCount() {
        // Reads the size on each call, so the count always matches the list currently held.
        return plantTbls.size();
    }

    public class plantViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public LinearLayout ll;
        public ImageView image;
        public TextView number;

        public plantViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.item_recyclerview_main_image);
            name = itemView.findViewById(R.id.item_recyclerview_main_title);

        }
    }

}
