/*
 * Binds a list of HeaderIcon items to header rows, each showing the item's title and an icon
 * loaded with Glide. The row at the selected index is tinted textLightIndigo, and every other row
 * is tinted maincolor. The selected index is a static field, so all instances of this adapter
 * share it. Each new instance resets it to -1.
 */
package com.evsaria.painteffect.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evsaria.painteffect.R;
import com.evsaria.painteffect.model.HeaderIcon;

import java.util.List;

public class NDES_BottomHeaderAdapter extends RecyclerView.Adapter<NDES_BottomHeaderAdapter.BottomHeaderViewHolder> {
    /**
     * -1 matches no row, so every item binds with the default color until a position is set
     * through setSelectedPosition.
     */
    private static int selectedPosition = -1;

    /**
     * Only the stored index changes here. Rows already on screen keep their old colors until the
     * caller makes the adapter rebind them, for example with notifyDataSetChanged or
     * notifyItemChanged.
     */
    public static void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private List<HeaderIcon> items;
    private Activity activity;

    public NDES_BottomHeaderAdapter(Activity activity, List<HeaderIcon> items) {
        this.activity = activity;
        this.items = items;
        selectedPosition = -1;
    }

    @Override
    public BottomHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BottomHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ndes_item_first_header, parent, false));
    }

    @Override
    public void onBindViewHolder(BottomHeaderViewHolder holder, int position) {
        HeaderIcon item = items.get(position);
        holder.titleView.setText(item.getTitle());
        Glide.with(activity).load(item.getIconResId()).into(holder.iconView);
        // Both branches set the icon tint and the text color. A recycled holder is therefore
        // repainted and never keeps the highlight of the row it showed before.
        if (selectedPosition == position) {
            holder.iconView.setColorFilter(ContextCompat.getColor(activity, R.color.textLightIndigo));
            holder.titleView.setTextColor(ContextCompat.getColor(activity,R.color.textLightIndigo));
        } else {
            holder.iconView.setColorFilter(ContextCompat.getColor(activity, R.color.maincolor)); // Set default color here
            holder.titleView.setTextColor(ContextCompat.getColor(activity,R.color.maincolor));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BottomHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        LinearLayout itemLayout;

        BottomHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_item);
            iconView = itemView.findViewById(R.id.iv_item);
            itemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
