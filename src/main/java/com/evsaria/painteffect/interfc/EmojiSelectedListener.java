/*
 * Receives the drawable resource id of the emoji tapped in NDES_EmojiAdapter's grid.
 */
package com.evsaria.painteffect.interfc;

public interface EmojiSelectedListener {
    void addStickerFromResource(int resId);
}
