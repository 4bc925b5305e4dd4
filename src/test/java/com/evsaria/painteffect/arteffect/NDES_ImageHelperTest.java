package com.evsaria.painteffect.arteffect;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NDES_ImageHelperTest {

    @Test
    public void theLongerSideEndsAtTheLimitAndAnUnreadableUriGivesNull() throws Exception {
        File photo = writePng(File.createTempFile("photo", ".png"), solid(1500, 900, Color.GRAY));
        Bitmap limited = NDES_ImageHelper.loadSizeLimitedBitmapFromUri(Uri.fromFile(photo), context().getContentResolver(), 1000);
        assertEquals(1000, limited.getWidth());
        assertEquals(600, limited.getHeight());
        assertNull(NDES_ImageHelper.loadSizeLimitedBitmapFromUri(Uri.fromFile(new File(photo.getPath() + ".gone")), context().getContentResolver(), 1000));
    }
}
