/*
 * Dialog fragment that shows the emoji drawables in a four-column grid built in code, with the ids
 * coming from NDES_Utils.getEmojiResourceIds using the prefix emoji_. A tap first tells the
 * view-type listener that IMAGE was chosen, then passes the tapped drawable id to the emoji
 * listener, and then dismisses. onDismiss then asks the dismiss listener to refresh the editor, so
 * the refresh follows every close, with or without a pick. The listeners stay in place until they
 * are replaced.
 */
package com.evsaria.painteffect.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsaria.painteffect.editor.NDES_ViewType;
import com.evsaria.painteffect.interfc.DismissListener;
import com.evsaria.painteffect.interfc.EmojiSelectedListener;
import com.evsaria.painteffect.interfc.OnViewTypeListener;
import com.evsaria.painteffect.utils.NDES_Utils;

import java.util.ArrayList;

/**
 * Grid of the emoji stickers; a tap hands the sticker's resource id to the editor and closes.
 * The listeners are static: the editor sets them on one instance and shows another.
 */
public class NDES_EmojiAdapter extends DialogFragment {

    private static EmojiSelectedListener emojiListener;
    private static DismissListener dismissListener;
    private static OnViewTypeListener stickerListener;

    public void setEmojiListener(EmojiSelectedListener listener) {
        emojiListener = listener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setStickerListener(OnViewTypeListener listener) {
        stickerListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once each time the view is created; the item count and every tap use this same
        // list.
        final ArrayList<Integer> emojiIds = new NDES_Utils(requireContext()).getEmojiResourceIds("emoji_");
        // Row height of 64 dp in pixels; the padding set below is in raw pixels, 8 on each side.
        final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        RecyclerView grid = new RecyclerView(requireContext());
        // Four columns; with the fixed row height, n emojis fill ceil(n / 4) rows.
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView emoji = new ImageView(parent.getContext());
                emoji.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                emoji.setPadding(8, 8, 8, 8);
                return new RecyclerView.ViewHolder(emoji) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageResource(emojiIds.get(position));
                // The click listener is set again on each bind; the id is looked up at the
                // holder's position at tap time.
                holder.itemView.setOnClickListener(v -> {
                    // Each listener is optional: a missing one is skipped, and the dialog still
                    // closes.
                    if (stickerListener != null) {
                        stickerListener.onViewTypeSelected(NDES_ViewType.IMAGE);
                    }
                    if (emojiListener != null) {
                        emojiListener.addStickerFromResource(emojiIds.get(holder.getAdapterPosition()));
                    }
                    dismiss();
                });
            }

            @Override
            public int getItemCount() {
                return emojiIds.size();
            }
        });
        return grid;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including the one the tap handler triggers after a pick.
        if (dismissListener != null) {
            dismissListener.refreshEditor();
        }
    }
}
