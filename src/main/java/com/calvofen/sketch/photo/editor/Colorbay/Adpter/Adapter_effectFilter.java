/*
 * Lists EffectFilterModel entries as a thumbnail and a name label, and reports a tap on the
 * thumbnail to an optional listener as the position read at click time. It shares its cell layout
 * and click contract with Adapter_Sketch. Only the label differs: it is filled here instead of
 * hidden. The full-size bitmap is never read by the adapter.
 */
package com.calvofen.sketch.photo.editor.Colorbay.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.R;

import java.util.ArrayList;

public class Adapter_effectFilter extends RecyclerView.Adapter<Adapter_effectFilter.VideoViewHolder> {

    Context context;

    /**
     * Public list read directly; a caller that changes it must notify the adapter so getItemCount
     * and binds stay in step.
     */
    public ArrayList<EffectFilterModel> effectList;
    VideoSelectListener videoSelectListener;

    public Adapter_effectFilter(ArrayList<EffectFilterModel> effectList, Context context, VideoSelectListener videoSelectListener) {
        this.context = context;
        this.effectList = effectList;
        this.videoSelectListener = videoSelectListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_effect_filter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, final int i) {

        // The position is read from the holder, which during a normal bind equals the index i
        // passed in.
        Glide.with(context).load(effectList.get(videoViewHolder.getAdapterPosition()).bitmapThumb).into(videoViewHolder.img);
        // A null name shows an empty label, since TextView.setText treats null as empty text.
        videoViewHolder.txt_name.setText(effectList.get(videoViewHolder.getAdapterPosition()).name);
        // Set again per bind because holders are recycled between items.
        videoViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoSelectListener != null)
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return effectList.size();
    }

    public interface VideoSelectListener {
        void onVideoSelectListener(int position);
    }


    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public LinearLayout ll_main;
        public TextView txt_name;

        public VideoViewHolder(Context context, View view) {
            super(view);
            img = view.findViewById(R.id.img);
            ll_main = view.findViewById(R.id.ll_main);
            txt_name = view.findViewById(R.id.txt_name);
        }
    }
}
