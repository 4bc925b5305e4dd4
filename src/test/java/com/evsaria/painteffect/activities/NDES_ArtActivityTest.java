/*
 * Drives the cartoon screen from the editor: the editor's third bottom button must start
 * NDES_ArtActivity, which is then built from that same intent on a device reporting OpenGL ES 2.
 * One test checks that effect 1 shifts the grey photo's colour, effect 0 gives it back unchanged,
 * and Done hands the blend to the editor view and the edited file. The other adds a text first and
 * checks that the screen starts from the photo with the text, and that back leaves the edited file
 * as the plain photo.
 */
package com.evsaria.painteffect.activities;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.editor.NDES_EditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NDES_ArtActivityTest {

    private NDES_FinalActivity editor;

    @Before
    public void open() throws Exception {
        grantStorage();
        editor = openEditor().get();
    }

    /** The editor's Cartoon button, and the art screen it starts, on a device with OpenGL ES 2. */
    private NDES_ArtActivity openArt() throws Exception {
        tapItem(editor.findViewById(R.id.rv_bottom), 2);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(NDES_ArtActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NDES_ArtActivity> controller = Robolectric.buildActivity(NDES_ArtActivity.class, intent);
        ConfigurationInfo gl = new ConfigurationInfo();
        // ConfigurationInfo encodes the major version in the upper 16 bits, so 0x20000 is 2.0; it
        // is set before setup so the activity sees it while being created.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        NDES_ArtActivity art = controller.setup().get();
        // The picture and the effect list appear only after background loading, so the test polls
        // until both are set.
        waitFor(() -> art.mImageView.getDrawable() != null && art.horizontalListView.getAdapter() != null);
        return art;
    }

    private int tapEffect(NDES_ArtActivity art, int position) {
        art.horizontalListView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The centre pixel of the 200x150 photo, read after the click has been handled.
        return shown(art.mImageView).getPixel(100, 75);
    }

    @Test
    public void effectsBlendBySoftLightAndDoneHandsTheResultToTheEditor() throws Exception {
        NDES_ArtActivity art = openArt();
        // Four effects in the list, position 0 being the one that leaves the photo as it is.
        assertEquals(4, art.horizontalListView.getAdapter().getItemCount());

        int blended = tapEffect(art, 1);
        assertEquals("effects/thumb_effect_1.png", art.filter);
        // Against grey at 128, effect 1 must raise red and lower green, so an effect that did
        // nothing would fail here.
        assertTrue(Color.red(blended) > Color.red(PHOTO_COLOR));
        assertTrue(Color.green(blended) < Color.green(PHOTO_COLOR));
        assertEquals(PHOTO_COLOR, tapEffect(art, 0));

        // Effect 1 is chosen again so Done has a blended picture to hand back.
        tapEffect(art, 1);
        shadowOf(art).clickMenuItem(R.id.action_done);
        idle();
        assertTrue(art.isFinishing());
        NDES_EditorView editorView = editor.findViewById(R.id.photoEditorView);
        // The editor's source and the edited file must both hold the blended centre pixel seen on
        // the art screen.
        assertEquals(blended, shown(editorView.getSource()).getPixel(100, 75));
        assertEquals(blended, decode(editedPath()).getPixel(100, 75));
    }

    @Test
    public void withATextTheArtScreenOpensOnTheCompositeAndBackRestoresThePhoto() throws Exception {
        addText(editor, "Hi", 2);
        NDES_ArtActivity art = openArt();
        // Red pixels from the text show the screen starts from the photo with the text drawn on
        // it.
        assertTrue(count(art.mOriginalBitmapFinal, Color.RED) > 0);

        art.onBackPressed();
        assertTrue(art.isFinishing());
        // After back, the edited file holds no red and the grey centre: the text is not baked into
        // it.
        assertEquals(0, count(decode(editedPath()), Color.RED));
        assertEquals(PHOTO_COLOR, decode(editedPath()).getPixel(100, 75));
    }
}
