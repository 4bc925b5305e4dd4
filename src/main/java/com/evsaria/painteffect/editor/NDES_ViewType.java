package com.evsaria.painteffect.editor;

/**
 * Kinds of view PhotoEditor holds over the photo.
 */
public enum NDES_ViewType {
    IMAGE
}
