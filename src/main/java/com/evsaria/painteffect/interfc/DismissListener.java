/*
 * Called by NDES_EmojiAdapter each time its dialog is dismissed, so the editor can refresh itself.
 */
package com.evsaria.painteffect.interfc;

public interface DismissListener {
    void refreshEditor();
}
