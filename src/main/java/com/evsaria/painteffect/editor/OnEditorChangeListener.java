/*
 * Receives a count from PhotoEditor.addViewToParent: the editor's child count minus one, after
 * each view is added.
 */
package com.evsaria.painteffect.editor;

public interface OnEditorChangeListener {
    void onEditorItemChanged(int editorShapeState);
}
