/*
 * Checks under Robolectric that the app controller singleton reports a first run until setRunned
 * is called, and no longer after it.
 */
package com.evsaria.painteffect;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NDES_AppControllerTest {

    @Test
    public void appControllerReportsAFirstRunUntilSetRunned() {
        NDES_AppController app = NDES_AppController.getInstance();
        assertTrue(app.getFirstRun());
        app.setRunned();
        assertFalse(app.getFirstRun());
    }
}
