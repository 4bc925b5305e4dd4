/*
 * Tests the launcher and the pick flow. launch() resolves the package's launch intent to a class
 * by name and sets it up, so the tests follow whatever the manifest marks as the launcher. pick()
 * clicks the pick button, checks that an image GET_CONTENT intent was started, answers it with a
 * file Uri and returns the editor intent that follows. The tests then check the copy at the edited
 * path and the bitmap the editor shows. They also check that a file that is no picture makes the
 * editor show the invalid-image message and finish.
 */
package com.evsaria.painteffect.activities;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.editor.NDES_EditorView;
import com.evsaria.painteffect.utils.NDES_Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NDES_MainActivityTest {

    private Activity launch() throws Exception {
        // The launcher class comes from the package manager rather than being named here, so a
        // change of launcher activity is caught by the instanceof check below.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Lets posted work run before the caller asserts.
        idle();
        return activity;
    }

    /** Also the start command of README: it writes a picture of the launcher's window. */
    @Test
    public void launcherShowsBothButtonsAndAsksForStorage() throws Exception {
        Activity main = launch();
        assertTrue(main instanceof NDES_MainActivity);
        // The storage permission request is expected right at launch; only its request code is
        // checked.
        assertEquals(NDES_Constant.permissionRequestCode, shadowOf(main).getLastRequestedPermission().requestCode);

        View window = main.getWindow().getDecorView();
        // Draws the decor view into an ARGB_8888 bitmap of the window's size and writes it as a
        // PNG to target/launcher.png under the working directory; the full path is printed so it
        // can be found.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher window: " + file);

        assertEquals("Pick photo", ((Button) main.findViewById(R.id.btn_pick)).getText().toString());
        main.findViewById(R.id.btn_creations).performClick();
        assertEquals(NDES_FolderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent pick(Activity main, File picked) {
        main.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Plays the picker result back to the activity, so its result handling runs as if a picker
        // had returned this file Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(NDES_FinalActivity.class.getName(), editor.getComponent().getClassName());
        return editor;
    }

    @Test
    public void pickedPhotoIsCopiedAndOpensInTheEditor() throws Exception {
        grantStorage();
        Activity main = launch();
        File photo = writePng(File.createTempFile("photo", ".png"), solid(120, 90, 0xFF3366CC));

        Intent editor = pick(main, photo);

        // The copy must match the picked file byte for byte, and NDES_Constant.selectedImagePath
        // must point at it.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(editedPath()).toPath()));
        assertEquals(new File(editedPath()).getPath(), NDES_Constant.selectedImagePath);
        NDES_FinalActivity final_ = Robolectric.buildActivity(NDES_FinalActivity.class, editor).setup().get();
        idle();
        // A width of 120 and the fill colour at the centre (60, 45) show the picture arrives
        // unscaled.
        Bitmap shown = ((BitmapDrawable) ((NDES_EditorView) final_.findViewById(R.id.photoEditorView)).getSource().getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(0xFF3366CC, shown.getPixel(60, 45));
        assertFalse(final_.isFinishing());
    }

    @Test
    public void pickedFileThatIsNoPictureClosesTheEditor() throws Exception {
        grantStorage();
        Activity main = launch();
        File notAPicture = File.createTempFile("notes", ".txt");
        Files.write(notAPicture.toPath(), "plain words".getBytes());

        // The text file passes through the same pick path; the failure only shows once the editor
        // tries to decode it.
        NDES_FinalActivity final_ = Robolectric.buildActivity(NDES_FinalActivity.class, pick(main, notAPicture)).setup().get();

        assertEquals(final_.getString(R.string.image_invalid), snackbarText(final_));
        assertTrue(final_.isFinishing());
    }
}
