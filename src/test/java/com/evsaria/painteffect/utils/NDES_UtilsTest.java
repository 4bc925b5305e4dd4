/*
 * Tests NDES_Utils helpers. Pictures in a folder are listed sorted by the number in their names,
 * and paths are sorted with the highest number first. Preferences whose stored date is over five
 * days old are emptied. The tests also cover picking emoji drawables by prefix and loading one
 * typeface per font asset.
 */
package com.evsaria.painteffect.utils;

import static com.evsaria.painteffect.TestSupport.context;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;

import com.evsaria.painteffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NDES_UtilsTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own NDES_Utils.
     */
    private final NDES_Utils utils = new NDES_Utils(context());

    @Test
    public void listImageFilesKeepsPicturesInAscendingNumberOrder() throws Exception {
        File folder = Files.createTempDirectory("saved").toFile();
        // Mixed-case png and jpg names are kept while jpeg, gif and txt are dropped, and the
        // expected order 4, 7, 30, 100 is numeric, not textual.
        for (String name : new String[]{"MSPE_30.png", "MSPE_4.JPG", "MSPE_100.jpg", "MSPE_7.PNG", "MSPE_5.jpeg", "MSPE_6.gif", "notes.txt"}) {
            new File(folder, name).createNewFile();
        }
        ArrayList<String> names = new ArrayList<>();
        for (String path : utils.listImageFiles(folder.getPath())) {
            names.add(new File(path).getName());
        }
        assertEquals(Arrays.asList("MSPE_4.JPG", "MSPE_7.PNG", "MSPE_30.png", "MSPE_100.jpg"), names);
        // A missing folder gives an empty list, not null or an exception.
        assertTrue(utils.listImageFiles(new File(folder, "missing").getPath()).isEmpty());
    }

    @Test
    public void sortFileNamesPutsTheHighestNumberFirstWhateverTheFolder() {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/a_b/MSPE_2.png", "/a_b/MSPE_10.png", "/a_b/MSPE_1.png"));
        // Numbers compare as numbers, so 10 comes before 2, and the underscore in the folder name
        // does not upset reading the number.
        assertEquals(Arrays.asList("/a_b/MSPE_10.png", "/a_b/MSPE_2.png", "/a_b/MSPE_1.png"), utils.sortFileNames(paths));
    }

    @Test
    public void clearExpiredPreferencesEmptiesOnlyValuesOlderThanFiveDays() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Seven days back is past the five-day limit and one day back is inside it; both are
        // stored as "value,date" in this date format.
        String old = format.format(new Date(System.currentTimeMillis() - 7L * 24 * 3600 * 1000));
        String fresh = format.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
        put(NDES_Constant.hue, "x," + old);
        put(NDES_Constant.toon, "x," + fresh);
        // A value without a date is left as it is, not emptied.
        put(NDES_Constant.suit_pref, "no date");

        utils.clearExpiredPreferences();

        assertEquals("", get(NDES_Constant.hue));
        assertEquals("x," + fresh, get(NDES_Constant.toon));
        assertEquals("no date", get(NDES_Constant.suit_pref));
    }

    private static void put(String name, String value) {
        // Each key lives in a preference file of the same name; commit writes at once, so the
        // values are there before clearExpiredPreferences reads them.
        context().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(name, value).commit();
    }

    private static String get(String name) {
        SharedPreferences preferences = context().getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences.getString(name, null);
    }

    @Test
    public void emojiIdsComeFromTheEmojiArrayOnly() {
        TypedArray emoji = context().getResources().obtainTypedArray(R.array.emoji);
        // The count must equal the length of the emoji array and the first id must be emoji_1,
        // while the prefix "frame_" yields nothing.
        ArrayList<Integer> ids = utils.getEmojiResourceIds("emoji_");
        assertEquals(emoji.length(), ids.size());
        assertEquals(R.drawable.emoji_1, (int) ids.get(0));
        assertTrue(utils.getEmojiResourceIds("frame_").isEmpty());
    }

    @Test
    public void loadFontsGivesOneTypefacePerFontFile() throws Exception {
        // The expected count comes from listing the fonts asset folder, so it follows whatever
        // files are there.
        assertEquals(context().getAssets().list("fonts").length, utils.loadFonts().size());
    }
}
