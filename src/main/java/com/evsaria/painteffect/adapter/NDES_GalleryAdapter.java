/*
 * RecyclerView adapter over an array of asset paths. Each row shows its asset, decoded through
 * NDES_BitmapLoader when the row is bound. A tap on a row looks up the path at the holder's
 * current position and passes the tapped view and that path to the listener from
 * setOnItemClickListener. That listener is called without a null check, so it has to be set before
 * any row can be tapped.
 */
package com.evsaria.painteffect.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.bitmap.NDES_BitmapLoader;

/**
 * Thumbnails of asset pictures; a tap hands the tapped asset path to the click listener.
 */
public class NDES_GalleryAdapter extends RecyclerView.Adapter<NDES_GalleryAdapter.GalleryViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String path);
    }

    private final String[] assetPaths;
    private final Activity activity;
    private OnRecyclerViewItemClickListener onItemClickListener;

    public NDES_GalleryAdapter(String[] assetPaths, Activity activity) {
        this.assetPaths = assetPaths;
        this.activity = activity;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ndes_item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // The asset is decoded again on every bind, including rebinds while scrolling; {128, 128}
        // is passed as the requested size.
        holder.imageView.setImageBitmap(NDES_BitmapLoader.loadFromAsset(activity, new int[]{128, 128}, assetPaths[position]));
    }

    @Override
    public int getItemCount() {
        // One row per path; an empty array shows no rows.
        return assetPaths.length;
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        GalleryViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_gallery);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's position at tap time, which is then used
                    // to index the same path array the rows were bound from.
                    onItemClickListener.onItemClick(v, assetPaths[getAdapterPosition()]);
                }
            });
        }
    }
}
