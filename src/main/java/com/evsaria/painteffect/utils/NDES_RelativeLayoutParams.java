/*
 * Holds the size and four margins of a RelativeLayout.LayoutParams in a Serializable form and
 * converts both ways, so a layout can be saved and rebuilt.
 */
package com.evsaria.painteffect.utils;

import android.widget.RelativeLayout;

import java.io.Serializable;

public class NDES_RelativeLayoutParams implements Serializable {

    private static final long serialVersionUID = 1L;
    private int width;
    private int height;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;


    /**
     * Only width, height and margins travel; rules added with addRule are not kept, and constants
     * such as MATCH_PARENT pass through as their int values.
     */
    RelativeLayout.LayoutParams toLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;

        return params;
    }

    void fromLayoutParams(RelativeLayout.LayoutParams params) {
        this.width = params.width;
        this.height = params.height;
        this.leftMargin = params.leftMargin;
        this.topMargin = params.topMargin;
        this.rightMargin = params.rightMargin;
        this.bottomMargin = params.bottomMargin;
    }
}
