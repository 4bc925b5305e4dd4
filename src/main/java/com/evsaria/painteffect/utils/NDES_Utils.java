/*
 * Bundles helpers that an activity builds around one Context. Construction fills the static
 * signatureHash, writes three service URLs derived from NDES_Constant.website into NDES_Constant's
 * static fields, and builds the Retrofit client behind ndes_webAPI. The other methods list and
 * order numbered image files, load asset fonts and emoji resource ids, create and return folders
 * on external storage, and show toasts and snackbars. They also blank stored preference strings
 * whose timestamp is more than five days old. Because every construction rewrites the static
 * fields, the most recently built instance decides their values.
 */
package com.evsaria.painteffect.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.GsonBuilder;
import com.evsaria.painteffect.R;
import com.evsaria.painteffect.http.NDES_WebAPI;

import java.io.File;
import java.io.FilenameFilter;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NDES_Utils {
    public Context context;
    /**
     * Shared by all instances; set to null when the package lookup or digest in getSignatureHash
     * throws.
     */
    public static String signatureHash = "";
    public NDES_WebAPI ndes_webAPI;

    public NDES_Utils(Context context) {
        // Must be stored before getSignatureHash runs, since that method and every non-static
        // helper below read context.
        this.context = context;
        signatureHash = getSignatureHash();
        // Each new instance overwrites these static URLs; a website value W gives editorBaseUrl W
        // + "/Suit_App/ManSuitPhotoEditor".
        NDES_Constant.editorBaseUrl = NDES_Constant.website + "/Suit_App/ManSuitPhotoEditor";
        NDES_Constant.postImagesUrl = NDES_Constant.website + "/Suit_App/SocialSuit/post_images/";
        NDES_Constant.socialSuitUrl = NDES_Constant.website + "/Suit_App/SocialSuit";
        initRetrofit(NDES_Constant.website);
    }

    /**
     * Null and "" both count as empty, but a string of spaces counts as non-empty.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !str.equalsIgnoreCase("");
    }

    /**
     * A null list makes size() throw inside the try, so the caller gets null instead of an
     * exception.
     */
    public String[] toStringArray(ArrayList<String> list) {
        try {
            return list.toArray(new String[list.size()]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns an empty list when the directory is missing or holds no matching images, and null
     * only if listing or sorting throws.
     */
    public ArrayList<String> listImageFiles(String dirPath) {
        ArrayList<String> pathList = new ArrayList<>();

        File directory = new File(dirPath);
        try {
            if (directory.listFiles(new ImageFileFilter()) != null && directory.listFiles(new ImageFileFilter()).length > 0) {
                File[] filesPath = directory.listFiles(new ImageFileFilter());

                // ascending by the number between '_' and the extension
                Arrays.sort(filesPath, new Comparator<File>() {
                    private int parseFileNumber(String name) {
                        try {
                            // For "frame_12.png" this parses "12". With no '_', indexOf gives -1
                            // and the substring starts at 0, so "12.png" also gives 12. A missing
                            // '.' or a non-numeric part yields 0.
                            return Integer.parseInt(name.substring(name.indexOf('_') + 1, name.lastIndexOf('.')));
                        } catch (Exception e) {
                            return 0;
                        }
                    }

                    @Override
                    public int compare(File f1, File f2) {
                        int n1 = parseFileNumber(f1.getName());
                        int n2 = parseFileNumber(f2.getName());

                        // Numbers 3 and 10 give -7, so img_3 sorts before img_10, the reverse of
                        // plain string order.
                        return n1 - n2;
                    }
                });

                for (File aFilesPath : filesPath) {
                    pathList.add(aFilesPath.getPath());
                }

            }
        } catch (Exception e) {
            return null;
        }
        return pathList;
    }


    public ArrayList<Typeface> loadFonts() {
        ArrayList<Typeface> mFonts = new ArrayList<>();
        try {
            // list returns bare names, so each one gets the "fonts/" prefix to form an asset path.
            String[] fileNames = context.getAssets().list("fonts");
            // A null listing throws here, and any exception while creating a typeface discards
            // fonts already loaded and returns null.
            List<String> fontsList = Arrays.asList(Objects.requireNonNull(fileNames));
            if (fontsList.size() > 0) {
                for (int i = 0; i < fontsList.size(); i++) {
                    mFonts.add(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontsList.get(i)));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return mFonts;
    }

    public void showToast(String message) {
        // Concatenating with "" turns a null message into the text "null".
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    public boolean hasStoragePermission() {
        // True when either the write or the read storage permission is granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void createModuleBundle(String moduleName) {
        Bundle bundle = new Bundle();
        bundle.putString("ModuleName", moduleName);
    }


    /**
     * Sorts a copied array, so the input list keeps its order; "a_10.jpg" comes before "a_2.jpg".
     * A null list reaches Arrays.sort as null and throws.
     */
    public ArrayList<String> sortFileNames(ArrayList<String> list) {
        ArrayList<String> sortedList = new ArrayList<>();
        String[] filesPath = toStringArray(list);
        // descending by the number between '_' and the extension of each file name
        Arrays.sort(filesPath, new Comparator<String>() {
            private int parseFileNumber(String path) {
                try {
                    // Only the file name is parsed, so an underscore in a directory name does not
                    // shift the number.
                    String name = new File(path).getName();
                    return Integer.parseInt(name.substring(name.indexOf('_') + 1, name.lastIndexOf('.')));
                } catch (Exception e) {
                    return 0;
                }
            }

            @Override
            public int compare(String n1, String n2) {
                return parseFileNumber(n2) - parseFileNumber(n1);
            }
        });
        sortedList.addAll(Arrays.asList(filesPath));
        return sortedList;
    }

    /**
     * Only the module name "emoji_", in any letter case, maps to R.array.emoji; any other, null or
     * empty name gives an empty list.
     */
    public ArrayList<Integer> getEmojiResourceIds(String moduleName) {
        ArrayList<Integer> mIds = new ArrayList<>();
        try {
            if (isNotEmpty(moduleName)) {
                TypedArray trayFrames;
                if (moduleName.equalsIgnoreCase("emoji_"))
                    trayFrames = context.getResources().obtainTypedArray(R.array.emoji);
                else
                    trayFrames = null;

                if (trayFrames != null) {
                    for (int index = 0; index < trayFrames.length(); index++) {
                        // An entry that is not a resource reference yields -1.
                        mIds.add(trayFrames.getResourceId(index, -1));
                    }
                    // After recycle the TypedArray goes back to the system and must not be read
                    // again.
                    trayFrames.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mIds;
    }

    private void createApkFolder() {
        // The apk_folder_name string is appended with no separator.
        String strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + context.getString(R.string.apk_folder_name);
        File strFile = new File(strPath);
        // mkdir creates only the final path segment, and its boolean result is not checked.
        if (!strFile.exists())
            strFile.mkdir();
    }

    private void createAppFolder() {
        String strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
        File strFile = new File(strPath);
        if (!strFile.exists())
            strFile.mkdir();
    }

    public void showSnackbar(View v, String msg) {
        Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        // Tints the snackbar with the app's primary colour, with the message text set to white.
        snackbarView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        ((TextView) snackbarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * The folder is created first; the returned path ends in '/', so callers can append a file
     * name directly.
     */
    public String getAppFolderPath() {
        createAppFolder();
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name) + "/";
    }

    public String getApkFolderPath() {
        createApkFolder();
        // Unlike getAppFolderPath, no trailing '/' is added here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + context.getString(R.string.apk_folder_name);
    }

    /**
     * Only all-lowercase or all-uppercase .png and .jpg suffixes match, so ".Png" and ".jpeg"
     * files are skipped.
     */
    class ImageFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpg") || name.endsWith(".JPG"));
        }
    }

    private void initRetrofit(String baseUrl) {
        OkHttpClient.Builder okClient = new OkHttpClient.Builder();
        // Connect and read each time out after one minute, and lenient Gson accepts loosely formed
        // JSON replies.
        okClient.connectTimeout(1, TimeUnit.MINUTES);
        okClient.readTimeout(1, TimeUnit.MINUTES);
        // Retrofit rejects a base URL whose path does not end in '/', which would make the
        // constructor throw.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okClient.build())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build();
        ndes_webAPI = retrofit.create(NDES_WebAPI.class);

    }

    public String getSignatureHash() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            String something = null;
            // Every signature is digested, but the loop keeps only the last Base64 value; an empty
            // array leaves null.
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                something = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
            }
            return something;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * If parsing fails, the calendar keeps the current time, so the result is 0. toDays truncates,
     * so 5 days 23 hours counts as 5, and a future date gives a negative count.
     */
    private int daysSince(String strDate) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar currentCal = Calendar.getInstance();
        long diffInMillisec = currentCal.getTimeInMillis() - calendar.getTimeInMillis();
        return (int) TimeUnit.MILLISECONDS.toDays(diffInMillisec);
    }


    // clears the stored value once the date after its first comma is more than 5 days old
    private void clearOldPrefs(String prefsName) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String json = preferences.getString(prefsName, "");
            if (!json.isEmpty()) {
                // The preference key equals the file name. For a value like "data,yyyy-MM-dd
                // HH:mm:ss", splitData[1] is the timestamp. A comma inside the first field moves
                // other text there, parsing fails, days is 0, and the value is kept.
                String[] splitData = json.split(",");
                if (splitData.length > 1) {
                    if (splitData[1] != null && !splitData[1].isEmpty()) {
                        int days = daysSince(splitData[1]);
                        // Strictly more than five: a value stamped six days ago is blanked, one
                        // stamped exactly five days ago stays.
                        if (days > 5) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(prefsName, "");
                            editor.apply();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the expiry check over the five preference files named by NDES_Constant; each holds one
     * string under a key of the same name.
     */
    public void clearExpiredPreferences() {
        this.clearOldPrefs(NDES_Constant.hue);
        this.clearOldPrefs(NDES_Constant.toon);
        this.clearOldPrefs(NDES_Constant.magicBrush);
        this.clearOldPrefs(NDES_Constant.autoErase);
        this.clearOldPrefs(NDES_Constant.suit_pref);
    }
}
