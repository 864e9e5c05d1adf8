/*
 * Binds a list of DrawListModel entries into item_draw cards, showing each entry's name, step text
 * and image, and reports taps back by position. The caller supplies the list and a
 * HowDSelectListener. The item count and binding both read that same list object, so the caller
 * must notify the adapter after changing it. HowDViewHolder looks up the card's views once per
 * inflated row, so binding only has to set their content.
 */
package com.calvofen.sketch.photo.editor.Colorbay.HowDraw.Adp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.Colorbay.HowDraw.DrawListModel;
import com.calvofen.sketch.photo.editor.R;

import java.util.ArrayList;

public class Adapter_HowD extends RecyclerView.Adapter<Adapter_HowD.HowDViewHolder> {

     /**
      * The constructor replaces this with the caller's list object itself, so later edits to that
      * list show up here once the adapter is notified.
      */
     public ArrayList<DrawListModel> drawList = new ArrayList<>();
     HowDSelectListener howDSelectListener;
     Context context;
    public Adapter_HowD(ArrayList<DrawListModel> drawList, Context context,HowDSelectListener howDSelectListener) {
        this.context =context;
        this.drawList =drawList;
        this.howDSelectListener = howDSelectListener;
    }
    @NonNull
    @Override
    public HowDViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draw, parent, false);
        return new HowDViewHolder(context,view);
    }

    @Override
    public void onBindViewHolder(@NonNull HowDViewHolder holder, final int position) {

        holder.txt_effectname.setText(drawList.get(position).getdrawname());
        holder.txt_step.setText(drawList.get(position).getsteps());

        // Glide shows place_holder until the image loads, and it drops any earlier load still
        // pending on a recycled holder's ImageView.
        Glide.with(context).load(drawList.get(position).getdrawimage())
                .placeholder(R.drawable.place_holder).into(holder.img_thumb);

        // The listener is set again on every bind, and the position it reports is the one captured
        // when this row was bound.
        holder.biding_cv_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if (howDSelectListener != null)
                {
                    howDSelectListener.onHowDSelectListener(position);
                }

            }
        });
    }
    @Override
    public int getItemCount() {
        return drawList.size();
    }

    public static class HowDViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_thumb;
        public TextView txt_effectname,txt_step;
        public CardView biding_cv_main;
        public HowDViewHolder(Context context,View itemView) {
            super(itemView);
            img_thumb = itemView.findViewById(R.id.img_thumb);
            txt_effectname = itemView.findViewById(R.id.txt_effectname);
            txt_step =itemView.findViewById(R.id.txt_step);
            biding_cv_main = itemView.findViewById(R.id.biding_cv_main);
        }
    }
    public interface HowDSelectListener {
        void onHowDSelectListener(int position);
    }
}
