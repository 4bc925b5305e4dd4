package com.evsaria.painteffect.utils;

import android.Manifest;

/**
 * Names and values shared by the screens. selectedImagePath is the edited file every screen reads.
 */
public class NDES_Constant {

    public static String selectedImagePath = "";
    // file name, without ".png", of the working copy under NDES_Utils.getApkFolderPath()
    public static String edited = "edited";

    // header rows of the editor
    public static String top = "top";
    public static String bottom = "bottom";

    public static String sticker = "sticker";

    // preference file that remembers the storage prompt was shown
    public static String storage_permission = "storage_permission";
    public static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final int permissionRequestCode = 101;
    public static final int settingsRequestCode = 102;
    public static final int PERMISSION_REQUEST_CODE = 201;
    public static final int SETTINGS_REQUEST_CODE = 202;

    // server the web API points at: this machine
    public static String website = "http://localhost";
    public static String editorBaseUrl = "";
    public static String postImagesUrl = "";
    public static String socialSuitUrl = "";

    // preference names that NDES_Utils.clearExpiredPreferences empties
    public static String hue = "hue";
    public static String toon = "toon";
    public static String magicBrush = "magicBrush";
    public static String autoErase = "autoErase";
    public static String suit_pref = "suit_pref";
}
