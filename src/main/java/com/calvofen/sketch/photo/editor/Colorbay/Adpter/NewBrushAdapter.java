/*
 * Binds each string of brushList to an ImageView thumbnail loaded with Glide and forwards taps,
 * with the item's position, to the optional EffectItemClickListener. The list is kept by
 * reference, not copied, so changes the caller makes to it show once the adapter is notified.
 */
package com.calvofen.sketch.photo.editor.Colorbay.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.R;

import java.util.ArrayList;

/**
 * Row of brush thumbnails; a tap reports the thumbnail's position.
 */
public class NewBrushAdapter extends RecyclerView.Adapter<NewBrushAdapter.BrushViewHolder> {

    Context context;
    ArrayList<String> brushList;
    EffectItemClickListener clickListener;

    public NewBrushAdapter(Context context, ArrayList<String> brushList) {
        this.context = context;
        this.brushList = brushList;
    }

    public void setClickListener(EffectItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public BrushViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BrushViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_brush, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final BrushViewHolder holder, int position) {
        Glide.with(context).load(brushList.get(holder.getAdapterPosition())).into(holder.img_brush);
        // Setting the listener on every bind replaces the one a recycled holder kept from its
        // previous item.
        holder.img_brush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays right after items move. NO_POSITION means the item is leaving the list,
                // and that tap is dropped.
                if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    clickListener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return brushList.size();
    }

    public interface EffectItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class BrushViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_brush;

        public BrushViewHolder(View view) {
            super(view);
            img_brush = view.findViewById(R.id.img_brush);
        }
    }
}
