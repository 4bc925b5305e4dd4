/*
 * Plain text view that also serves as an NDES_BaseComponent: it returns itself as its view and is
 * placed through setX and setY.
 */
package com.evsaria.painteffect.bitmap;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text label placed on a layout.
 */
public class NDES_LabelViewImpl extends AppCompatTextView implements NDES_BaseComponent {

    public NDES_LabelViewImpl(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setXY(int x, int y) {
        setX(x);
        setY(y);
    }
}
