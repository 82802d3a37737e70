/*
 * Shows home-screen news items as cards, each with a title, a picture loaded by Picasso and, for
 * audio or video news, a type icon over a background. Tapping a card starts NewsDetailActivity and
 * passes the item's fields as string extras under fixed keys, with newsIsShare set to "false".
 * Holders are reused as the list scrolls, so every bind sets the icon visibility and the image
 * again rather than relying on what the view showed before.
 */
package com.belnotra.app.services.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotra.app.R;
import com.belnotra.app.activity.NewsDetailActivity;
import com.belnotra.app.model.NewsHomeListModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterHomeNews extends RecyclerView.Adapter<RecyclerAdapterHomeNews.newsViewHolder> {

    private List<NewsHomeListModel> newsListModels;
    private Context context;
    public android.support.v4.app.Fragment fragment;

    public RecyclerAdapterHomeNews(Context context, List<NewsHomeListModel> newsListModels) {
        this.newsListModels = newsListModels;
        this.context = context;
    }

    @Override
    public newsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newsModelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_home_news, parent, false);
        return new newsViewHolder(newsModelView);
    }

    @Override
    public void onBindViewHolder(newsViewHolder holder, int position) {
        // Declared final so that the click listener created below can capture it; each bind makes
        // a new listener tied to this position's item.
        final NewsHomeListModel newsModel = newsListModels.get(position);

        // icon
        if (newsModel.getType().equals("audio_news")) {
            // For audio news, both the icon and its background become visible. Every branch sets
            // both views, so a recycled row that showed another item's icon loses it when the type
            // matches neither "audio_news" nor "video_news". The comparison is case-sensitive.
            holder.icon.setVisibility(View.VISIBLE);
            holder.iconbg.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_audio);
        } else if (newsModel.getType().equals("video_news")) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.iconbg.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        } else {
            // Any other type, including an empty one, hides both views; GONE also removes the
            // space they take in the layout.
            holder.icon.setVisibility(View.GONE);
            holder.iconbg.setVisibility(View.GONE);
        }

        // image
        try {
            // If Picasso throws (it rejects an empty path), the row drops the picture that it
            // showed or was loading for an earlier item, and the rest of it still binds.
            Picasso.with(context).load(newsModel.ImgUrl).into(holder.image);
        } catch (Exception ignored) {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        // title
        holder.title.setText(newsModel.getTitle());

        // link to detail
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the intent from the tapped view's context. String.valueOf turns the id
                // into text, so every extra here, including the share flag, reaches the detail
                // screen as a string.
                Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
                intent.putExtra("newsPostId", String.valueOf(newsModel.getId()));
                intent.putExtra("newsTitle", newsModel.getTitle());
                intent.putExtra("newsDate", newsModel.getDate());
                intent.putExtra("newsType", newsModel.getType());
                intent.putExtra("newsMedia", newsModel.getMedia());
                intent.putExtra("newsSource", newsModel.getSource());
                intent.putExtra("newsLink", newsModel.getLink());
                intent.putExtra("newsImgUrl", newsModel.getImgUrl());
                // Sent as the text "false" rather than a boolean; the news list adapter sends
                // "true" from its share button to the same activity.
                intent.putExtra("newsIsShare", "false");
                v.getContext().startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return newsListModels.size();
    }


    /**
     * Looks up the views once per inflated layout, so binding does not search the view tree again.
     */
    public class newsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public ImageView icon;
        public ImageView iconbg;
        public ImageView image;
        ImageButton share_button;
        ImageButton favorite_button;
        CardView cardView;

        public newsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_recyclerview_home_news_image);
            title = itemView.findViewById(R.id.item_recyclerview_home_news_title);
            icon = itemView.findViewById(R.id.item_recyclerview_home_news_icon);
            iconbg = itemView.findViewById(R.id.item_recyclerview_home_news_iconbg);
            // The card view is the target of the click listener set in onBindViewHolder.
            cardView = itemView.findViewById(R.id.item_recyclerview_home_news_cardview);


        }
    }

}
