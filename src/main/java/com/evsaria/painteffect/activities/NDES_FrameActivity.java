/*
 * Shows the photo at the shared selected path inside a chosen frame, and saves the result as a
 * PNG. onCreate loads the photo, EXIF-rotated and size-limited, and fills a horizontal list with
 * the frame thumbnails found in the assets. After the first layout pass it shows the default frame
 * and adds the photo as a movable NDES_PhotoView inside rlend. Tapping a thumbnail swaps in the
 * full-size frame. Done copies rlphoto's drawing cache into a bitmap and writes it to the app
 * folder. It then points NDES_Constant.selectedImagePath at that file and passes the bitmap to the
 * static callback. Storage permission is requested at start, and a denial can lead to the app
 * settings screen and back.
 */
package com.evsaria.painteffect.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evsaria.painteffect.R;
import com.evsaria.painteffect.adapter.NDES_GalleryAdapter;
import com.evsaria.painteffect.arteffect.NDES_ImageHelper;
import com.evsaria.painteffect.bitmap.NDES_BitmapLoader;
import com.evsaria.painteffect.bitmap.NDES_BitmapProcessing;
import com.evsaria.painteffect.bitmap.NDES_ComponentFactory;
import com.evsaria.painteffect.bitmap.NDES_DisplayUtil;
import com.evsaria.painteffect.bitmap.NDES_PhotoView;
import com.evsaria.painteffect.interfc.BitmapSaveCallback;
import com.evsaria.painteffect.utils.NDES_Constant;
import com.evsaria.painteffect.utils.NDES_LoadingDialog;
import com.evsaria.painteffect.utils.NDES_Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame editor: loads the image at NDES_Constant.selectedImagePath, lets the user pick a frame from the
 * assets and saves the composed layout as a PNG. Save results go out through the static
 * imageSaveListener.
 */
public class NDES_FrameActivity extends AppCompatActivity implements NDES_PhotoView.OnPhotoListener {

    /**
     * Passed as the side-length limit when loading the photo in setImageOnImageView.
     */
    private static final int IMAGE_MAX_SIDE_LENGTH = 768;
    public RecyclerView horizontalListView;
    /**
     * mOriginalBitmapFinal holds the loaded photo after rotation. mChangeBitmapFinal is
     * overwritten by each frame load and finally by the captured composite.
     */
    public Bitmap mOriginalBitmapFinal, mChangeBitmapFinal;
    private NDES_Utils utils = new NDES_Utils(this);
    private int widthScreen;
    Toolbar toolbar;
    private RelativeLayout rlback, rlend;
    private Bitmap bmframe;
    public ImageView ivframe;
    public RelativeLayout filterProgressBar, rlphoto;
    public TextView loadingTv;
    private String[] listItem;
    /**
     * Static, so one callback is shared by every instance; onOptionsItemSelected calls it after a
     * successful save, so it has to be set before the user picks Done.
     */
    public static BitmapSaveCallback imageSaveListener;
    private NDES_GalleryAdapter galleryAdapter;
    private File actualImageFile;
    /**
     * Request code for the settings screen, kept apart from the code 1 used for runtime permission
     * requests.
     */
    private static final int STORAGE_PERMISSION_CUS_REQ = 222;
    NDES_LoadingDialog loadingDialog;


    /**
     * Writes the static field, so the callback outlives this instance.
     */
    public void setImageSaveListener(BitmapSaveCallback imageSavedListener) {
        this.imageSaveListener = imageSavedListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ndes_frame);
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        new NDES_Utils(this).createModuleBundle("Frame Art Activity");
        rlend = findViewById(R.id.rlend);
        loadingDialog = new NDES_LoadingDialog(this);
        getSupportActionBar().setTitle("Frame Art");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        widthScreen = NDES_DisplayUtil.getDisplayWidthPixels(this);
        // The request is asynchronous, so the loading below goes ahead without waiting for the
        // answer, which arrives in onRequestPermissionsResult.
        RequestStoragePermission();


