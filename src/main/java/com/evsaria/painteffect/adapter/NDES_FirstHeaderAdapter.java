/*
 * Binds HeaderIcon items to header rows with a title and an icon, the same way as the bottom
 * header adapter. Here the icon is decoded directly with BitmapFactory, and any failure during a
 * bind is caught and reported with a toast. The static selectedPosition is shared by all
 * instances, and this constructor does not reset it. A new instance therefore highlights whatever
 * index was set last, either through this class or before it was created.
 */
package com.evsaria.painteffect.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.model.HeaderIcon;
import com.evsaria.painteffect.utils.NDES_Utils;

import java.util.List;

public class NDES_FirstHeaderAdapter extends RecyclerView.Adapter<NDES_FirstHeaderAdapter.FirstHeaderViewHolder> {
    private static int selectedPosition = -1;
    private String headerType;
    private List<HeaderIcon> items;
    private Activity activity;
    /**
     * Used only to show the error toast when binding a row fails.
     */
    private NDES_Utils utils;

    public NDES_FirstHeaderAdapter(Activity activity, List<HeaderIcon> items, String headerType) {
        this.activity = activity;
        this.items = items;
        this.headerType = headerType;
        utils = new NDES_Utils(activity);
    }

    public static void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public FirstHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        try {
            if (headerType.equalsIgnoreCase("first")) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ndes_item_first_header, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ndes_item_first_header, parent, false);
            }
        } catch (Exception e) {
        }
        return new FirstHeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FirstHeaderViewHolder holder, int position) {
        try {
            HeaderIcon item = items.get(position);
            holder.titleView.setText(item.getTitle());
            // The drawable is decoded on the calling thread each time a row binds, and no cached
            // or reused bitmap is involved. An OutOfMemoryError thrown here is caught below
            // together with any Exception.
            holder.iconView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), item.getIconResId()));
            // Both branches set the tint and the text color, so a recycled holder never keeps a
            // stale highlight.
            if (selectedPosition == position) {
                holder.iconView.setColorFilter(ContextCompat.getColor(activity, R.color.textLightIndigo));
                holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.textLightIndigo));
            } else {
                holder.iconView.setColorFilter(ContextCompat.getColor(activity, R.color.maincolor));
                holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.maincolor));
            }
        } catch (Exception | OutOfMemoryError e) {
            // A toast is requested for each row whose bind fails. The holder keeps whatever was
            // set before the failure.
            utils.showToast(activity.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FirstHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        LinearLayout itemLayout;

        FirstHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item);
            iconView = itemView.findViewById(R.id.iv_item);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
