/*
 * Titleless dialog that edits one text together with a colour and a font, and returns them through
 * a listener. The constructor fills the input with the given values, adds one swatch per COLORS
 * entry and a horizontal list of the fonts NDES_Utils loads. Tapping a swatch or a font updates
 * both the dialog's current choice and the preview in the input. Done closes the dialog and passes
 * the current text, colour and font to the listener, which has to be set first. Both static
 * methods build and show the dialog, then return it so the listener can be set.
 */
package com.evsaria.painteffect.editor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.adapter.NDES_FontAdapter;
import com.evsaria.painteffect.utils.NDES_Utils;

/**
 * Asks for a text, its colour and its font; Done hands the three to the confirm listener.
 */
public class NDES_AddTextDialog extends Dialog {

    public interface OnTextConfirmListener {
        void onTextConfirmed(String text, int color, Typeface typeface);
    }

    /**
     * The six fixed swatch colours; the starting colour passed in does not have to be one of them.
     */
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private final EditText input;
    /**
     * The current choice: it starts at the constructor's values and is replaced by each swatch or
     * font tap.
     */
    private int color;
    private Typeface typeface;
    private OnTextConfirmListener onTextConfirmListener;

    private NDES_AddTextDialog(Activity activity, String text, int color, Typeface typeface) {
        super(activity);
        this.color = color;
        this.typeface = typeface;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ndes_dialog_add_text);

        input = findViewById(R.id.add_text_input);
        input.setText(text);
        input.setTextColor(color);
        input.setTypeface(typeface);

        LinearLayout colors = findViewById(R.id.add_text_colors);
        // 32 dp converted to pixels for the swatch height; at a density of 2, for example, this is
        // 64 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources().getDisplayMetrics());
        for (final int swatchColor : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(v -> {
                this.color = swatchColor;
                input.setTextColor(swatchColor);
            });
            // Width 0 with weight 1 makes the swatches share the row equally; the margins are 4
            // raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(4, 4, 4, 4);
            colors.addView(swatch, params);
        }

        RecyclerView fonts = findViewById(R.id.add_text_fonts);
        fonts.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        NDES_FontAdapter fontAdapter = new NDES_FontAdapter(activity, new NDES_Utils(activity).loadFonts());
        fontAdapter.setOnFontSelectedListener(selected -> {
            this.typeface = selected;
            input.setTypeface(selected);
        });
        fonts.setAdapter(fontAdapter);

        findViewById(R.id.add_text_done).setOnClickListener(v -> {
            dismiss();
            // The fields are read at tap time, so the last swatch and font picked are reported;
            // the text is passed exactly as typed, and an empty text is allowed.
            onTextConfirmListener.onTextConfirmed(input.getText().toString(), this.color, this.typeface);
        });
    }

    public static NDES_AddTextDialog showDialog(Activity activity) {
        // A new text starts empty, black and in the default font.
        return showEditDialog(activity, "", Color.BLACK, Typeface.DEFAULT);
    }

    /** Opens the dialog filled with the text, colour and font being edited. */
    public static NDES_AddTextDialog showEditDialog(Activity activity, String text, int color, Typeface typeface) {
        NDES_AddTextDialog dialog = new NDES_AddTextDialog(activity, text, color, typeface);
        dialog.show();
        return dialog;
    }

    public void setOnTextConfirmListener(OnTextConfirmListener listener) {
        onTextConfirmListener = listener;
    }
}
