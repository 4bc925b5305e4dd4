/*
 * Defines a placeable item that exposes its View and accepts an x, y position.
 */
package com.evsaria.painteffect.bitmap;

import android.view.View;

public interface NDES_BaseComponent {
    View getView();

    void setXY(int x, int y);
}
