/*
 * Lists typefaces as sample rows, each showing the abc string resource drawn in its own Typeface.
 * A tap on a row hands that row's Typeface to an optional listener. The listener field is read
 * when the tap happens, so it can be set or replaced at any time, before or after the list is
 * shown.
 */
package com.evsaria.painteffect.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsaria.painteffect.R;

import java.util.List;

public class NDES_FontAdapter extends RecyclerView.Adapter<NDES_FontAdapter.FontViewHolder> {
    /**
     * May be null. In that case taps are ignored, as checked in the click handler.
     */
    private OnFontSelectedListener listener;
    private List<Typeface> typefaces;
    private Context context;

    public interface OnFontSelectedListener {
        void onFontSelected(Typeface typeface);
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener) {
        this.listener = listener;
    }

    public NDES_FontAdapter(Context context, List<Typeface> typefaces) {
        this.context = context;
        this.typefaces = typefaces;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ndes_item_typeface_font, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        Typeface typeface = typefaces.get(position);
        // Every row shows the same text, so the rows differ only in their typeface.
        holder.textView.setText(context.getResources().getString(R.string.abc));
        holder.textView.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return typefaces.size();
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public FontViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_font);
            // The click listener is attached once per holder, not on each bind. The row's position
            // is therefore looked up when the tap happens through getAdapterPosition, so a
            // recycled holder reports its current row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener, or NO_POSITION (-1) while a layout is pending, makes taps
                    // do nothing.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onFontSelected(typefaces.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
