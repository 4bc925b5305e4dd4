/*
 * Tests NDES_BitmapLoader. Large files are sampled down toward a requested size, and a JPEG is
 * turned by its EXIF orientation. The loaders that take a size give null on failure, while the
 * two-argument load throws. A drawable resource can also be decoded.
 */
package com.evsaria.painteffect.bitmap;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import com.evsaria.painteffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NDES_BitmapLoaderTest {

    @Test
    public void loadSamplesALargeFileDownByPowersOfTwo() throws Exception {
        File big = writePng(File.createTempFile("big", ".png"), solid(4000, 3000, Color.GRAY));
        Bitmap loaded = NDES_BitmapLoader.load(context(), new int[]{1000, 1000}, big.getPath());
        // 4000 x 3000 divided by 2 gives the expected 2000 x 1500; dividing by 4 would give 1000 x
        // 750, under the requested height of 1000.
        assertEquals(2000, loaded.getWidth());
        assertEquals(1500, loaded.getHeight());
    }

    @Test
    public void loadTurnsAPictureAsItsExifOrientationSays() throws Exception {
        File photo = File.createTempFile("turned", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            solid(40, 20, Color.GRAY).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // The pixels are stored 40 wide and 20 high; only this tag says to turn by 90 degrees, so
        // a loader that honours it swaps width and height.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Both the sized and the two-argument load must show the swap: width 20, height 40.
        assertEquals(20, NDES_BitmapLoader.load(context(), new int[]{100, 100}, photo.getPath()).getWidth());
        assertEquals(40, NDES_BitmapLoader.load(context(), photo.getPath()).getHeight());
    }

    @Test
    public void failuresGiveNullExceptInTheThrowingLoader() {
        assertNull(NDES_BitmapLoader.load(context(), new int[]{100, 100}, null));
        assertNull(NDES_BitmapLoader.loadFromAsset(context(), new int[]{100, 100}, "effects/no-such-effect.png"));
        // The two-argument load with a null path throws instead of returning null, unlike the
        // sized loaders above.
        assertThrows(Exception.class, () -> NDES_BitmapLoader.load(context(), null));
    }

    @Test
    public void loadFromResourceDecodesAHeaderIcon() {
        Bitmap icon = NDES_BitmapLoader.loadFromResource(context(), new int[]{100, 100}, R.drawable.ic_text);
        // R.drawable.ic_text is expected to decode 48 pixels wide under a 100 x 100 request.
        assertEquals(48, icon.getWidth());
    }
}
