/*
 * Tests the overlays the editor puts over the photo: text boxes (NDES_TextArtView) and stickers
 * (NDES_ClipArt). Each test works on a fresh editor opened in open(). It drags handles with drag()
 * and then reads layout params, width and rotation. center() turns an overlay's margins into
 * screen coordinates, so a rotation drag can sweep a quarter turn around the overlay.
 */
package com.evsaria.painteffect.utils;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.activities.NDES_FinalActivity;
import com.evsaria.painteffect.editor.NDES_EditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The handles of the text boxes and stickers that the editor puts on the photo. */
@RunWith(RobolectricTestRunner.class)
public class NDES_OverlayViewsTest {

    /**
     * Both are rebuilt before every test, so no overlay carries over from one test to the next.
     */
    private NDES_FinalActivity editor;
    private NDES_EditorView editorView;

    @Before
    public void open() throws Exception {
        grantStorage();
        editor = openEditor().get();
        editorView = editor.findViewById(R.id.photoEditorView);
    }

    /** A finger put down at (fromX, fromY) and moved to (toX, toY), in screen pixels. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Three touches 20 ms apart form one gesture; idle() then lets posted work run before the
        // asserts.
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY, t);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY, t + 20);
        touch(view, MotionEvent.ACTION_UP, toX, toY, t + 40);
        idle();
    }

    private float[] center(View overlay) {
        int[] origin = new int[2];
        editorView.getLocationOnScreen(origin);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
        // Editor view's screen origin plus the overlay's left and top margins plus half its
        // measured size; this assumes the overlay's parent starts at the editor view's origin.
        return new float[]{origin[0] + params.leftMargin + overlay.getWidth() / 2f, origin[1] + params.topMargin + overlay.getHeight() / 2f};
    }

    @Test
    public void textBoxDragsResizesRotatesFlipsAndCloses() {
        NDES_TextArtView text = addText(editor, "Hi", 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        // Dragging the text itself by (30, 20) must move the box's margins by the same amounts.
        drag(text.textviewart, 10, 10, 40, 30);
        assertEquals(left + 30, params.leftMargin);
        assertEquals(top + 20, params.topMargin);

        int width = text.getWidth();
        drag(text.btn_zoom, 0, 0, 40, 0);
        // A 40 pixel drag on the zoom handle is expected to widen the box by 80, twice the drag.
        assertEquals(width + 80, params.width);

        float[] c = center(text);
        // From 50 px right of the centre to 50 px below it is a quarter turn clockwise on screen,
        // where y grows downward, so 90 degrees is expected within 1.
        drag(text.btn_rotate, c[0] + 50, c[1], c[0], c[1] + 50);
        assertEquals(90, text.getRotation(), 1);

        text.btn_flip.performClick();
        // Flipping mirrors the inner text with a rotationY of 180 and sets the entity's flag.
        assertEquals(180, text.textviewart.getRotationY(), 0);
        assertTrue(text.getTextArtEntity().isFlipped());

        text.btn_close.performClick();
        assertNull(find(editorView, NDES_TextArtView.class));
    }

    @Test
    public void eachTextBoxWritesItsMovesIntoItsOwnEntity() {
        NDES_TextArtView first = addText(editor, "One", 0);
        RelativeLayout parent = (RelativeLayout) first.getParent();
        addText(editor, "Two", 0);
        // The second box is the parent's last child; its starting margin is the reference, so the
        // test assumes both boxes start at the same leftMargin.
        NDES_TextArtView second = (NDES_TextArtView) parent.getChildAt(parent.getChildCount() - 1);
        int left = second.getTextArtEntity().getLayoutParams().leftMargin;
        drag(first.textviewart, 10, 10, 40, 30);
        assertEquals(left + 30, first.getTextArtEntity().getLayoutParams().leftMargin);
        // Moving the first box must leave the second entity's margin as it was, so the two do not
        // share an entity.
        assertEquals(left, second.getTextArtEntity().getLayoutParams().leftMargin);
    }

    @Test
    public void stickerDragsZoomsRotatesAndCloses() {
        NDES_ClipArt sticker = addSticker(editor);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        int left = params.leftMargin;
        drag(sticker.findViewById(R.id.ivimage), 20, 20, 50, 40);
        assertEquals(left + 30, params.leftMargin);
        assertTrue(sticker.controlsVisible);

        int width = sticker.getWidth();
        float[] c = center(sticker);
        // Going from 30 to 60 px right of the centre doubles the distance, and the width must
        // double with it, within 1 pixel.
        drag(sticker.findViewById(R.id.zoom), c[0] + 30, c[1], c[0] + 60, c[1]);
        assertEquals(2 * width, params.width, 1);

        c = center(sticker);
        drag(sticker.findViewById(R.id.rotate), c[0] + 50, c[1], c[0], c[1] + 50);
        assertEquals(90, sticker.getRotation(), 1);

        // The static is cleared first, so a null after the tap below comes from this tap and not
        // from an earlier test.
        NDES_FinalActivity.bitmapWithoutOverlays = null;
        sticker.findViewById(R.id.close).performClick();
        assertNull(find(editorView, NDES_ClipArt.class));
        // with no overlay left, Cartoon opens the art screen without saving the overlays first
        tapItem(editor.findViewById(R.id.rv_bottom), 2);
        assertNull(NDES_FinalActivity.bitmapWithoutOverlays);
    }
}
