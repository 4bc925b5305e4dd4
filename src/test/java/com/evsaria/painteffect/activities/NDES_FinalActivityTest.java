/*
 * Exercises the editor screen NDES_FinalActivity after openEditor has loaded a grey 200x150 photo
 * with storage granted. The bottom row positions used are text at 0, sticker at 1 and save at 4,
 * and a save is judged by the preview intent it starts, whose data path is the written PNG. The
 * tests cover adding and re-editing text, adding and closing a sticker, the timed file name and
 * the preview, reset from the header row and from the reset dialog, the permission prompts before
 * a save, and a save whose folder cannot take a file.
 */
package com.evsaria.painteffect.activities;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.editor.NDES_EditorView;
import com.evsaria.painteffect.utils.NDES_ClipArt;
import com.evsaria.painteffect.utils.NDES_Constant;
import com.evsaria.painteffect.utils.NDES_TextArtView;
import com.evsaria.painteffect.utils.NDES_Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NDES_FinalActivityTest {

    private NDES_FinalActivity editor;
    private NDES_EditorView editorView;

    @Before
    public void open() throws Exception {
        grantStorage();
        editor = openEditor().get();
        editorView = editor.findViewById(R.id.photoEditorView);
    }

    private void bottom(int position) {
        tapItem(editor.findViewById(R.id.rv_bottom), position);
    }

    /** Save, and the picture it wrote. */
    private Bitmap save() {
        // Save is the fifth bottom button; the picture is decoded from the path in the preview
        // intent's data.
        bottom(4);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        // getNextStartedActivity gives null if the save started nothing, and this line then
        // throws.
        return decode(preview.getData().getPath());
    }

    @Test
    public void textGoesOnThePhotoIsSavedInItsColourAndEditsOnDoubleTap() {
        NDES_TextArtView text = addText(editor, "Hi", 2);
        assertEquals("Hi", text.textviewart.getText().toString());
        // Red from swatch 2 in the saved file shows the text is drawn into it.
        assertTrue(count(save(), Color.RED) > 0);

        // Two taps 100 ms apart at the same point, well inside the double-tap timeout, open the
        // edit dialog.
        long t = SystemClock.uptimeMillis();
        touch(text.textviewart, MotionEvent.ACTION_DOWN, 10, 10, t);
        touch(text.textviewart, MotionEvent.ACTION_UP, 10, 10, t + 10);
        touch(text.textviewart, MotionEvent.ACTION_DOWN, 10, 10, t + 100);
        touch(text.textviewart, MotionEvent.ACTION_UP, 10, 10, t + 110);
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText input = edit.findViewById(R.id.add_text_input);
        // The edit dialog starts with the box's current text.
        assertEquals("Hi", input.getText().toString());
        input.setText("Bye");
        edit.findViewById(R.id.add_text_done).performClick();
        // Done writes the new text into the same box that was added, checked through the reference
        // kept above.
        assertEquals("Bye", text.textviewart.getText().toString());
    }

    @Test
    public void stickerGoesOnThePhotoIsSavedAndCloses() {
        NDES_ClipArt sticker = addSticker(editor);
        assertNotNull(sticker);
        // The first emoji leaves red pixels in the saved picture.
        assertTrue(count(save(), Color.RED) > 0);

        sticker.findViewById(R.id.close).performClick();
        // The close button takes the sticker off the photo view, and the view found by id is still
        // the same object.
        assertNull(find(editorView, NDES_ClipArt.class));
        assertTrue(editor.findViewById(R.id.photoEditorView) == editorView);
    }

    @Test
    public void saveWritesATimedPictureAndShowsItInThePreview() {
        long before = System.currentTimeMillis() / 1000;
        bottom(4);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(NDES_PreviewActivity.class.getName(), intent.getComponent().getClassName());
        File saved = new File(intent.getData().getPath());
        assertEquals(new File(new NDES_Utils(editor).getAppFolderPath()), saved.getParentFile());
        // The name must be MSPE_, seconds since the epoch, then .png; if it doesn't match,
        // replaceAll leaves the whole name and parseLong throws.
        long seconds = Long.parseLong(saved.getName().replaceAll("MSPE_(\\d+)\\.png", "$1"));
        // The seconds must fall between the clock read before the tap and the one after it.
        assertTrue(seconds >= before && seconds <= System.currentTimeMillis() / 1000);
        assertEquals(editor.getString(R.string.image_saved_successfully), snackbarText(editor));

        NDES_PreviewActivity preview = Robolectric.buildActivity(NDES_PreviewActivity.class, intent).setup().get();
        // A height above zero shows the preview image was laid out with content.
        assertTrue(preview.findViewById(R.id.ivsharephoto).getHeight() > 0);
        Bitmap shown = shown(preview.findViewById(R.id.ivsharephoto));
        // The preview shows the saved picture: 200 wide, grey at the centre.
        assertEquals(200, shown.getWidth());
        assertEquals(PHOTO_COLOR, shown.getPixel(100, 75));
    }

    private void assertResetToFirstPhoto() {
        // One child left, the photo, so every text and sticker is gone.
        assertEquals(1, editorView.getChildCount());
        // assertSame: the source shows the very bitmap held in the static originalBitmap, not an
        // equal copy.
        assertSame(NDES_FinalActivity.originalBitmap, shown(editorView.getSource()));
        Bitmap edited = decode(editedPath());
        assertEquals(0, count(edited, Color.RED));
        assertEquals(PHOTO_COLOR, edited.getPixel(100, 75));
        assertEquals(editor.getString(R.string.image_reset_successfully), snackbarText(editor));
    }

    @Test
    public void resetFromTheTopRowAndFromTheDialogGivesTheFirstPhotoBack() {
        addText(editor, "Hi", 2);
        addSticker(editor);
        // Position 4 of the top row resets.
        tapItem(editor.findViewById(R.id.rv_header), 4);
        assertResetToFirstPhoto();

        addSticker(editor);
        editor.findViewById(R.id.apply_reset).performClick();
        // exitLayout closes the dialog and keeps the sticker, so there are two children: the photo
        // and the sticker.
        ShadowDialog.getLatestDialog().findViewById(R.id.exitLayout).performClick();
        assertEquals(2, editorView.getChildCount());
        editor.findViewById(R.id.apply_reset).performClick();
        // In the reset dialog it is cancel that resets.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertResetToFirstPhoto();
    }

    @Test
    public void saveWithoutStorageAsksAndSavesOnceGranted() {
        // With storage denied, save starts nothing and shows a prompt instead.
        shadowOf(editor.getApplication()).denyPermissions(NDES_Constant.permissions);
        bottom(4);
        assertNull(shadowOf(editor).getNextStartedActivity());

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The editor asks with permissionRequestCode (101), not PERMISSION_REQUEST_CODE.
        assertEquals(NDES_Constant.permissionRequestCode, shadowOf(editor).getLastRequestedPermission().requestCode);
        grantStorage();
        // Robolectric does not answer the request by itself, so the grant is delivered by hand;
        // the save that was waiting then starts the preview.
        editor.onRequestPermissionsResult(NDES_Constant.permissionRequestCode, NDES_Constant.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertTrue(new File(preview.getData().getPath()).getName().startsWith("MSPE_"));

        // asked before and refused, with a rationale or for good: the app's settings screen, not a
        // request, then the pending save
        for (boolean rationale : new boolean[]{true, false}) {
            shadowOf(editor.getApplication()).denyPermissions(NDES_Constant.permissions);
            for (String permission : NDES_Constant.permissions) {
                shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
            }
            bottom(4);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent settings = shadowOf(editor).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            grantStorage();
            // Coming back from settings, even with RESULT_CANCELED, starts the save once storage
            // is granted.
            shadowOf(editor).receiveResult(settings, Activity.RESULT_CANCELED, null);
            preview = shadowOf(editor).getNextStartedActivity();
            assertEquals(NDES_PreviewActivity.class.getName(), preview.getComponent().getClassName());
        }
    }

    @Test
    public void aSaveThatCannotMakeItsFileClosesTheWaitAndSaysSo() throws Exception {
        File folder = new File(new NDES_Utils(editor).getAppFolderPath());
        // Turns the app folder into a plain file of the same name so the save cannot make its file
        // there; delete only succeeds on an empty folder, else this fails first.
        assertTrue(folder.delete() && folder.createNewFile());
        bottom(4);
        // The latest dialog, the wait the save showed, must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(editor.getString(R.string.image_saving_failed), snackbarText(editor));
    }
}
