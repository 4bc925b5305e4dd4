/*
 * Image view usable as an NDES_BaseComponent and placed through setX and setY. setListener puts a
 * touch listener on another view, so touches there drive this photo. A down records the raw finger
 * point and the photo's position, each move offsets the photo by the finger's travel since that
 * down, and an up reports the photo to the listener. The four float fields carry that start state
 * between events.
 */
package com.evsaria.painteffect.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A photo placed on a layout. With setListener, drags on the view in front of it (a frame, say)
 * move the photo, and the listener hears of each finished move.
 */
public class NDES_PhotoView extends AppCompatImageView implements NDES_BaseComponent {

    public interface OnPhotoListener {
        void onModifyPhoto(NDES_PhotoView photoView);
    }

    /**
     * Written on each down and read on each move; raw screen coordinates keep the offset steady
     * even though the photo itself moves under the finger.
     */
    private float downX, downY, startX, startY;

    public NDES_PhotoView(Context context) {
        super(context);
    }

    public NDES_PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setXY(int x, int y) {
        setX(x);
        setY(y);
    }

    public void setListener(final OnPhotoListener listener, View touchView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = getX();
                        startY = getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: photo at x 100 with the finger down at raw x 400 and then moved
                        // to 450 gives x 100 + 450 - 400 = 150.
                        setX(startX + event.getRawX() - downX);
                        setY(startY + event.getRawY() - downY);
                        break;
                    case MotionEvent.ACTION_UP:
                        listener.onModifyPhoto(NDES_PhotoView.this);
                        break;
                }
                // Returning true consumes every touch on touchView, so the moves and the up of a
                // gesture keep arriving here.
                return true;
            }
        });
    }
}
