/*
 * Binds a list of image source strings to cells that Glide fills center-cropped, and forwards taps
 * on the image, share, download and delete controls to one listener as the tapped position plus an
 * action code from 1 to 4. The download control is hidden on each bind, so code 3 is only sent if
 * something else shows it again. Positions are read from the holder when the click happens, not
 * from the index passed at bind time.
 */
package com.calvofen.sketch.photo.editor.Colorbay.Adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvofen.sketch.photo.editor.R;

import java.util.List;

public class Adapter_Image extends RecyclerView.Adapter<Adapter_Image.VideoViewHolder> {

    Context context;

    /**
     * Public and read directly by getItemCount and onBindViewHolder; whoever changes it must
     * notify the adapter, or the item count and bound items drift apart.
     */
    public List<String> imageList;
    /**
     * May be null; every click handler checks it before calling.
     */
    VideoSelectListener videoSelectListener;

    public Adapter_Image(List<String> imageList, Context context, VideoSelectListener videoSelectListener) {
        this.context = context;
        this.imageList = imageList;
        this.videoSelectListener = videoSelectListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent so it gets layout params, but not attached, since RecyclerView
        // adds the view itself.
        return new VideoViewHolder(context, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_imges, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, final int i) {
        videoViewHolder.ll_download.setVisibility(View.GONE);
        Glide.with(context).load(imageList.get(videoViewHolder.getAdapterPosition())).centerCrop().into(videoViewHolder.img);
        // Listeners are set again on each bind because holders are recycled; each reads
        // getAdapterPosition at click time, which is RecyclerView.NO_POSITION (-1) once the holder
        // no longer maps to an item.
        videoViewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoSelectListener != null)
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 1);
            }
        });
        videoViewHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoSelectListener != null)
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 2);
            }
        });
        videoViewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoSelectListener != null)
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 3);
            }
        });
        videoViewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoSelectListener != null)
                    videoSelectListener.onVideoSelectListener(videoViewHolder.getAdapterPosition(), 4);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Type codes: 1 image, 2 share, 3 download, 4 delete.
     */
    public interface VideoSelectListener {
        void onVideoSelectListener(int position, int type);
    }


    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public LinearLayout ll_main, ll_share, ll_download, ll_delete;

        public VideoViewHolder(Context context, View view) {
            super(view);
            img = view.findViewById(R.id.img);
            ll_main = view.findViewById(R.id.ll_main);
            ll_share = view.findViewById(R.id.ll_share);
            ll_download = view.findViewById(R.id.ll_download);
            ll_delete = view.findViewById(R.id.ll_delete);
        }
    }
}
