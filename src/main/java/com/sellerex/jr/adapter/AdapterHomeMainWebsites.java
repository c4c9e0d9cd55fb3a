/*
 * Shows the home screen's website tiles from a list of ModelHomeWebsites, with Glide loading each
 * tile's image and each title set from the model. A tap on a tile starts ActivityWebView with the
 * tile's link in the "passedLink" extra, which that activity reads in onCreate. Each tile fades in
 * over 600 ms every time it is bound.
 */
package com.sellerex.jr.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellerex.jr.ActivityWebView;
import com.sellerex.jr.R;
import com.sellerex.jr.model.ModelHomeWebsites;

import java.util.ArrayList;

public class AdapterHomeMainWebsites extends RecyclerView.Adapter<AdapterHomeMainWebsites.ViewHolder> {

    ArrayList<ModelHomeWebsites> modelHomeWebsites;
    Context context;

    public AdapterHomeMainWebsites(Context context, ArrayList<ModelHomeWebsites> homeWebsites){

        this.modelHomeWebsites = homeWebsites;
        this.context= context;
    }



    @Override
    public AdapterHomeMainWebsites.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_websites, parent,false);

        return new AdapterHomeMainWebsites.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterHomeMainWebsites.ViewHolder holder, final int position) {

        // getImageId's value is passed to Glide unchanged, and Glide loads it into the tile's
        // icon.
        Glide.with(context)
                .load(modelHomeWebsites.get(position).getImageId())
                .into(holder.imgIcon);

        holder.txtTitle.setText(modelHomeWebsites.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity context starts the browser directly, with the site's link as the
                // "passedLink" extra.
                context.startActivity(new Intent(context, ActivityWebView.class).putExtra("passedLink", modelHomeWebsites.get(position).getLink()));
            }
        });

        // This fade runs on each bind, so recycled tiles fade in again as they scroll into view.
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(600);
        holder.mView.startAnimation(animation);

    }

    @Override
    public int getItemCount() {

        return modelHomeWebsites.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private ImageView imgIcon;
        private View mView;


        public ViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            imgIcon = itemView.findViewById(R.id.item_home_website_image);
            txtTitle = itemView.findViewById(R.id.item_home_website_title);
        }
    }
}
