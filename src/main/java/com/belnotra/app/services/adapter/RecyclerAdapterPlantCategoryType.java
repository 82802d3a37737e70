/*
 * Lists term entries as cards that show only each term's name; unlike the category adapter, it
 * shows no count and inflates its own layout. Items come from the caller's list and are read by
 * position when each row binds.
 */
package com.belnotra.app.services.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotra.app.R;
import com.belnotra.app.model.TermModel;

import java.util.List;

public class RecyclerAdapterPlantCategoryType extends RecyclerView.Adapter<RecyclerAdapterPlantCategoryType.termViewHolder> {

    private List<TermModel> termModels;
    private Context context;
    private FragmentManager fragmentManager;
    public android.support.v4.app.Fragment fragment;

    /**
     * Keeps the list reference rather than a copy, so the adapter must be notified after the
     * caller changes that list.
     */
    public RecyclerAdapterPlantCategoryType(Context context, List<TermModel> termModels) {
        this.termModels = termModels;
        this.context = context;
    }

    @Override
    public termViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newsModelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_filter_plant_category_type, parent, false);
        return new termViewHolder(newsModelView);
    }

    @Override
    public void onBindViewHolder(termViewHolder holder, int position) {
        final TermModel term = termModels.get(position);
        // Reads the public name field directly; a recycled row simply has its text overwritten.
        holder.name.setText(term.name);
    }

    @Override
    public int getItemCount() {
        return termModels.size();
    }


    /**
     * Looks up the title and card views once per inflated layout.
     */
    public class termViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        CardView cardView;

        public termViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_recycler_filter_plant_category_type_title);
            cardView = itemView.findViewById(R.id.item_recycler_filter_plant_category_type_cv);
        }
    }

}
