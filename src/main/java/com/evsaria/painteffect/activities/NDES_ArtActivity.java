/*
 * Shows the image at NDES_Constant.selectedImagePath, lists effect thumbnails from the effects
 * asset folder, and blends the chosen effect over the image. onCreate loads and orients the photo
 * into mOriginalBitmapFinal, then loadingStyles fills the horizontal list; a tap runs addEffect
 * and applyEffect, updating mChangeBitmapFinal. The done item writes mChangeBitmapFinal as a PNG
 * and hands it to the static saveListener, while back writes
 * NDES_FinalActivity.bitmapWithoutOverlays to the same file name. Storage-write permission is
 * requested on start and asked for again through a rationale or a settings dialog.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.isseiaoki.simplecropview.CropImageView;
import com.evsaria.painteffect.R;
import com.evsaria.painteffect.adapter.NDES_GalleryAdapter;
import com.evsaria.painteffect.arteffect.NDES_ImageHelper;
import com.evsaria.painteffect.bitmap.NDES_BitmapLoader;
import com.evsaria.painteffect.bitmap.NDES_BitmapProcessing;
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

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class NDES_ArtActivity extends AppCompatActivity {

    public GPUImageView gpuimageview;
    public ImageView mImageView;
    /**
     * mOriginalBitmapFinal holds the oriented source image; mChangeBitmapFinal is what the done
     * action saves and starts as the same reference, so saving before picking an effect stores the
     * original.
     */
    public Bitmap mOriginalBitmapFinal, mChangeBitmapFinal;
    public RelativeLayout filterProgressBar;
    public TextView loadingTv;
    public CropImageView cropImageView;
    /**
     * Request code for the app-settings screen; onActivityResult checks the permission again when
     * it returns.
     */
    private static final int STORAGE_PERMISSION_CUS_REQ = 222;
    Toolbar toolbar;
    private File actualImageFile;
    public RecyclerView horizontalListView;
    private RelativeLayout effectsLayout;
    private String[] listItem;
    /**
     * After a tap this holds the full asset path of the chosen thumbnail, not a bare effect name.
     */
    public String filter = "effect_0";
    private NDES_GalleryAdapter galleryAdapter;
    /**
     * Passed as the side-length limit when the source image is decoded in setImageOnImageView.
     */
    private static final int IMAGE_MAX_SIDE_LENGTH = 768;
    /**
     * Created while the activity is constructed; used for the output folder path and for toasts.
     */
    private NDES_Utils utils = new NDES_Utils(this);
    /**
     * Static, so it is shared with whichever screen called setSaveListener; the done action calls
     * it, so it must be set before that action runs.
     */
    public static BitmapSaveCallback saveListener;
    NDES_LoadingDialog loadingDialog;
    public void setSaveListener(BitmapSaveCallback l) {
        saveListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ndes_art);

        // tool bar initialization
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The navigation arrow goes through onBackPressed, so it also writes the back-path file.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        new NDES_Utils(this).createModuleBundle("Art Activity");

        effectsLayout = findViewById(R.id.effectsLayout);
        loadingDialog= new NDES_LoadingDialog(this);
        getSupportActionBar().setTitle("Art Effect");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Asked before the image is read; the answer arrives later in onRequestPermissionsResult
        // with code 1.
        RequestStoragePermission();
        filterProgressBar= findViewById(R.id.filterProgressBar);
        loadingTv= findViewById(R.id.loadingTv);
        gpuimageview = findViewById(R.id.gpuimageview);
        gpuimageview.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        mImageView = findViewById(R.id.mImageView);
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setCompressQuality(50);
        // NDES_Constant.selectedImagePath must already be set by the screen that starts this one.
        actualImageFile = new File(NDES_Constant.selectedImagePath);
        setImageOnImageView();
        horizontalListView = findViewById(R.id.horizontalListView);

        LinearLayoutManager horizontalLayout = new LinearLayoutManager(NDES_ArtActivity.this);
        horizontalLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalListView.setLayoutManager(horizontalLayout);
        // Runs last because loadEffect attaches its adapter to horizontalListView, which needs its
        // layout manager set above.
        loadingStyles();
    }

