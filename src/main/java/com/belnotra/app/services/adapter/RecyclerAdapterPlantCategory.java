/*
 * Lists term entries as cards, each showing the term's name and its count formatted as a number
 * under a Persian-language locale. No click handling is attached to the cards.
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

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class RecyclerAdapterPlantCategory extends RecyclerView.Adapter<RecyclerAdapterPlantCategory.termViewHolder> {

    private List<TermModel> termModels;
    private Context context;
    private FragmentManager fragmentManager;
    public android.support.v4.app.Fragment fragment;

    public RecyclerAdapterPlantCategory(Context context, List<TermModel> termModels) {
        this.termModels = termModels;
        this.context = context;
    }

    @Override
    public termViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newsModelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_filter_plant_category, parent, false);
        return new termViewHolder(newsModelView);
    }

    @Override
    public void onBindViewHolder(termViewHolder holder, int position) {
        final TermModel term = termModels.get(position);
        holder.name.setText(term.name);

        // A new formatter is built on every bind for the locale with language "fa" and region
        // "PE". Its digits and thousands separator follow that locale's conventions, so a count of
        // 1200 appears grouped by thousands in the symbols the locale defines.
        NumberFormat nf = NumberFormat.getInstance(new Locale("fa", "PE"));
        holder.count.setText(nf.format(term.getCount()));
    }

    @Override
    public int getItemCount() {
        return termModels.size();
    }


    /**
     * Holds the name, count and card views, found once per inflated layout.
     */
    public class termViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView count;
        CardView cardView;

        public termViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_recycler_filter_plant_category_title);
            count = itemView.findViewById(R.id.item_recycler_filter_plant_category_count);
            cardView = itemView.findViewById(R.id.item_recycler_filter_plant_category_cv);
        }
    }

}
