/*
 * Helpers that drive the app under Robolectric as a user or a device would. openEditor writes a
 * grey 200x150 PNG to the edited path and points NDES_Constant.selectedImagePath at it before
 * building the editor, so it must run before addText, addSticker or any tap on the editor. Taps go
 * through tap, which sends a down and an up event and then idles the main looper so posted work
 * runs. tapItem, snackbarText and find locate what to touch or check, and shown and count read
 * pixels back.
 */
package com.evsaria.painteffect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.evsaria.painteffect.activities.NDES_FinalActivity;
import com.evsaria.painteffect.fragments.NDES_EmojiAdapter;
import com.evsaria.painteffect.utils.NDES_ClipArt;
import com.evsaria.painteffect.utils.NDES_Constant;
import com.evsaria.painteffect.utils.NDES_TextArtView;
import com.evsaria.painteffect.utils.NDES_Utils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the tests do as a user or a device would: grant, write photos, tap, look at pixels. */
public final class TestSupport {

    /**
     * Opaque mid grey as ARGB, with red, green and blue each 128, so an effect can be seen moving
     * a channel up or down from it.
     */
    public static final int PHOTO_COLOR = 0xFF808080;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while background work (Glide) finishes, until done says so. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; if done never turns true the loop just
        // ends and the caller's assertions fail rather than hang.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // One last idle so that work posted during the final check also runs.
        idle();
    }

    public static void grantStorage() {
        // Grants both storage permissions in NDES_Constant.permissions to the application shadow,
        // so the permission checks of every activity under test pass.
        shadowOf((Application) context()).grantPermissions(NDES_Constant.permissions);
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static File writePng(File file, Bitmap bitmap) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so a solid bitmap decodes back to the
            // same pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static String editedPath() {
        // The working copy the editor reads: the apk folder path followed by edited.png.
        return new NDES_Utils(context()).getApkFolderPath() + NDES_Constant.edited + ".png";
    }

    /** Puts a 200x150 grey photo in the edited file, as the start screen does, and opens the editor. */
    public static ActivityController<NDES_FinalActivity> openEditor() throws IOException {
        // The file is written before the activity is built, so it already exists when setup runs
        // the editor's creation.
        writePng(new File(editedPath()), solid(200, 150, PHOTO_COLOR));
        NDES_Constant.selectedImagePath = editedPath();
        ActivityController<NDES_FinalActivity> controller = Robolectric.buildActivity(NDES_FinalActivity.class).setup();
        // Runs work the editor posted during setup before callers look at its views.
        idle();
        return controller;
    }

    /** Text button, a text typed and a colour swatch tapped, Done: the text box that was added. */
    public static NDES_TextArtView addText(NDES_FinalActivity editor, String text, int swatch) {
        // Position 0 of the bottom row is the text button; the dialog it opens is the latest one
        // Robolectric recorded.
        tapItem(editor.findViewById(R.id.rv_bottom), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_text_input)).setText(text);
        ((LinearLayout) dialog.findViewById(R.id.add_text_colors)).getChildAt(swatch).performClick();
        dialog.findViewById(R.id.add_text_done).performClick();
        idle();
        // The first text box found depth-first under the photo view, or null if none was added.
        return find(editor.findViewById(R.id.photoEditorView), NDES_TextArtView.class);
    }

    /** Sticker button, the first emoji tapped: the sticker that was added. */
    public static NDES_ClipArt addSticker(NDES_FinalActivity editor) {
        tapItem(editor.findViewById(R.id.rv_bottom), 1);
        // Optional.get throws NoSuchElementException if the tap attached no NDES_EmojiAdapter
        // fragment.
        Fragment emoji = editor.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NDES_EmojiAdapter).findFirst().get();
        ((RecyclerView) emoji.getView()).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return find(editor.findViewById(R.id.photoEditorView), NDES_ClipArt.class);
    }

    public static Bitmap shown(ImageView view) {
        // Assumes a BitmapDrawable; any other drawable throws a ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    public static Bitmap decode(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Counts exact ARGB matches only, so a blended edge pixel of a near colour is not counted.
     */
    public static int count(Bitmap bitmap, int color) {
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    found++;
                }
            }
        }
        return found;
    }

    public static void touch(View view, int action, float x, float y, long time) {
        // x and y are in the coordinates of the view the event is dispatched to; meta state is 0.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // MotionEvent instances are pooled; recycling after dispatch returns this one to the pool.
        event.recycle();
    }

    /** A finger down and up at (x, y) of the view. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, now);
        // Up follows down by 10 ms, far below the long-press timeout, so it reads as a tap.
        touch(view, MotionEvent.ACTION_UP, x, y, now + 10);
        idle();
    }

    /** Taps the middle of the row at position, as a finger on the list would. */
    public static void tapItem(RecyclerView list, int position) {
        // Up to ten idles for the list to lay out the row; if it is still absent, row is null
        // below and the tap throws a NullPointerException.
        for (int frames = 0; frames < 10 && list.getLayoutManager().findViewByPosition(position) == null; frames++) {
            idle();
        }
        View row = list.getLayoutManager().findViewByPosition(position);
        // The list itself is touched at the row's centre in the list's coordinates, so the list's
        // own touch handling decides which item was hit.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** The text of the snackbar shown in the activity, or null. */
    public static String snackbarText(Activity activity) {
        idle();
        // Returns null when no snackbar text view is in the window.
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /**
     * Depth-first in child order, each child checked before its own children; returns the first
     * match or null.
     */
    public static <T extends View> T find(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