        filterProgressBar = findViewById(R.id.filterProgressBar);
        loadingTv = findViewById(R.id.loadingTv);
        ivframe = findViewById(R.id.ivframe);
        rlback = findViewById(R.id.rlback);
        rlphoto = findViewById(R.id.rlphoto);
        rlend = findViewById(R.id.rlend);
        // The path must be set by an earlier screen; setImageOnImageView reads actualImageFile, so
        // it has to be assigned first.
        actualImageFile = new File(NDES_Constant.selectedImagePath);
        setImageOnImageView();
        horizontalListView = findViewById(R.id.horizontalListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalListView.setLayoutManager(layoutManager);
        showFrames();
        // The listener removes itself on its first call, so the default frame and photo are added
        // only once, not on every later layout.
        rlback.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {

                            // removeOnGlobalLayoutListener exists from API 16; older releases only
                            // have the other spelling.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                rlback.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                rlback.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            addFrame("frames/thumb_frame_1.webp");
                            // mOriginalBitmapFinal is null if loading failed. addImage then
                            // throws, and the catch below swallows it, leaving only the frame
                            // shown.
                            addImage(mOriginalBitmapFinal);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The longer side becomes four fifths of the screen width and the other side keeps the aspect
     * ratio, with integer division. With a 1080 px screen, wid is 864, so a 768x512 photo becomes
     * 864x576 and a 512x768 one becomes 576x864. The view starts at x = 1080/10 = 108, leaving 108
     * px on each side of an 864 px width, and is tagged "isimage".
     */
    public void addImage(Bitmap bitmap) {
        Bitmap scaledBitmap;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            int wid = this.widthScreen * 4 / 5;
            scaledBitmap = NDES_BitmapProcessing.resizeBitmap(bitmap, wid, (bitmap.getHeight() * wid) / bitmap.getWidth());
        } else {
            int wid = this.widthScreen * 4 / 5;
            scaledBitmap = NDES_BitmapProcessing.resizeBitmap(bitmap, (bitmap.getWidth() * wid) / bitmap.getHeight(), wid);
        }
        // The photo view reports to this activity and is handed ivframe.
        NDES_PhotoView iv = NDES_ComponentFactory.create(NDES_ComponentFactory.PHOTO, this);
        iv.setListener(this, this.ivframe);
        iv.setImage(scaledBitmap);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight());
        iv.setLayoutParams(lp);
        iv.setXY(this.widthScreen / 10, 0);
        this.rlend.addView(iv);
        iv.setTag("isimage");
    }

    private void showFrames() {
        loadFrame();
    }

    /**
     * Only asset names containing "thumb_" are kept, prefixed with the folder, so
     * "thumb_frame_1.webp" becomes "frames/thumb_frame_1.webp". If listing throws, listItem stays
     * null, no adapter is set and the strip stays empty.
     */
    public void loadFrame() {
        try {
            this.listItem = getAssets().list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.listItem != null) {
            List<String> list = new ArrayList<>();
            for (String item : this.listItem) {
                if (item.contains("thumb_")) {
                    list.add("frames/" + item);
                }
            }
            this.listItem = list.toArray(new String[list.size()]);
            this.galleryAdapter = new NDES_GalleryAdapter(this.listItem, this);
            this.horizontalListView.setAdapter(this.galleryAdapter);
            setClick();
        }
    }

