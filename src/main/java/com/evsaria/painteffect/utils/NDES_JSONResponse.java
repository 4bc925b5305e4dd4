/*
 * Builds and holds the serializable state of clip-art and text-art items. Two static factories
 * return entities filled with default size, rotation, opacity and styling. The entities keep their
 * layout as an NDES_RelativeLayoutParams copy and, for clip art, the bitmap as a byte array.
 * Layout params and bitmaps enter and leave only through conversion calls, so each entity stores
 * its layout and image in a form Java serialization can write.
 */
package com.evsaria.painteffect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.asipreference.AISPreference;

import java.io.Serializable;

public class NDES_JSONResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The argument goes into name, while imagePath stays empty. The clip starts at scale 2, 30 by
     * 30, white tint, opacity 255, unflipped and unlocked, with no layout or bitmap.
     */
    public static ClipArtEntity createClipArt(String imagePath){
        ClipArtEntity clipArt = new ClipArtEntity();
        clipArt.scaleX = 2;
        clipArt.scaleY = 2;
        clipArt.width = 30;
        clipArt.height = 30;
        clipArt.rotation = 0;
        clipArt.imagePath = "";
        clipArt.opacity = 255;
        clipArt.flipped = 0;
        clipArt.tint = Color.WHITE;
        clipArt.name = imagePath;
        clipArt.locked = false;
        clipArt.layoutParams = null;

        return clipArt;
    }

    /**
     * Text art starts at 5,5 with a size of 50 by 30, black text, centred gravity and opacity 100.
     * Its font and shadow-colour fields start as empty strings, and layoutParams stays null until
     * setLayoutParams is called.
     */
    public static TextArtEntity createTextArt(String text) {
        TextArtEntity textArt = new TextArtEntity();

        textArt.x = 5;
        textArt.y = 5;
        textArt.width = 50;
        textArt.height = 30;
        textArt.rotation = 0;
        textArt.text = text;
        textArt.placeholder = "Double tap to edit";
        textArt.color = "#000000";
        textArt.fontPath = "";
        textArt.letterSpacing = 0;
        textArt.fontName = "";
        textArt.opacity = 100;
        textArt.fontFamily = "";
        textArt.fontStyle = "";
        textArt.shadowDx = 0;
        textArt.shadowDy = 0;
        textArt.shadowRadius = 0;
        textArt.shadowColor = "";
        textArt.underline = 0;
        textArt.flipped = 0;
        textArt.layoutParams = null;
        textArt.gravity = Gravity.CENTER;

        return textArt;
    }



    public static class TextArtEntity implements Serializable {

        private static final long serialVersionUID = 1L;
        private float x;
        private float y;
        private float width;
        private float height;
        private float rotation;
        private String text;
        private String placeholder;
        private String color;
        private String fontPath;
        private float letterSpacing;
        private String fontName;
        private int opacity;
        private String fontFamily;
        private String fontStyle;
        private float shadowDx;
        private float shadowDy;
        private float shadowRadius;
        private String shadowColor;
        /**
         * Stored as 0 or 1; isUnderline is true only for 1.
         */
        private int underline;
        /**
         * Holds 0 or 1 and is switched by toggleFlipped; any other value reads as unflipped and
         * toggles to 0.
         */
        private int flipped;
        private NDES_RelativeLayoutParams layoutParams;
        private int gravity;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public float getRotation() {
            return rotation;
        }

        public String getText() {
            return text;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public String getFontStyle() {
            return fontStyle;
        }

        public float getShadowDx() {
            return shadowDx;
        }

        public float getShadowDy() {
            return shadowDy;
        }

        public float getShadowRadius() {
            return shadowRadius;
        }

        public String getShadowColor() {
            return shadowColor;
        }

        public boolean isUnderline() {
            return underline == 1;
        }

        public void toggleFlipped() {flipped = flipped == 0 ? 1 : 0;}

        public boolean isFlipped() {return flipped == 1;}

        /**
         * Builds a new RelativeLayout.LayoutParams from the stored copy on each call, so editing
         * the result leaves the entity unchanged until it is passed back through setLayoutParams.
         * It returns null before any layout was set.
         */
        public RelativeLayout.LayoutParams getLayoutParams() {
            return layoutParams == null ? null : layoutParams.toLayoutParams();
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setPlaceholder(String ph) {
            this.placeholder = ph;
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        /**
         * Replaces the stored copy with one holding the size and four margins of params, which
         * must not be null.
         */
        public void setLayoutParams(RelativeLayout.LayoutParams params) {
            this.layoutParams = new NDES_RelativeLayoutParams();
            layoutParams.fromLayoutParams(params);
        }

        public void setOpacity(int opacity) {
            this.opacity = opacity;
        }
    }



    public static class ClipArtEntity implements Serializable {

        private static final long serialVersionUID = 1L;
        private float scaleX;
        private float scaleY;
        private float width;
        private float height;
        private float rotation;
        private String imagePath;
        /**
         * Bitmap data as produced by AISPreference.serializeBitmap; it stays null until setBitmap
         * is called.
         */
        private byte[] imageBytes;
        private int opacity;
        private int flipped;
        private int tint;
        private String name;
        private boolean locked;
        NDES_RelativeLayoutParams layoutParams;

        public float getScaleX() {return scaleX;}
        public float getScaleY() {return scaleY;}
        public float getWidth() {return width;}
        public float getHeight() {return height;}
        public float getRotation() {return rotation;}
        public boolean isFlipped() {return flipped == 1;}

        /**
         * Returns null when no bitmap was stored; otherwise it rebuilds the bitmap from the bytes
         * through the same AISPreference helper that setBitmap used.
         */
        public Bitmap getBitmap(Context context) {
            return imageBytes == null ? null :
                    AISPreference.getInstance(context).deserializeBitmap(imageBytes);
        }

        public void toggleFlipped() {flipped = flipped == 0 ? 1 : 0;}

        public android.widget.RelativeLayout.LayoutParams getLayoutParams() {
            return layoutParams == null ? null : layoutParams.toLayoutParams();
        }

        public void setRotation(float rotation) {this.rotation = rotation;}

        public void setTint(int tintColor) {this.tint = tintColor;}

        public void setBitmap(Context context, Bitmap bitmap) {
            this.imageBytes = AISPreference.getInstance(context).serializeBitmap(bitmap);
        }

        public void setLayoutParams(android.widget.RelativeLayout.LayoutParams params) {
            this.layoutParams = new NDES_RelativeLayoutParams();
            layoutParams.fromLayoutParams(params);
        }

        public void setImagePath(String imagePath) {this.imagePath = imagePath;}

        public void setLocked(boolean state) {this.locked = state;}
    }
}
