/*
 * Checks softLightImage through three blends on one base. A mid-grey blend leaves each channel
 * within 1 of the base, white raises every channel and black lowers it. The blends are 2 x 2 and
 * the base 4 x 3, so reading (3, 2), the base's bottom-right corner, shows the blend covers the
 * whole base. A 9 x 9 blend still yields a result 4 wide.
 */
package com.evsaria.painteffect.bitmap;

import static com.evsaria.painteffect.TestSupport.solid;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NDES_BitmapProcessingTest {

    @Test
    public void softLightKeepsTheBaseUnderMidGreyLightensUnderWhiteDarkensUnderBlack() {
        Bitmap base = solid(4, 3, 0xFF4080C0);
        // blends of another size are stretched to the base
        int grey = NDES_BitmapProcessing.softLightImage(null, base, solid(2, 2, 0xFF808080)).getPixel(3, 2);
        int white = NDES_BitmapProcessing.softLightImage(null, base, solid(2, 2, Color.WHITE)).getPixel(3, 2);
        int black = NDES_BitmapProcessing.softLightImage(null, base, solid(2, 2, Color.BLACK)).getPixel(3, 2);

        int[] baseChannels = {0x40, 0x80, 0xC0};
        int[][] results = {channels(grey), channels(white), channels(black)};
        for (int c = 0; c < 3; c++) {
            assertEquals(baseChannels[c], results[0][c], 1);
            assertTrue(results[1][c] > baseChannels[c]);
            assertTrue(results[2][c] < baseChannels[c]);
        }
        assertEquals(4, NDES_BitmapProcessing.softLightImage(null, base, solid(9, 9, Color.WHITE)).getWidth());
    }

    /**
     * Splits an ARGB colour into red, green and blue, dropping alpha, so channels can be compared
     * one by one.
     */
    private static int[] channels(int color) {
        return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
    }
}