//load style of effect using thread
    private void loadingStyles() {
        loadingTv.setText("Loading styles...");
        filterProgressBar.setVisibility(View.VISIBLE);
        // The worker thread only posts back to the UI thread, so loadEffect and its asset listing
        // run on the main thread.
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        filterProgressBar.setVisibility(View.GONE);
                        loadEffect();
                    }
                });
            }
        }).start();
    }

//getting effect from assets and put into recycler view using adapter
    public void loadEffect() {
        try {
            listItem = this.getAssets().list(
                    "effects");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // listItem stays null when listing throws, so no adapter is set and the strip stays empty.
        if (listItem != null) {
            List<String> tList = new ArrayList<String>();
            for (String s : listItem) {
                // Only names containing thumb_ are kept, prefixed with the folder so they become
                // full asset paths; for example thumb_a becomes effects/thumb_a.
                if (s.contains("thumb_")) {
                    tList.add("effects/" + s);
                }
            }
            listItem = tList.toArray(new String[tList
                    .size()]);
            galleryAdapter = new NDES_GalleryAdapter(listItem,
                    this);
            horizontalListView.setAdapter(galleryAdapter);

            setClick();
        }

    }

//set listener on recycler view item click
    private void setClick() {
        galleryAdapter
                .setOnItemClickListener(new NDES_GalleryAdapter.OnRecyclerViewItemClickListener() {

                    @Override
                    public void onItemClick(View view, String item) {
                        // The tapped path is stored before applying, so filter holds the latest
                        // choice even if applying fails.
                        filter = item;
                        addEffect(item);

                    }
                });
    }

// for adding effect using bitmap loader and apply effect method from BitmapProcessing class
    public void addEffect(String item) {

        // Matched by substring, so any path containing effect_0 means no effect and brings back
        // the original.
        if (item.contains("effect_0")) {
            Log.i("112","10");
            applyEffect(null);
        } else {
            // Removing thumb_ turns the thumbnail path into the full effect asset, for example
            // effects/thumb_a becomes effects/a, requested with a 512 by 512 size.
            applyEffect(NDES_BitmapLoader.loadFromAsset(
                    this, new int[] {512, 512},
                    item.replace("thumb_", "")));
            Log.i("112",item);
        }

    }

//method to apply effect on Bitmap
    private void applyEffect(Bitmap effectBitmap) {
        // Runs once per child of effectsLayout; with no children neither branch runs and the
        // displayed image does not change.
        for (int i = 0; i < effectsLayout.getChildCount(); i++) {

            try {

                if (effectBitmap != null) {

                    Log.i("112","10");

                    // Blends the effect over the unchanged original each time, so effects never
                    // stack.
                    mChangeBitmapFinal = NDES_BitmapProcessing.softLightImage(this,
                            mOriginalBitmapFinal,
                            effectBitmap);
                    mImageView.setImageBitmap(mChangeBitmapFinal);

                } else {
                    Log.i("112","11");

                    mImageView.setImageBitmap(mOriginalBitmapFinal);
                    mChangeBitmapFinal = mOriginalBitmapFinal;

                    ((NDES_PhotoView) effectsLayout
                            .getChildAt(i)).setImage(mOriginalBitmapFinal);

                }

            } catch (Exception e) {
                Log.i("Photos to Collage",
                        String.valueOf(e.getMessage()));

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the one RequestStoragePermission uses; an empty result array, as on a
        // cancelled request, is ignored.
        if (requestCode == 1)
            if (grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // If the system will still show a rationale, ask again; otherwise the user can
                    // only grant it in the app settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        RequestStoragePermission();
                    } else {
                        customDialogPermission();
                    }
                }
            }

    }

    private void customDialogPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please give Storage Permission! Otherwise app will not work")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        // Comes back to onActivityResult with this code, which checks the
                        // permission again.
                        startActivityForResult(i, STORAGE_PERMISSION_CUS_REQ);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORAGE_PERMISSION_CUS_REQ) {
            RequestStoragePermission();
        }
    }

    private void RequestStoragePermission() {
        // Requests only when not yet granted, so calls made on return do nothing once permission
        // is allowed.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.filter, menu);
        return true;
    }



    @Override
    public void onBackPressed() {
        loadingDialog.startLoadingDialog();
        // On back, the bitmap from NDES_FinalActivity, not this screen's result, is written under
        // the edited file name; if it is null nothing is written.
        if(NDES_FinalActivity.bitmapWithoutOverlays!=null) {
            try {
                File imageFile;
                String path = utils.getApkFolderPath();
                imageFile = new File(path, "" + NDES_Constant.edited + ".png");
                imageFile.createNewFile();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 does not change the output.
                NDES_FinalActivity.bitmapWithoutOverlays.compress(Bitmap.CompressFormat.PNG, 0, bos);
                byte[] bitmapdata = bos.toByteArray();
                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();


            } catch (IOException e) {
                loadingDialog.dismissDialog();
            }
        }
        loadingDialog.dismissDialog();
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {

            // With no bitmap loaded the activity stays open.
            if (mChangeBitmapFinal != null) {
                loadingDialog.startLoadingDialog();

                try {
                    File imageFile;
                    String path = utils.getApkFolderPath();
                    // Same folder and name as the back path, so each save replaces the earlier
                    // file.
                    imageFile = new File(path, "" + NDES_Constant.edited + ".png");
                    String savedImagePath = imageFile.getPath();
                    imageFile.createNewFile();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    mChangeBitmapFinal.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        fos.write(bitmapdata);
                        fos.flush();
                    }
                    loadingDialog.dismissDialog();
                    if (!savedImagePath.equalsIgnoreCase("")) {
                        // The listener gets the in-memory bitmap, not the saved file.
                        saveListener.applyFilterBitmap(mChangeBitmapFinal);
                    }

                    finish();

                } catch (IOException e) {
                    // On a write failure the toast is shown and the activity stays open.
                    loadingDialog.dismissDialog();
                    utils.showToast(getString(R.string.image_saving_failed));
                }

            }


        }

        // The result of super is returned for every item, including done.
        return super.onOptionsItemSelected(item);

    }

    private void setImageOnImageView() {
        filterProgressBar.setVisibility(View.GONE);
        Bitmap bitmap = null;
        try {

            // Reads through a file Uri and the content resolver with the IMAGE_MAX_SIDE_LENGTH
            // limit, then corrects for EXIF orientation.
            bitmap = NDES_ImageHelper.loadSizeLimitedBitmapFromUri(Uri.fromFile(actualImageFile), getContentResolver(), IMAGE_MAX_SIDE_LENGTH);
            bitmap=  rotateImageIfRequired(this, bitmap, Uri.fromFile(actualImageFile));

        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
       // If loading failed, both bitmaps stay null and the done action does nothing.
       if(bitmap!=null){
           mOriginalBitmapFinal = bitmap;
           Glide.with(this).load(mOriginalBitmapFinal).into(mImageView);
           Glide.with(this).load(mOriginalBitmapFinal).into(cropImageView);
           gpuimageview.setImage(mOriginalBitmapFinal);
           mChangeBitmapFinal = mOriginalBitmapFinal;
       }
    }
    /**
     * Reads the EXIF orientation tag, defaulting to normal, and rotates only for 90, 180 and 270;
     * any other value, such as a flip, returns img unchanged. Above API 23 the tag is read from
     * the opened stream, otherwise from the Uri path.
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {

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
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }


    }
    /**
     * Rotates with filtering into a new bitmap, then recycles the input, so callers must not use
     * img afterwards; for example a 768 by 512 image turned 90 degrees becomes 512 by 768.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        if (img != null && !img.isRecycled()) {
            img.recycle();
        }
        return rotatedImg;
    }
}
