/*
 * Creates a component from a type code: PHOTO gives an NDES_PhotoView, TEXT gives an
 * NDES_LabelViewImpl, and any other code gives null. The cast is unchecked, so a wrong T fails at
 * the caller's assignment.
 */
package com.evsaria.painteffect.bitmap;

import android.content.Context;

public class NDES_ComponentFactory {
    public static final int PHOTO = 0, TEXT = 2;

    @SuppressWarnings("unchecked")
    public static <T extends NDES_BaseComponent> T create(int type, Context context) {
        switch (type) {
            case PHOTO:
                return (T) new NDES_PhotoView(context);
            case TEXT:
                return (T) new NDES_LabelViewImpl(context);
            default:
                return null;
        }
    }
}
