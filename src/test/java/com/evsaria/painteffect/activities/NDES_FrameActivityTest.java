/*
 * Drives the frame screen end to end under Robolectric. From an open editor, tapping bottom item 3
 * must start NDES_FrameActivity, which shows a frame image over a photo view that a drag on the
 * frame moves. Picking list entry 1 swaps the frame pixels. The done menu item finishes the
 * screen, hands mChangeBitmapFinal to the editor view and writes a picture holding both layers to
 * the edited path.
 */
package com.evsaria.painteffect.activities;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.bitmap.NDES_PhotoView;
import com.evsaria.painteffect.editor.NDES_EditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NDES_FrameActivityTest {

    /**
     * Pixel colour expected at (5, 5) of the frame image for list entry 0; FRAME_2 is the colour
     * expected after picking entry 1.
     */
    private static final int FRAME_1 = 0xFFFF8000;
    private static final int FRAME_2 = 0xFF008040;

    @Test
    public void frameGoesOverTheMovablePhotoSwapsAndDoneHandsBothToTheEditor() throws Exception {
        grantStorage();
        NDES_FinalActivity editor = openEditor().get();
        tapItem(editor.findViewById(R.id.rv_bottom), 3);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(NDES_FrameActivity.class.getName(), intent.getComponent().getClassName());
        NDES_FrameActivity frame = Robolectric.buildActivity(NDES_FrameActivity.class, intent).setup().get();
        // The frame is waited for, not assumed, since the drawable stays null until it arrives.
        waitFor(() -> frame.ivframe.getDrawable() != null);
        assertEquals(FRAME_1, shown(frame.ivframe).getPixel(5, 5));

        NDES_PhotoView photo = (NDES_PhotoView) ((RelativeLayout) frame.findViewById(R.id.rlend)).getChildAt(0);
        assertEquals(PHOTO_COLOR, shown(photo).getPixel(10, 10));
        float x = photo.getX();
        float y = photo.getY();
        long t = SystemClock.uptimeMillis();
        // Touches go to ivframe, not to the photo: a 30 by 20 pixel drag on the frame must move
        // the photo underneath by the same amount, within half a pixel.
        touch(frame.ivframe, MotionEvent.ACTION_DOWN, 100, 100, t);
        touch(frame.ivframe, MotionEvent.ACTION_MOVE, 130, 120, t + 20);
        touch(frame.ivframe, MotionEvent.ACTION_UP, 130, 120, t + 40);
        assertEquals(x + 30, photo.getX(), 0.5f);
        assertEquals(y + 20, photo.getY(), 0.5f);

        frame.horizontalListView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Waits for both a drawable and the changed pixel, so the old frame still showing cannot
        // pass.
        waitFor(() -> frame.ivframe.getDrawable() != null && shown(frame.ivframe).getPixel(5, 5) == FRAME_2);
        assertEquals(FRAME_2, shown(frame.ivframe).getPixel(5, 5));

        shadowOf(frame).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(frame.isFinishing());
        NDES_EditorView editorView = editor.findViewById(R.id.photoEditorView);
        // assertSame: the very bitmap object must reach the editor.
        assertSame(frame.mChangeBitmapFinal, shown(editorView.getSource()));
        Bitmap edited = decode(editedPath());
        // Near the left edge at half height the saved file shows the frame, while its centre shows
        // the photo, so both layers were merged.
        assertEquals(FRAME_2, edited.getPixel(3, edited.getHeight() / 2));
        assertEquals(PHOTO_COLOR, edited.getPixel(edited.getWidth() / 2, edited.getHeight() / 2));
    }
}