    /**
     * Each tap on a thumbnail passes its asset path straight to addFrame.
     */
    private void setClick() {
        this.galleryAdapter.setOnItemClickListener(new NDES_GalleryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String url) {
                addFrame(url);
            }
        });
    }

    /**
     * Removing "thumb_" turns a thumbnail path into the full-size asset, for example
     * "frames/thumb_frame_1.webp" into "frames/frame_1.webp". The 1440x1440 pair is passed to the
     * loader as the target size. The frame is also stored in mChangeBitmapFinal until Done
     * replaces it with the composite.
     */
    public void addFrame(String url) {
        int width = 1440;
        int height = 1440;
        this.bmframe = NDES_BitmapLoader.loadFromAsset(this, new int[]{width, height}, url.replace("thumb_", ""));
        this.mChangeBitmapFinal = this.bmframe;
        Glide.with(this).load(this.bmframe).into(this.ivframe);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches RequestStoragePermission; this branch runs only on denial.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // A false rationale after a denial leads to the explanatory dialog and the settings
            // screen; otherwise the permission is simply asked for again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                customDialogPermission();
            } else {
                RequestStoragePermission();
            }
        }
    }

    /**
     * The dialog can't be dismissed by back or an outside tap. "No" only closes it and leaves the
     * permission denied.
     */
    private void customDialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please give Storage Permission! Otherwise app will not work").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // STORAGE_PERMISSION_CUS_REQ brings control back to onActivityResult, which checks
                // the permission again.
                NDES_FrameActivity.this.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", NDES_FrameActivity.this.getPackageName(), null)), STORAGE_PERMISSION_CUS_REQ);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORAGE_PERMISSION_CUS_REQ) {
            RequestStoragePermission();
        }
    }

    /**
     * Uses request code 1, which onRequestPermissionsResult checks.
     */
    private void RequestStoragePermission() {
        // The request is made only when the permission is missing.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return true;
    }

    /**
     * If NDES_FinalActivity has a bitmap without overlays, it is written to the same edited PNG
     * file that Done uses, overwriting it. Neither selectedImagePath nor the callback is touched.
     * A write failure shows a toast, and the screen still closes. Android ignores the quality
     * argument for PNG, so the 0 below doesn't lose detail.
     */
    @Override
    public void onBackPressed() {
       loadingDialog.startLoadingDialog();
        if (NDES_FinalActivity.bitmapWithoutOverlays != null) {
            try {
                File file = new File(this.utils.getApkFolderPath(), NDES_Constant.edited + ".png");
                file.createNewFile();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                NDES_FinalActivity.bitmapWithoutOverlays.compress(Bitmap.CompressFormat.PNG, 0, bos);
                byte[] bitmapdata = bos.toByteArray();
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(bitmapdata);
                    fos.flush();
                }
            } catch (IOException e) {
                loadingDialog.dismissDialog();
                utils.showToast(getString(R.string.image_saving_failed));
            }
        }
       loadingDialog.dismissDialog();
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The loading dialog is started for every menu item, before the id is checked.
        loadingDialog.startLoadingDialog();
        if (item.getItemId() == R.id.action_done) {
            // The drawing cache renders rlphoto as shown, with the frame and the placed photo, and
            // Bitmap.createBitmap builds the saved bitmap from it. The cache is turned off again
            // at the end of the method.
            this.rlphoto.setDrawingCacheEnabled(true);
            this.rlphoto.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            this.mChangeBitmapFinal = Bitmap.createBitmap(this.rlphoto.getDrawingCache());
            if (this.mChangeBitmapFinal != null) {
                try {
                    // The file name comes from NDES_Constant.edited, the same name onBackPressed
                    // writes, so each save replaces the previous one.
                    File file = new File(this.utils.getApkFolderPath(), NDES_Constant.edited + ".png");
                    // The saved file's path becomes the shared selectedImagePath, so later screens read
                    // this output.
                    NDES_Constant.selectedImagePath = file.getPath();
                    file.createNewFile();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // PNG is lossless, so the 100 only satisfies the signature.
                    this.mChangeBitmapFinal.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(bitmapdata);
                        fos.flush();
                    }
                    loadingDialog.dismissDialog();
                    // The path was set to the file path just above, so this holds whenever it is
                    // reached and the callback receives the composite.
                    if (!NDES_Constant.selectedImagePath.equalsIgnoreCase("")) {
                        this.imageSaveListener.applyFilterBitmap(this.mChangeBitmapFinal);
                    }
                    finish();
                } catch (IOException e) {
                    loadingDialog.dismissDialog();
                    utils.showToast(getString(R.string.image_saving_failed));
                }
            }
        }
        // Turned off on every path, including failed saves and other menu items.
        this.rlphoto.setDrawingCacheEnabled(false);
        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress view is hidden right away, since loading happens on the calling thread. On an
     * IOException both bitmap fields keep their earlier values, which are null when this runs from
     * onCreate.
     */
    private void setImageOnImageView() {
        this.filterProgressBar.setVisibility(View.GONE);
        Bitmap intermediate = null;
        try {
            Bitmap imageBitmap = NDES_ImageHelper.loadSizeLimitedBitmapFromUri(Uri.fromFile(this.actualImageFile), getContentResolver(), IMAGE_MAX_SIDE_LENGTH);

            intermediate = NDES_FrameActivity.rotateImageIfRequired(this, imageBitmap, Uri.fromFile(this.actualImageFile));

        } catch (IOException e) {
            e.printStackTrace();
        }
        if (intermediate != null) {
            this.mOriginalBitmapFinal = intermediate;
            this.mChangeBitmapFinal = intermediate;
        }
    }
    /**
     * ExifInterface(InputStream) exists from API 24, so older releases read the tag by file path
     * instead. This works here because the URI comes from Uri.fromFile. Orientations other than
     * the three rotations, such as mirrored ones, return the image unchanged.
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap image, Uri selectedImage) throws IOException {
        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        if (Build.VERSION.SDK_INT > 23)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(selectedImage.getPath());

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        input.close();

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(image, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(image, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(image, 270);
            case ExifInterface.ORIENTATION_NORMAL:
            default:
                return image;
        }
    }
    /**
     * The rotation is applied with filtering to a new bitmap. A 90 degree turn makes a 768x512
     * source into 512x768. The source is recycled, so callers must use only the returned bitmap.
     */
    private static Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        Log.i("1212","1");
        if (source != null && !source.isRecycled()) {
            source.recycle();
        }

        return bmRotated;
    }

    @Override
    public void onModifyPhoto(NDES_PhotoView iv) {
    }

}
