package com.evsaria.painteffect.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Puts views over the photo of an NDES_EditorView and saves the result as a PNG.
 */
public class PhotoEditor {

    public interface OnSaveListener {
        void onSuccess(String imagePath);

        void onFailure(Exception exception);
    }

    /** The text and sticker views the activity has put over the photo. */
    public ArrayList<View> overlayViews = new ArrayList<>();
    private final NDES_EditorView parentView;
    private OnEditorChangeListener onEditorChangeListener;

    private PhotoEditor(NDES_EditorView parentView) {
        this.parentView = parentView;
    }

    public void setOnEditorChangeListener(OnEditorChangeListener listener) {
        onEditorChangeListener = listener;
    }

    /**
     * Adds the view over the photo with the RelativeLayout params it already has, and tells the
     * listener how many views are over the photo now.
     */
    public void addViewToParent(View view, NDES_ViewType type) {
        parentView.addView(view);
        if (onEditorChangeListener != null) {
            onEditorChangeListener.onEditorItemChanged(parentView.getChildCount() - 1);
        }
    }

    /** Removes every view over the photo; the photo stays. */
    public void clearAllViews() {
        for (int i = parentView.getChildCount() - 1; i >= 0; i--) {
            if (parentView.getChildAt(i) != parentView.getSource()) {
                parentView.removeViewAt(i);
            }
        }
        overlayViews.clear();
    }

    /** The views PhotoEditor has added by itself; it adds none, the overlays are the activity's. */
    public ArrayList<View> getAddedViews() {
        return new ArrayList<>();
    }

    public void setBackgroundImage(String path) {
        parentView.getSource().setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * Draws the editor view, photo and overlays, and writes it to imagePath as a PNG. A change
     * still waiting for layout (a new photo, a removed overlay) is drawn once it is laid out.
     */
    public void saveAsFile(final String imagePath, final OnSaveListener listener) {
        if (!parentView.isLayoutRequested()) {
            writeFile(imagePath, listener);
            return;
        }
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                writeFile(imagePath, listener);
            }
        });
    }

    private void writeFile(String imagePath, OnSaveListener listener) {
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            Bitmap bitmap = Bitmap.createBitmap(parentView.getWidth(), parentView.getHeight(), Bitmap.Config.ARGB_8888);
            parentView.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            listener.onFailure(e);
            return;
        }
        listener.onSuccess(imagePath);
    }

    public static class PhotoEditorBuilder {
        private final NDES_EditorView parentView;

        public PhotoEditorBuilder(Context context, NDES_EditorView parentView) {
            this.parentView = parentView;
        }

        /** Texts are resized by their zoom handle; there is no pinch to turn on or off. */
        public PhotoEditorBuilder setPinchTextScalable(boolean textPinchZoomable) {
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(parentView);
        }
    }
}
