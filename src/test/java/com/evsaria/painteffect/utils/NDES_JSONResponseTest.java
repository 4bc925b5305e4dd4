/*
 * Tests two entity types of NDES_JSONResponse. A clip art keeps a Bitmap as bytes and gives it
 * back by decoding them. A text art keeps its layout params by value and has a flip flag that
 * toggles.
 */
package com.evsaria.painteffect.utils;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NDES_JSONResponseTest {

    @Test
    public void clipArtKeepsItsBitmapAsBytes() {
        NDES_JSONResponse.ClipArtEntity clipArt = NDES_JSONResponse.createClipArt("");
        // A fresh clip art has no bitmap, so null comes back rather than an exception.
        assertNull(clipArt.getBitmap(context()));
        clipArt.setBitmap(context(), solid(3, 2, Color.RED));
        // A pixel is compared rather than identity, since the bitmap is rebuilt from the stored
        // bytes.
        assertEquals(Color.RED, clipArt.getBitmap(context()).getPixel(2, 1));
    }

    @Test
    public void textArtKeepsLayoutParamsByValueAndFlips() {
        NDES_JSONResponse.TextArtEntity textArt = NDES_JSONResponse.createTextArt("");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(50, 30);
        params.leftMargin = 7;
        textArt.setLayoutParams(params);
        // Changing the caller's params after the set must not reach the entity, so 7 is expected,
        // not 99.
        params.leftMargin = 99;
        assertEquals(7, textArt.getLayoutParams().leftMargin);
        assertEquals(50, textArt.getLayoutParams().width);

        assertFalse(textArt.isFlipped());
        textArt.toggleFlipped();
        assertTrue(textArt.isFlipped());
        textArt.toggleFlipped();
        assertFalse(textArt.isFlipped());
    }
}
