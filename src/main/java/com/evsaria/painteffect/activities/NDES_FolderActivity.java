/*
 * Shows the images in the app's folder as a two-column grid once storage permission is held.
 * onCreate sets up the banner ad, then either loads the images or walks the user through a
 * permission prompt. The answer comes back through onRequestPermissionsResult or, after the
 * settings screen, onActivityResult, and both paths end in loadImages. A tap on a grid cell either
 * hands the file path back to the caller, when the activity was started with the extra "from" set
 * to Post, or opens a zoom dialog where the image can be shared through the media store or
 * deleted. The grid, the click listener and the dialog all read imagePaths, and loadImages
 * replaces that list on each reload.
 */
package com.evsaria.painteffect.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.evsaria.painteffect.R;
import com.evsaria.painteffect.adapter.NDES_FolderAdapter;
import com.evsaria.painteffect.interfc.RecyclerItemClickListener;
import com.evsaria.painteffect.utils.NDES_Constant;
import com.evsaria.painteffect.utils.NDES_Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class NDES_FolderActivity extends AppCompatActivity {

    View content;
    RecyclerView rv_saved_images;
    /**
     * Paths shown in the grid. Adapter positions index into this list, so it must be the same list
     * the current adapter was built with.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    NDES_FolderAdapter NDESFolderAdapter;
    /**
     * Kept so loadImages can detach the previous touch listener before it adds a new one.
     */
    RecyclerItemClickListener itemClickListener;
    RelativeLayout ll_nofav;
    NDES_Utils utils;

    /**
     * Value of the "from" extra. Only a case-insensitive match for Post switches taps into
     * pick-and-return mode.
     */
    String fromSource;

    String pendingPath;
    /**
     * One-shot flag that onResume checks and then clears.
     */
    boolean awaitingSettings = false;


    /**
     * Opens a borderless dialog with the image at the given grid position, decoded at full size.
     * Both button handlers capture the position, so they act on whatever imagePaths holds at that
     * index when they are tapped.
     */
    private void showZoomDialog(final int position) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.ndes_imagezoom);

        ImageView imageView = dialog.findViewById(R.id.imageView1);

        // If decoding fails the bitmap is null, and sharing then falls into the exception path of
        // saveBitmapToGallery and shows the error toast.
        final Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
        imageView.setImageBitmap(bitmap);
        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sharing goes through a fresh media store copy and sends its content URI string.
                // A null result from the insert and an empty result from an exception both end in
                // the error toast.
                String pathofBmp = saveBitmapToGallery(NDES_FolderActivity.this.getApplicationContext(), bitmap);
                if (pathofBmp == null || pathofBmp.isEmpty()) {
                    utils.showToast(getString(R.string.something_went_wrong));
                    return;
                }
                try {
                    Uri uri = Uri.parse(pathofBmp);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Download this Awesome App :  https://play.google.com/store/apps/details?id=" + NDES_FolderActivity.this.getPackageName());
                    // A chooser is used, and the catch turns a failed start into the no-app toast.
                    NDES_FolderActivity.this.startActivity(Intent.createChooser(sendIntent, getString(R.string.share_img)));
                } catch (Exception e) {
                    utils.showToast(getString(R.string.no_app_found));
                }
            }
        });


        dialog.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(NDES_FolderActivity.this)
                        .setMessage(R.string.delete_like).setTitle(R.string.delete).setCancelable(true).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The boolean result of delete is ignored, so if the delete fails the same
                        // image simply appears again after the reload.
                        new File(imagePaths.get(position)).delete();

                        // Clearing first means that if listing throws inside loadImages, the grid
                        // ends up empty instead of still showing the old paths.
                        if (imagePaths != null && imagePaths.size() > 0) {
                            imagePaths.clear();
                        }

                        loadImages();
                        // The zoom dialog closes only after the grid is rebuilt. The confirm
                        // dialog closes itself when a button is pressed.
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }


    /**
     * Inserts the bitmap into the media store with the title Title and returns the URI string from
     * insertImage, which may be null. It returns an empty string when anything throws.
     */
    public String saveBitmapToGallery(Context inContext, Bitmap inImage) {
        String pathofBmp;
        try {
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, new ByteArrayOutputStream());
            pathofBmp = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            return pathofBmp;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Rebuilds the grid from scratch. It lists the image files in the app folder, sorts them, and
     * installs a new adapter, a two-column layout manager and a new touch listener. It is called
     * again after a delete and after a permission grant.
     */
    public void loadImages() {
        try {
            // If listing throws, the exception is swallowed and imagePaths keeps its previous
            // contents; after a delete that is the cleared list.
            imagePaths = utils.listImageFiles(utils.getAppFolderPath());

        } catch (Exception e1) {
        }
        imagePaths = utils.sortFileNames(imagePaths);

        NDESFolderAdapter = new NDES_FolderAdapter(NDES_FolderActivity.this, imagePaths);

        rv_saved_images.setVisibility(View.VISIBLE);
        rv_saved_images.setAdapter(NDESFolderAdapter);

        GridLayoutManager glm = new GridLayoutManager(NDES_FolderActivity.this, 2);
        rv_saved_images.setLayoutManager(glm);


        // Detaching the old listener first keeps a single listener on the view. Without this, each
        // reload would add another listener and one tap would fire the action several times.
        rv_saved_images.removeOnItemTouchListener(itemClickListener);
        rv_saved_images.addOnItemTouchListener(itemClickListener = new RecyclerItemClickListener(this, rv_saved_images, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In pick mode the tapped path goes back as the filePath extra with RESULT_OK and
                // the activity closes. The final comparison already rules out null and empty, so
                // only Post, in any case, triggers this.
                if (fromSource != null && !fromSource.equalsIgnoreCase("") && fromSource.equalsIgnoreCase("Post")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("filePath", imagePaths.get(position));
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    showZoomDialog(position);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when returning from the app details screen that OpenSettingsListener opened
        // and the first permission is now granted. Otherwise the grid stays unloaded.
        if (requestCode == NDES_Constant.SETTINGS_REQUEST_CODE && ActivityCompat.checkSelfPermission(this, NDES_Constant.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The caller gets no filePath extra when the user backs out.
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    LinearLayout FB_AdContainer;
    private AdView fb_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_folder);


        rv_saved_images = findViewById(R.id.rv_saved_images);
        ll_nofav = findViewById(R.id.ll_nofav);

        utils = new NDES_Utils(NDES_FolderActivity.this);
        utils.createModuleBundle("Folder Activity");

        content = findViewById(R.id.content);

        // Null when the activity is started without the extra, which leaves taps opening the zoom
        // dialog.
        fromSource = getIntent().getStringExtra("from");


        FB_AdContainer = findViewById(R.id.fb_banner_container);            //banner ad

        // The banner is created and loaded before the permission check, so it is set up even while
        // a permission dialog is showing.
        fb_banner = new AdView(NDES_FolderActivity.this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        FB_AdContainer.addView(fb_banner);
        fb_banner.loadAd();


        // Preferences file whose boolean, stored under the first permission's name, records that a
        // storage prompt has already been shown. Every prompt path below sets it to true.
        SharedPreferences sharedPreferences = getSharedPreferences(NDES_Constant.storage_permission, MODE_PRIVATE);
        // With permission already held, the grid loads at once and none of the prompts run.
        if (utils.hasStoragePermission()) {
            loadImages();
            return;
        }
        // An earlier prompt, or a rationale for both permissions, leads into this branch; it
        // returns, so the dialog below is only for a first prompt.
        if (sharedPreferences.getBoolean(NDES_Constant.permissions[0], false)
                || ActivityCompat.shouldShowRequestPermissionRationale(NDES_FolderActivity.this, NDES_Constant.permissions[0])
                && ActivityCompat.shouldShowRequestPermissionRationale(NDES_FolderActivity.this, NDES_Constant.permissions[1])) {
            // A prompt was shown before, so this dialog sends the user to the app's settings page
            // instead of asking again. Cancel finishes the activity.
            if (sharedPreferences.getBoolean(NDES_Constant.permissions[0], false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NDES_FolderActivity.this);
                builder.setTitle(getString(R.string.need_storage_permission));
                builder.setMessage(getString(R.string.suit_need_storage_permission));
                builder.setPositiveButton(getString(R.string.grant), new OpenSettingsListener(this));
                builder.setNegativeButton(getString(R.string.cancel), new CancelExitListener(this));
                builder.show();

                Editor pref = sharedPreferences.edit();
                pref.putBoolean(NDES_Constant.permissions[0], true);
                pref.apply();
                return;
            }

            // Reached only when no prompt was recorded but both permissions want a rationale. The
            // system request is made directly, and its answer goes to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(NDES_FolderActivity.this, NDES_Constant.permissions, NDES_Constant.PERMISSION_REQUEST_CODE);

            Editor pref = sharedPreferences.edit();
            pref.putBoolean(NDES_Constant.permissions[0], true);
            pref.apply();
            return;
        }
        // First prompt: an explanation dialog whose Grant button requests both permissions and
        // whose Cancel button finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(NDES_FolderActivity.this);
        builder.setTitle(getString(R.string.need_storage_permission));
        builder.setMessage(getString(R.string.suit_need_storage_permission));
        builder.setPositiveButton(getString(R.string.grant), new RequestPermissionListener(this));
        builder.setNegativeButton(getString(R.string.cancel), new CancelFinishListener(this));
        builder.show();

        Editor pref = sharedPreferences.edit();
        pref.putBoolean(NDES_Constant.permissions[0], true);
        pref.apply();
    }

    /**
     * Grant handler for the repeat-prompt dialog. It opens this app's details page in system
     * settings with SETTINGS_REQUEST_CODE, so onActivityResult can reload the grid on return.
     */
    class OpenSettingsListener implements DialogInterface.OnClickListener {
        final NDES_FolderActivity activity;

        OpenSettingsListener(NDES_FolderActivity activity) {
            this.activity = activity;
        }


        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, NDES_Constant.SETTINGS_REQUEST_CODE);
            utils.showToast(getString(R.string.go_to_setting_grant_location_permission));
        }
    }


    /**
     * Cancel handler for the repeat-prompt dialog; it closes the dialog and the activity.
     */
    class CancelExitListener implements DialogInterface.OnClickListener {
        final NDES_FolderActivity activity;

        CancelExitListener(NDES_FolderActivity activity) {
            this.activity = activity;
        }


        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            activity.finish();
        }
    }


    /**
     * Cancel handler for the first-prompt dialog; it behaves the same as CancelExitListener.
     */
    class CancelFinishListener implements DialogInterface.OnClickListener {
        final NDES_FolderActivity activity;

        CancelFinishListener(NDES_FolderActivity activity) {
            this.activity = activity;
        }


        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            activity.finish();
        }
    }


    /**
     * Grant handler for the first-prompt dialog. The system's answer is handled in
     * onRequestPermissionsResult.
     */
    class RequestPermissionListener implements DialogInterface.OnClickListener {
        final NDES_FolderActivity activity;

        RequestPermissionListener(NDES_FolderActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            ActivityCompat.requestPermissions(activity, NDES_Constant.permissions, NDES_Constant.PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Handles the answer to requests made with PERMISSION_REQUEST_CODE. If all are granted the
     * grid reloads; a denial that still allows a rationale asks again; a denial without one only
     * reports the failure.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == NDES_Constant.PERMISSION_REQUEST_CODE) {
            // stays null unless every result is granted
            Integer allGranted = null;
            // Set only after at least one granted entry. It is copied into allGranted
            // only when the loop runs past the end without a denial.
            Integer grantedSoFar = null;
            // For results {GRANTED, GRANTED} the loop reaches i = 2 and copies 1 into allGranted.
            // For {GRANTED, DENIED} it breaks at i = 1 with allGranted null. An empty array, as
            // when the request is interrupted, also leaves allGranted null.
            int i = 0;
            while (true) {
                if (i < grantResults.length) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    i++;
                    grantedSoFar = 1;
                } else {
                    allGranted = grantedSoFar;
                    break;
                }
            }

            if (allGranted != null) {
                loadImages();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, NDES_Constant.permissions[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, NDES_Constant.permissions[1])) {
                // A rationale is available for either permission, so the same explanation dialog
                // is shown. Grant requests both permissions again, which can bring the flow back
                // to this handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(NDES_FolderActivity.this);
                builder.setTitle(getString(R.string.need_storage_permission));
                builder.setMessage(getString(R.string.suit_need_storage_permission));
                builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(NDES_FolderActivity.this, NDES_Constant.permissions, NDES_Constant.PERMISSION_REQUEST_CODE);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        NDES_FolderActivity.this.finish();
                    }
                });
                builder.show();
            } else if (content != null) {
                // A snackbar needs a view to anchor on, so it is used when the layout supplied
                // content; otherwise a toast is shown.
                utils.showSnackbar(content, getString(R.string.unable_to_get_permission));
            } else {
                utils.showToast(getString(R.string.unable_to_get_permission));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The flag is consumed on the first resume after it is set, so the path check runs only
        // once per setting. A missing or empty path, or one without MSPE, is reported as an
        // invalid image.
        if (awaitingSettings) {
            awaitingSettings = false;

            if (pendingPath == null || pendingPath.equalsIgnoreCase("") || !pendingPath.contains("MSPE")) {
                utils.showToast(getString(R.string.invalid_image));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is released before the activity is torn down. The null check covers a destroy
        // that happens before onCreate reached the ad setup.
        if (fb_banner != null) {
            fb_banner.destroy();
        }
        super.onDestroy();
    }
}
