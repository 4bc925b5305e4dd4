/*
 * Checks NDES_ImageHelper.loadSizeLimitedBitmapFromUri. Scaling keeps the aspect ratio and brings
 * the longer side to the limit, and a missing file gives null. Every InputStream the helper opens
 * through the ContentResolver must also be closed, both for a readable picture and for bytes that
 * are no picture.
 */
package com.evsaria.painteffect.arteffect;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NDES_ImageHelperTest {

    @Test
    public void theLongerSideEndsAtTheLimitAndAnUnreadableUriGivesNull() throws Exception {
        File photo = writePng(File.createTempFile("photo", ".png"), solid(1500, 900, Color.GRAY));
        Bitmap limited = NDES_ImageHelper.loadSizeLimitedBitmapFromUri(Uri.fromFile(photo), context().getContentResolver(), 1000);
        assertEquals(1000, limited.getWidth());
        // 1500 x 900 limited to 1000: the scale is 1000 / 1500 = 2/3, so the height is 900 * 2/3 =
        // 600.
        assertEquals(600, limited.getHeight());
        assertNull(NDES_ImageHelper.loadSizeLimitedBitmapFromUri(Uri.fromFile(new File(photo.getPath() + ".gone")), context().getContentResolver(), 1000));
    }

    @Test
    public void everyStreamItOpensIsClosedAlsoWhenThePictureIsUnreadable() throws Exception {
        File photo = writePng(File.createTempFile("photo", ".png"), solid(30, 20, Color.GRAY));
        // Goes up for each stream the supplier hands out and down for each close, so zero after
        // the call means every opened stream was closed, however many the helper opened.
        AtomicInteger open = new AtomicInteger();
        for (byte[] content : new byte[][]{Files.readAllBytes(photo.toPath()), "not a picture".getBytes()}) {
            // The Uri is keyed by the byte length, so the PNG and the 13 text bytes get different
            // registrations.
            Uri uri = Uri.parse("content://pictures/" + content.length);
            shadowOf(context().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                open.incrementAndGet();
                return new ByteArrayInputStream(content) {
                    @Override
                    public void close() {
                        open.decrementAndGet();
                    }
                };
            });
            // The result is ignored; only the stream count matters here.
            NDES_ImageHelper.loadSizeLimitedBitmapFromUri(uri, context().getContentResolver(), 1000);
            assertEquals(0, open.get());
        }
    }
}
