/*
 * Shows one thumbnail per file path using Glide. A null or empty path shows the tempno_image
 * drawable instead.
 */
package com.evsaria.painteffect.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.evsaria.painteffect.R;

import java.io.File;
import java.util.ArrayList;

public class NDES_FolderAdapter extends RecyclerView.Adapter<NDES_FolderAdapter.FolderViewHolder> {
    private Activity activity;
    private ArrayList<String> paths;

    public NDES_FolderAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ndes_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        String path = paths.get(position);
        if (path != null && !path.isEmpty()) {
            // The signature is the current time in milliseconds, so every bind gets a new cache
            // key. Glide then decodes the file again instead of reusing a cached image, so a file
            // rewritten at the same path shows its new content.
            Glide.with(activity).load(new File(path)).apply(new RequestOptions().signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))).into(holder.imageView);
        } else {
            Glide.with(activity).load(R.drawable.tempno_image).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Paths are counted as given, including null or empty entries, which still take a row and
        // show the placeholder.
        return paths.size();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        FolderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
