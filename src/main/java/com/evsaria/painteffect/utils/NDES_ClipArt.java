/*
 * Sticker that the user drags, scales and turns through three touch handlers, with its state
 * mirrored into an NDES_JSONResponse.ClipArtEntity. bind has to run before any touch, because
 * drag, zoom, rotate and applyParams all write to that entity. Placement lives in the
 * RelativeLayout params: drag sets the left and top margins, zoom sets width, height and margins
 * together, and rotate sets the view rotation. Zoom and rotate both use the centre that markCenter
 * computes on their down, and the start fields carry each gesture's state between events. The
 * listener hears of a selection when the picture is pressed and of a tap on the close button.
 */
package com.evsaria.painteffect.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsaria.painteffect.R;

/**
 * Movable, resizable, rotatable sticker, made the way NDES_TextArtView is: the inflated layout
 * holds the picture and the close, rotate and zoom handles, and every change of place, size or
 * angle is written to the bound entity too.
 */
public class NDES_ClipArt extends RelativeLayout {

    public interface OnClipArtListener {
        void onSelect(View view);

        void onClose(View view);
    }

    /**
     * Set to true when the picture is pressed; hideControls does not change it.
     */
    public boolean controlsVisible = false;

    private final Activity activity;
    /**
     * Maps the entity's design-size lengths onto screen pixels when bind builds new params.
     */
    private final LayoutSizer scaler;
    private final ImageView image;
    private final Button btnClose;
    private final Button btnRotate;
    private final Button btnZoom;
    private OnClipArtListener onClipArtListener;
    private NDES_JSONResponse.ClipArtEntity entity;

    // where a drag, zoom or rotation started
    private float downX, downY, centerX, centerY, startRotation;
    private int startLeft, startTop, startWidth, startHeight;
    private double startDistance, startAngle;

    public NDES_ClipArt(Activity activity, LayoutSizer layoutSizer) {
        super(activity);
        this.activity = activity;
        this.scaler = layoutSizer;
        LayoutInflater.from(activity).inflate(R.layout.ndes_clipart, this, true);
        image = findViewById(R.id.ivimage);
        btnClose = findViewById(R.id.close);
        btnRotate = findViewById(R.id.rotate);
        btnZoom = findViewById(R.id.zoom);

        // Every handler returns true, so its view keeps receiving the whole gesture after the
        // down.
        image.setOnTouchListener((v, event) -> drag(event));
        btnZoom.setOnTouchListener((v, event) -> zoom(event));
        btnRotate.setOnTouchListener((v, event) -> rotate(event));
        btnClose.setOnClickListener(v -> {
            if (onClipArtListener != null) {
                onClipArtListener.onClose(this);
            }
        });
        // The handles start invisible but keep their layout space; pressing the picture shows
        // them.
        hideControls();
    }

    /** Shows the bitmap, keeps it in the entity and takes the entity's size, place and angle. */
    public void bind(NDES_JSONResponse.ClipArtEntity entity, Bitmap bitmap, String type, String imagePath) {
        // The entity is stored before applyParams, which also writes the params into it.
        this.entity = entity;
        entity.setBitmap(activity, bitmap);
        entity.setImagePath(imagePath);
        image.setImageBitmap(bitmap);
        LayoutParams params = entity.getLayoutParams();
        // An entity without saved params gets a size from its width and height times its scales,
        // mapped by the sizer, plus 12 dp padding on each side; for example, width 100, scale 1.5,
        // ratio 2 and 36 px of padding give 300 + 72 = 372 px.
        if (params == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            params = new LayoutParams((int) scaler.scaleX(entity.getWidth() * entity.getScaleX()) + 2 * padding,
                    (int) scaler.scaleY(entity.getHeight() * entity.getScaleY()) + 2 * padding);
            // negative far margins keep the box from stretching the editor it sits in
            params.rightMargin = params.bottomMargin = -1000;
        }
        applyParams(params);
        // Restores the saved angle, so a rebound sticker keeps its turn.
        setRotation(entity.getRotation());
    }

    public void setOnClipArtListner(OnClipArtListener listener) {
        onClipArtListener = listener;
    }

