/*
 * Callbacks about the kinds of view over the photo; NDES_EmojiAdapter calls only
 * onViewTypeSelected, with IMAGE, before it hands over a sticker.
 */
package com.evsaria.painteffect.interfc;

import com.evsaria.painteffect.editor.NDES_ViewType;

public interface OnViewTypeListener {
    void onViewTypeSelected(NDES_ViewType type);

    void onViewTypeChanged(NDES_ViewType type, int count);

    void onViewTypeRemoved(NDES_ViewType type);
}
