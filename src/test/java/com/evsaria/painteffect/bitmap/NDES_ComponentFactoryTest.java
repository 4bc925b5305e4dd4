/*
 * Checks that NDES_ComponentFactory.create gives an NDES_PhotoView for PHOTO and an
 * NDES_LabelViewImpl for TEXT, and null for the code 1, which the test expects to match neither.
 */
package com.evsaria.painteffect.bitmap;

import static com.evsaria.painteffect.TestSupport.context;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NDES_ComponentFactoryTest {

    @Test
    public void componentFactoryMakesPhotoAndTextComponentsOnly() {
        assertTrue(NDES_ComponentFactory.create(NDES_ComponentFactory.PHOTO, context()) instanceof NDES_PhotoView);
        assertTrue(NDES_ComponentFactory.create(NDES_ComponentFactory.TEXT, context()) instanceof NDES_LabelViewImpl);
        assertNull(NDES_ComponentFactory.create(1, context()));
    }
}
