/*
 * Feeds pager pages from the static SwipeDrawDetail.ImageDrawList, one item_pager_img page per
 * entry, and loads each entry into the page's ImageView with Glide. The adapter holds no list of
 * its own. That static list must therefore be filled before the pager asks for pages, and any
 * change to it needs a notify call.
 */
package com.calvofen.sketch.photo.editor.Colorbay.HowDraw.Adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.Colorbay.HowDraw.SwipeDrawDetail;
import com.calvofen.sketch.photo.editor.R;

public class VpAdpImg extends RecyclerView.Adapter<VpAdpImg.ViewHolder> {

    public Context mContext;

    public VpAdpImg(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public VpAdpImg.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_pager_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VpAdpImg.ViewHolder holder, int position)
    {
        // centerInside scales the image down to fit the page without cropping, and place_holder
        // shows while it loads.
        Glide.with(mContext).load(SwipeDrawDetail.ImageDrawList.get(position)).centerInside().placeholder(R.drawable.place_holder).into(holder.img_thumb);
    }

    @Override
    public int getItemCount() {
        return SwipeDrawDetail.ImageDrawList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_thumb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img_thumb = itemView.findViewById(R.id.img_thumb);
        }
    }
}
