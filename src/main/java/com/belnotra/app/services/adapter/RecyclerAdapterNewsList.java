/*
 * Shows the full news list as cards with a date, title, picture, share button and, for video or
 * audio news, a type icon. Tapping the card or the share button starts NewsDetailActivity with the
 * same string extras; only newsIsShare differs, "false" for the card and "true" for the share
 * button. The list images are thumbnails, so both listeners pass the full-size address by removing
 * the "-150x150" suffix.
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
import com.belnotra.app.model.NewsListModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterNewsList extends RecyclerView.Adapter<RecyclerAdapterNewsList.newsViewHolder> {

    private List<NewsListModel> newsListModels;
    private Context context;
    public android.support.v4.app.Fragment fragment;

    public RecyclerAdapterNewsList(Context context, List<NewsListModel> newsListModels) {
        this.newsListModels = newsListModels;
        this.context = context;
    }

    @Override
    public newsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newsModelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_news_list, parent, false);
        return new newsViewHolder(newsModelView);
    }

    @Override
    public void onBindViewHolder(newsViewHolder holder, int position) {
        // Declared final so that the two listeners created in this bind can capture this
        // position's item.
        final NewsListModel newsModel = newsListModels.get(position);

        // icon
        holder.icon.setVisibility(View.GONE);
        // Both views start hidden on every bind, so a recycled row drops an earlier item's icon,
        // and only the two matching types below show them again. If reading or comparing the type
        // throws, for example on a null type, the empty catch leaves both views hidden.
        holder.iconbg.setVisibility(View.GONE);
        try {
            // The comparison is case-sensitive; any other value leaves the icon hidden.
            if (newsModel.getNewsType().equals("video_news")) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.iconbg.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            } else if (newsModel.getNewsType().equals("audio_news")) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.iconbg.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_audio);
            }
        } catch (Exception e) {
        }

        // date
        holder.date.setText(newsModel.getPostDate());

        // image
        try {
            // If Picasso throws, for example on an empty path, the row drops the picture that it
            // showed or was loading for an earlier item, and the title and click handlers still bind.
            Picasso.with(context).load(newsModel.imgUrl).into(holder.image);
        } catch (Exception ignored) {
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        // title
        holder.title.setText(newsModel.getTitleNews());

        // share
        holder.share_button.setImageResource(R.drawable.ic_share);

        // link to detail
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored image address is a thumbnail: replace turns "-150x150.jpg" into
                // ".jpg", so ".../news-150x150.jpg" becomes ".../news.jpg", and an address without
                // that suffix passes through unchanged. String.valueOf sends the post id as text.
                Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
                intent.putExtra("newsPostId", String.valueOf(newsModel.getPost_id()));
                intent.putExtra("newsTitle", newsModel.getTitleNews());
                intent.putExtra("newsDate", newsModel.getPostDate());
                intent.putExtra("newsType", newsModel.getNewsType());
                intent.putExtra("newsMedia", newsModel.getMedia());
                intent.putExtra("newsSource", newsModel.getSourceNews());
                intent.putExtra("newsLink", newsModel.getLink());
                intent.putExtra("newsImgUrl", newsModel.getImgUrl().replace("-150x150.jpg", ".jpg"));
                intent.putExtra("newsIsShare", "false");
                v.getContext().startActivity(intent);
            }
        });

        // Sends the same extras as the card listener above; only newsIsShare differs, carrying the
        // text "true".
        holder.share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), NewsDetailActivity.class);
                intent.putExtra("newsPostId", String.valueOf(newsModel.getPost_id()));
                intent.putExtra("newsTitle", newsModel.getTitleNews());
                intent.putExtra("newsDate", newsModel.getPostDate());
                intent.putExtra("newsType", newsModel.getNewsType());
                intent.putExtra("newsMedia", newsModel.getMedia());
                intent.putExtra("newsSource", newsModel.getSourceNews());
                intent.putExtra("newsLink", newsModel.getLink());
                intent.putExtra("newsImgUrl", newsModel.getImgUrl().replace("-150x150.jpg", ".jpg"));
                intent.putExtra("newsIsShare", "true");
                v.getContext().startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return newsListModels.size();
    }


    /**
     * Finds the views once per inflated layout. The image, icon and background are reset on each
     * bind because holders are reused.
     */
    public class newsViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public ImageView image;
        public ImageView icon;
        public ImageView iconbg;
        ImageButton share_button;
        ImageButton favorite_button;
        CardView cardView;

        public newsViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_recycler_news_list_image);
            icon = itemView.findViewById(R.id.item_recycler_news_list_icon);
            iconbg = itemView.findViewById(R.id.item_recycler_news_list_iconbg);
            title = itemView.findViewById(R.id.item_recycler_news_list_title);
            date = itemView.findViewById(R.id.item_recycler_news_list_date);
            share_button = itemView.findViewById(R.id.item_recycler_news_list_share_btn);
            // The card view gets the detail click listener, and the share button found above gets
            // the second listener.
            cardView = itemView.findViewById(R.id.item_recycler_news_list_cardview);


        }
    }

}
