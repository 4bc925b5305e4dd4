/*
 * Tests NDES_FolderActivity, the grid of saved pictures, on three 40x30 solid PNGs written to the
 * app folder before each test. A tap opens a zoom dialog with delete and share, unless the screen
 * was opened with from set to Post, when it finishes with the tapped file's path. Without storage
 * it asks first; with the storage_permission preference already set for the first permission, it
 * offers only the settings screen.
 */
package com.evsaria.painteffect.activities;

import static com.evsaria.painteffect.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.utils.NDES_Constant;
import com.evsaria.painteffect.utils.NDES_Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NDES_FolderActivityTest {

    private File oldest, newest, middle;

    @Before
    public void saveThreePictures() throws Exception {
        String folder = new NDES_Utils(context()).getAppFolderPath();
        // Written as 100 red, 300 green, 200 blue; the tests expect MSPE_300 first and MSPE_200
        // second, which is not the order of writing.
        oldest = writePng(new File(folder, "MSPE_100.png"), solid(40, 30, Color.RED));
        newest = writePng(new File(folder, "MSPE_300.png"), solid(40, 30, Color.GREEN));
        middle = writePng(new File(folder, "MSPE_200.png"), solid(40, 30, Color.BLUE));
    }

    private NDES_FolderActivity open(Intent intent) {
        // With a null intent no from extra is set, so a tap zooms rather than returning a path.
        NDES_FolderActivity folder = Robolectric.buildActivity(NDES_FolderActivity.class, intent).setup().get();
        idle();
        return folder;
    }

    private RecyclerView grid(Activity folder) {
        return folder.findViewById(R.id.rv_saved_images);
    }

    private Dialog tapPicture(NDES_FolderActivity folder, int position) {
        // The zoom dialog is taken as the latest shown dialog right after the tap.
        tapItem(grid(folder), position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void picturesShowNewestFirstAndOneCanBeDeleted() {
        grantStorage();
        NDES_FolderActivity folder = open(null);
        assertEquals(3, grid(folder).getAdapter().getItemCount());
        // Pixel (1, 1) identifies the picture by its solid colour: green is MSPE_300.
        assertEquals(Color.GREEN, shown((ImageView) tapPicture(folder, 0).findViewById(R.id.imageView1)).getPixel(1, 1));
        Dialog zoom = tapPicture(folder, 1);
        assertEquals(Color.BLUE, shown((ImageView) zoom.findViewById(R.id.imageView1)).getPixel(1, 1));

        // Delete asks first; the positive button removes the file and the grid reloads with two
        // items.
        zoom.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(middle.exists());
        assertEquals(2, grid(folder).getAdapter().getItemCount());

        // the reload stacked a second tap listener: a tap still opens one picture
        int shownBefore = ShadowDialog.getShownDialogs().size();
        assertEquals(Color.GREEN, shown((ImageView) tapPicture(folder, 0).findViewById(R.id.imageView1)).getPixel(1, 1));
        assertEquals(shownBefore + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void shareMakesAMediaStoreEntryAndOffersIt() {
        grantStorage();
        NDES_FolderActivity folder = open(null);
        tapPicture(folder, 0).findViewById(R.id.img_share).performClick();

        // Share starts a chooser around an ACTION_SEND whose stream is a media content URI, not a
        // file path.
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("media", stream.getAuthority());
    }

    @Test
    public void openedForAPostATapReturnsThePathAndBackCancels() {
        grantStorage();
        // With from set to Post the grid acts as a picker.
        Intent forPost = new Intent(context(), NDES_FolderActivity.class).putExtra("from", "Post");
        NDES_FolderActivity folder = open(forPost);
        tapItem(grid(folder), 0);
        assertTrue(folder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folder).getResultCode());
        // Position 0 is the newest file, returned in the filePath extra.
        assertEquals(newest.getPath(), shadowOf(folder).getResultIntent().getStringExtra("filePath"));

        NDES_FolderActivity again = open(forPost);
        // Back without a tap finishes with RESULT_CANCELED.
        again.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void withoutStorageItAsksAndListsOnceGrantedOrTellsOfARefusal() {
        // Storage is not granted here: opening shows a prompt and no adapter is set until a grant.
        NDES_FolderActivity folder = open(null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(grid(folder).getAdapter());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The folder screen asks with PERMISSION_REQUEST_CODE (201), unlike the editor's 101.
        assertEquals(NDES_Constant.PERMISSION_REQUEST_CODE, shadowOf(folder).getLastRequestedPermission().requestCode);
        grantStorage();
        folder.onRequestPermissionsResult(NDES_Constant.PERMISSION_REQUEST_CODE, NDES_Constant.permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(3, grid(folder).getAdapter().getItemCount());

        // A denied result, even after the list has loaded, shows the refusal snackbar.
        folder.onRequestPermissionsResult(NDES_Constant.PERMISSION_REQUEST_CODE, NDES_Constant.permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(folder.getString(R.string.unable_to_get_permission), snackbarText(folder));
    }

    @Test
    public void askedBeforeItOffersTheSettingsScreenAlone() {
        // Marks the first permission as asked before, in the preference file named
        // storage_permission.
        context().getSharedPreferences(NDES_Constant.storage_permission, Context.MODE_PRIVATE).edit()
                .putBoolean(NDES_Constant.permissions[0], true).commit();
        for (boolean rationale : new boolean[]{true, false}) {
            for (String permission : NDES_Constant.permissions) {
                shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
            }
            int shown = ShadowDialog.getShownDialogs().size();
            NDES_FolderActivity folder = open(null);
            // Exactly one dialog opens and no permission is requested, for either rationale value.
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertNull(shadowOf(folder).getLastRequestedPermission());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Its positive button opens the app details settings screen.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(folder).getNextStartedActivity().getAction());
        }
    }
}
