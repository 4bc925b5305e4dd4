package com.evsaria.painteffect.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The photo with its overlays on top. The source view keeps the picture's proportions and this
 * layout wraps it, so a drawing of this view holds the photo and its overlays and nothing around.
 */
public class NDES_EditorView extends RelativeLayout {

    private final ImageView source;

    public NDES_EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setAdjustViewBounds(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(source, params);
    }

    public ImageView getSource() {
        return source;
    }
}