    public void showControls() {
        btnClose.setVisibility(View.VISIBLE);
        btnRotate.setVisibility(View.VISIBLE);
        btnZoom.setVisibility(View.VISIBLE);
    }

    public void hideControls() {
        btnClose.setVisibility(View.INVISIBLE);
        btnRotate.setVisibility(View.INVISIBLE);
        btnZoom.setVisibility(View.INVISIBLE);
    }

    private boolean drag(MotionEvent event) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // bringToFront draws this sticker above its siblings; performClick runs any click
                // listener set on this view.
                bringToFront();
                performClick();
                showControls();
                controlsVisible = true;
                if (onClipArtListener != null) {
                    onClipArtListener.onSelect(this);
                }
                // Keeps the finger's offset from the margins so the same point of the sticker
                // stays under the finger; for example, leftMargin 50 at raw x 300 gives downX 250,
                // and a move to 320 sets leftMargin 70.
                downX = event.getRawX() - params.leftMargin;
                downY = event.getRawY() - params.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                params.leftMargin = (int) (event.getRawX() - downX);
                params.topMargin = (int) (event.getRawY() - downY);
                // Writes the new margins to both the view and the entity.
                applyParams(params);
                break;
        }
        return true;
    }

    // scales the box by the finger's distance from its centre, keeping the centre in place
    private boolean zoom(MotionEvent event) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        // A down records the centre, the finger's distance from it, and the starting size and
        // margins that every move of this gesture scales from.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            markCenter();
            startDistance = Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
            startWidth = getWidth();
            startHeight = getHeight();
            startLeft = params.leftMargin;
            startTop = params.topMargin;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDistance > 0) {
            // Scale is the finger's current distance from the centre over its starting distance;
            // startDistance > 0 avoids dividing by zero when the down lands exactly on the centre.
            // For example, going from 100 px to 150 px gives 1.5, so a 200 by 120 box becomes 300
            // by 180, and the margins drop by 50 and 30, which keeps the centre in place.
            double scale = Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY) / startDistance;
            int width = (int) (startWidth * scale);
            int height = (int) (startHeight * scale);
            // A size not above twice the zoom button's size in both directions is refused, and the
            // last accepted size stays.
            if (width > btnZoom.getWidth() * 2 && height > btnZoom.getHeight() * 2) {
                params.width = width;
                params.height = height;
                params.leftMargin = startLeft - (width - startWidth) / 2;
                params.topMargin = startTop - (height - startHeight) / 2;
                applyParams(params);
            }
        }
        return true;
    }

    // turns the box by the angle the finger sweeps around its centre
    private boolean rotate(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            markCenter();
        }
        // The finger's angle around the centre in degrees, from -180 to 180, with y growing
        // downward so that positive angles turn clockwise on screen.
        double angle = Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startAngle = angle;
            startRotation = getRotation();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Adds the swept angle to the starting rotation; + 360 and then % 360 keep the result
            // in 0 to 360 as long as the sum is not below -360. For example, start rotation 10 and
            // start angle 170 with the finger now at -170 gives (10 - 340 + 360) % 360 = 30.
            float rotation = (float) ((startRotation + angle - startAngle + 360) % 360);
            setRotation(rotation);
            // The entity keeps the same angle that is shown on screen.
            entity.setRotation(rotation);
        }
        return true;
    }

    /**
     * Works out the centre in screen coordinates, the same space as the raw touch points: the
     * parent's screen position plus the margins plus half the size. Rotation does not move it,
     * because by default the view turns around its own centre.
     */
    private void markCenter() {
        int[] parentOnScreen = new int[2];
        ((View) getParent()).getLocationOnScreen(parentOnScreen);
        LayoutParams params = (LayoutParams) getLayoutParams();
        centerX = parentOnScreen[0] + params.leftMargin + getWidth() / 2f;
        centerY = parentOnScreen[1] + params.topMargin + getHeight() / 2f;
    }

    private void applyParams(LayoutParams params) {
        // The view and the entity are handed the same params object on every change of place or
        // size.
        setLayoutParams(params);
        entity.setLayoutParams(params);
    }
}
