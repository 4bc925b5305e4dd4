/*
 * Runs the final editing screen. It loads the image at the selected path into the editor, then
 * sends taps on two five-icon grids through clickMethod to the text, sticker, cartoon, frame,
 * reset and save actions. Text and sticker overlays are added through PhotoEditor and tracked in
 * local lists and in photoEditor.overlayViews; when that list has entries, moving to the cartoon
 * or frame screen first writes the composed image to a file. saveImage records its mode in
 * saveMode, checks storage permission, saves, then picks the next step by mode, and the permission
 * callbacks replay it with the stored mode.
 */
package com.evsaria.painteffect.activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.evsaria.painteffect.R;
import com.evsaria.painteffect.adapter.NDES_BottomHeaderAdapter;
import com.evsaria.painteffect.adapter.NDES_FirstHeaderAdapter;
import com.evsaria.painteffect.editor.PhotoEditor;
import com.evsaria.painteffect.editor.OnEditorChangeListener;
import com.evsaria.painteffect.editor.NDES_AddTextDialog;
import com.evsaria.painteffect.editor.NDES_EditorView;
import com.evsaria.painteffect.editor.NDES_ViewType;
import com.evsaria.painteffect.fragments.NDES_EmojiAdapter;
import com.evsaria.painteffect.interfc.DismissListener;
import com.evsaria.painteffect.interfc.BitmapSaveCallback;
import com.evsaria.painteffect.interfc.EmojiSelectedListener;
import com.evsaria.painteffect.interfc.OnViewTypeListener;
import com.evsaria.painteffect.interfc.RecyclerItemClickListener;
import com.evsaria.painteffect.model.HeaderIcon;
import com.evsaria.painteffect.utils.LayoutSizer;
import com.evsaria.painteffect.utils.NDES_ClipArt;
import com.evsaria.painteffect.utils.NDES_Constant;
import com.evsaria.painteffect.utils.NDES_JSONResponse;
import com.evsaria.painteffect.utils.NDES_LoadingDialog;
import com.evsaria.painteffect.utils.NDES_TextArtView;
import com.evsaria.painteffect.utils.NDES_Utils;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that serves as the listener for its own sticker, save, view-type and editor-change
 * callbacks, so those components report straight back here.
 */
public class NDES_FinalActivity extends AppCompatActivity implements DismissListener, BitmapSaveCallback, EmojiSelectedListener, OnViewTypeListener, OnEditorChangeListener {

    View view;
    RecyclerView topheader, bottomheader;
    NDES_FirstHeaderAdapter NDESFirstHeaderAdapter;
    NDES_BottomHeaderAdapter NDESBottomHeaderAdapter;
    /**
     * Backing list for the top grid; Top clears it and refills it with five icons on every
     * rebuild.
     */
    List<HeaderIcon> topicon = new ArrayList<>();
    /**
     * Backing list for the bottom grid; Bottom clears it and refills it with five icons on every
     * rebuild.
     */
    List<HeaderIcon> bottomicon = new ArrayList<>();

    private PhotoEditor photoEditor;
    private NDES_EditorView NDESEditorView;

    private Dialog adDialog;
    private Handler handler;
    private Dialog dialogReset;

    NDES_FrameActivity frameActivity;
    NDES_LoadingDialog loadingDialog;
    private NDES_Utils NDESUtils;
    /**
     * The mode of the last saveImage call, such as "toon", "frames", "reset", "filterApplied" or
     * "save"; the permission callbacks reuse it to retry the same save.
     */
    private String saveMode = "";
    /**
     * Holds one flag, keyed by NDES_Constant.permissions[0], that records whether the storage
     * permission has already been asked for; saveImage reads and sets it.
     */
    private SharedPreferences preferences;

    //Facebook
    private InterstitialAd fb_interstitialAd;

    /**
     * Public static, so it outlives this instance; onCreate sets it to the decoded source image,
     * and both reset paths put it back on the editor.
     */
    public static Bitmap originalBitmap;
    /**
     * Public static; set to a fresh decode of the selected image before a cartoon or frame save,
     * and set to null after a filterApplied save succeeds.
     */
    public static  Bitmap bitmapWithoutOverlays;
    /**
     * Created with new only to register this activity as its save listener; it is not the instance
     * that startActivity opens.
     */
    NDES_ArtActivity artActivity;

    /**
     * Registers this activity for emoji, dismiss and sticker callbacks in onCreate.
     */
    NDES_EmojiAdapter ndes_emojiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // permitAll turns off thread-policy checks, so the file decoding and saving done on the
        // main thread here are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_ndes_final);

        // The interstitial starts loading at creation so isAdLoaded may already be true when the
        // cartoon or frame icon is tapped.
        fb_interstitialAd = new InterstitialAd(this, getString(R.string.facebook_interstitial_id));
        fb_interstitialAd.loadAd();

        NDESUtils = new NDES_Utils(this);
        NDESUtils.createModuleBundle("Final Activity");
        loadingDialog = new NDES_LoadingDialog(this);
        // The preferences file is named by NDES_Constant.storage_permission and is private to the
        // app.
        preferences = getSharedPreferences(NDES_Constant.storage_permission, MODE_PRIVATE);

        // The content root is used as the anchor for every snackbar on this screen.
        view = findViewById(android.R.id.content);
        topheader = findViewById(R.id.rv_header);
        bottomheader = findViewById(R.id.rv_bottom);
        NDESEditorView = findViewById(R.id.photoEditorView);

        //Object Initialization
        ndes_emojiAdapter = new NDES_EmojiAdapter();
        ndes_emojiAdapter.setEmojiListener(this);
        ndes_emojiAdapter.setDismissListener(this);
        ndes_emojiAdapter.setStickerListener(this);
        artActivity = new NDES_ArtActivity();
        artActivity.setSaveListener(this);
        frameActivity = new NDES_FrameActivity();
        frameActivity.setImageSaveListener(this);

        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.apply_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog();
            }
        });

        // Builds the editor over the editor view, with pinch scaling enabled for text overlays.
        photoEditor = new PhotoEditor.PhotoEditorBuilder(NDES_FinalActivity.this, NDESEditorView)
                .setPinchTextScalable(true)
                .build();
        // post defers the work until after layout, when getWidth and getHeight return measured
        // sizes instead of 0; layoutSizer stays null until this runs.
        NDESEditorView.post(new Runnable() {
            @Override
            public void run() {
                // The same measured width and height are passed as both size pairs.
                layoutSizer = LayoutSizer.create(NDES_FinalActivity.this, new int[]{NDESEditorView.getWidth(), NDESEditorView.getHeight()}, new int[]{NDESEditorView.getWidth(), NDESEditorView.getHeight()});
            }
        });

        //Headers
        resetHeaders();

        // The path string comes from a static constant that an earlier screen is expected to fill.
        final File imageFile = new File(NDES_Constant.selectedImagePath);

        final String imgPath = imageFile.getPath();
        // An empty path skips decoding and closes the screen after showing the invalid-image
        // message.
        if (!imgPath.isEmpty()) {
            Bitmap imgbitmap = null;
            // Any Exception or OutOfMemoryError during decoding is swallowed, which leaves
            // imgbitmap null so the else branch below handles it.
            try {
                imgbitmap = BitmapFactory.decodeFile(imgPath);
                Log.i("2106Final", "" + imgbitmap);
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
            if (imgbitmap != null) {
                // The static originalBitmap keeps the original image; reset restores it after
                // removing all overlays.
                originalBitmap = imgbitmap;
                NDESEditorView.getSource().setImageBitmap(imgbitmap);
                // The editor change listener is attached only when an image actually loaded.
                photoEditor.setOnEditorChangeListener(this);
            } else {
                // decodeFile returns null for a missing or undecodable file, so this branch
                // catches that case and closes the screen.
                NDESUtils.showSnackbar(view, getString(R.string.image_invalid));
                finish();
            }
        } else {
            NDESUtils.showSnackbar(view, getString(R.string.image_invalid));
            finish();
        }
    }

    /**
     * Builds a full-screen, transparent reset confirmation that can't be cancelled by touching
     * outside or pressing back, so only its two layouts close it.
     */
    public void resetDialog(){
        dialogReset = new Dialog(NDES_FinalActivity.this);
        dialogReset.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReset.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogReset.setCanceledOnTouchOutside(false);
        dialogReset.setCancelable(false);
        dialogReset.setContentView(R.layout.ndes_dialog_reset);
        dialogReset.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogReset.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout exitLayout = dialogReset.findViewById(R.id.exitLayout);
        RelativeLayout cancelLayout = dialogReset.findViewById(R.id.cancel);

        // A native ad is requested into the dialog's container; if no ad loads, the container
        // stays empty.
        NativeAdLayout nativeAdLayout = dialogReset.findViewById(R.id.native_ad_container_fb1);
        FBNativeBack(NDES_FinalActivity.this, nativeAdLayout);


        // This layout only closes the dialog and leaves the image and overlays unchanged.
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReset.dismiss();

            }
        });

        // The layout with id cancel is the one that performs the reset.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReset.dismiss();
                // Overlays are cleared and originalBitmap is restored before the save, so the
                // "reset" file holds the bare original image.
                photoEditor.clearAllViews();
                NDESEditorView.getSource().setImageBitmap(originalBitmap);
                saveImage("reset");
            }
        });

        dialogReset.show();
    }


    /**
     * Loads one native ad and builds its view only inside onAdLoaded; the other callbacks do
     * nothing, so a failed load leaves nativeAdLayout untouched. The context is used for
     * inflation, while the ad itself is created with this activity.
     */
    public void FBNativeBack(final Context context, final NativeAdLayout nativeAdLayout) {

        final NativeAd nativeAd = new NativeAd(this, getString(R.string.facebook_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Drops any earlier view registration before new views are registered below.
                nativeAd.unregisterView();

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with attachToRoot false and then added explicitly, so the layout params
                // come from the container without attaching the view twice.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_facebook, nativeAdLayout, false);
                nativeAdLayout.addView(adView);



                // Add the AdOptionsView
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The options view is tied to both the ad and its layout; clearing the container
                // first keeps exactly one options view at index 0.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);

                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE keeps the button's space in the layout when the ad has no call to
                // action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(
                        adView,
                        nativeAdMedia,
                        nativeAdIcon,
                        clickableViews);
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }

    /**
     * Size helper that every new clip art and text art view receives; it is null until the posted
     * runnable in onCreate has run.
     */
    private LayoutSizer layoutSizer;
    /**
     * Pre-incremented for each new overlay, so the first overlay gets id 1, the next gets 2, and
     * ids stay unique within this activity instance.
     */
    int nextViewId = 0;
    /**
     * Id of the text overlay that was added or tapped last.
     */
    int selectedViewId;

    /**
     * All clip arts added on this screen; closing one removes it from overlayViews but not from
     * this list.
     */
    ArrayList<NDES_ClipArt> NDESClipArts = new ArrayList<>();
    /**
     * All text arts added on this screen; closing one removes it from overlayViews but not from
     * this list.
     */
    ArrayList<NDES_TextArtView> NDESTextArtViews = new ArrayList<>();

    /**
     * from is the tapped position in a grid, and method says which grid (top or bottom) sent it.
     * Controls on every overlay are hidden first, and any Exception thrown while handling the tap
     * is swallowed by the outer catch.
     */
    private void clickMethod(int from, String method) {
        Log.i("dana", String.valueOf(from));
        try {
            deselectAll();

            if (method.equalsIgnoreCase(NDES_Constant.top)) {
                Intent intent = new Intent();
                if (from == 0) {
                    startActivity(intent);
                } else if (from == 1) {
                    startActivity(intent);
                } else if (from == 2) {
                    startActivity(intent);
                } else if (from == 3) {
                    startActivity(intent);
                } else if (from == 4) {
                    // Top position 4 performs the same reset as confirming the reset dialog, but
                    // without asking first.
                    photoEditor.clearAllViews();
                    NDESEditorView.getSource().setImageBitmap(originalBitmap);
                    saveImage("reset");

                }
            } else if (method.equalsIgnoreCase(NDES_Constant.bottom)) {
                // Bottom positions follow the order in Bottom: 0 text, 1 sticker, 2 cartoon, 3
                // frames, 4 save.
                if (from == 0) {

                    // The text dialog is shown immediately; the overlay is created only when the
                    // user confirms.
                    NDES_AddTextDialog.showDialog(this).setOnTextConfirmListener(new NDES_AddTextDialog.OnTextConfirmListener() {
                        @Override
                        public void onTextConfirmed(String text, int color, Typeface typeface) {
                            // A text art entity built from an empty string is passed, with the
                            // typed text and flag 1, so the chosen colour is applied.
                            addTextArt(NDES_JSONResponse.createTextArt(""), text, 1, color, typeface);
                        }
                    });
                } else if (from == 1) {
                    // Opens the sticker picker; a chosen sticker comes back through
                    // addStickerFromResource.
                    showEmojiDialog();
                } else if (from == 2) {
                    // With an ad ready, the cartoon step is deferred to the dismiss callback. The
                    // listener is set after fbInterShow returns but still before the interstitial
                    // appears, because the show is posted 2500 ms later.
                    if (fb_interstitialAd.isAdLoaded()) {
                        fbInterShow();

                        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // A new interstitial is requested right away so one may be ready
                                // for the next tap.
                                fb_interstitialAd.loadAd();
                                // With overlays present, the composed image is saved first and
                                // ArtActivity is opened from saveImage's success path; with none,
                                // ArtActivity opens directly.
                                if (photoEditor.overlayViews.size() > 0) {

                                    // bitmapWithoutOverlays is set to the image reloaded from the
                                    // selected path; if decoding fails it keeps its old value.
                                    String imagePath = new File(NDES_Constant.selectedImagePath).getPath();

                                    if (!imagePath.isEmpty()) {
                                        Bitmap imgbitmap = BitmapFactory.decodeFile(imagePath);

                                        if (imgbitmap != null) {
                                            bitmapWithoutOverlays = imgbitmap;
                                        }
                                    }
                                    saveImage("toon");
                                } else {
                                    startActivity(new Intent(NDES_FinalActivity.this, NDES_ArtActivity.class));
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }


                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });

                    } else {
                        // Without a loaded interstitial, the same cartoon flow runs immediately
                        // and then a full-screen ad from the second ad SDK is shown.
                        if (photoEditor.overlayViews.size() > 0) {

                            String imagePath = new File(NDES_Constant.selectedImagePath).getPath();

                            if (!imagePath.isEmpty()) {
                                Bitmap imgbitmap = BitmapFactory.decodeFile(imagePath);

                                if (imgbitmap != null) {
                                    bitmapWithoutOverlays = imgbitmap;
                                }
                            }
                            saveImage("toon");
                        } else {
                            startActivity(new Intent(NDES_FinalActivity.this, NDES_ArtActivity.class));
                        }
                        StartAppAd.showAd(getApplicationContext());
                    }

                } else if (from == 3) {

                    // Same ad-gated flow as the cartoon case, using the "frames" save mode and
                    // FrameActivity.
                    if (fb_interstitialAd.isAdLoaded()) {
                        fbInterShow();

                        fb_interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                fb_interstitialAd.loadAd();
                                if (photoEditor.overlayViews.size() > 0) {

                                    String imagePath = new File(NDES_Constant.selectedImagePath).getPath();

                                    if (!imagePath.isEmpty()) {
                                        Bitmap imgbitmap = BitmapFactory.decodeFile(imagePath);

                                        if (imgbitmap != null) {
                                            bitmapWithoutOverlays = imgbitmap;
                                        }
                                    }
                                    saveImage("frames");
                                } else {
                                    startActivity(new Intent(NDES_FinalActivity.this, NDES_FrameActivity.class));
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }


                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });

                    } else {
                        if (photoEditor.overlayViews.size() > 0) {

                            String imagePath = new File(NDES_Constant.selectedImagePath).getPath();

                            if (!imagePath.isEmpty()) {
                                Bitmap imgbitmap = BitmapFactory.decodeFile(imagePath);

                                if (imgbitmap != null) {
                                    bitmapWithoutOverlays = imgbitmap;
                                }
                            }
                            saveImage("frames");
                        } else {
                            startActivity(new Intent(NDES_FinalActivity.this, NDES_FrameActivity.class));
                        }
                        StartAppAd.showAd(getApplicationContext());
                    }

                } else if (from == 4) {
                    // "save" matches none of the named modes in saveImage, so it writes a
                    // timestamped file and opens the preview screen.
                    saveImage("save");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the top grid from scratch: five icons, a new adapter, and a five-column grid so
     * they sit in one row. It is run from resetHeaders on create, on resume and after every save.
     */
    private void Top() {
        if (topicon.size() > 0) {
            topicon.clear();
        }

        topicon.add(new HeaderIcon(getString(R.string.focus), "", R.drawable.ic_focus));
        topicon.add(new HeaderIcon(getString(R.string.texture), "", R.drawable.ic_texture));
        topicon.add(new HeaderIcon(getString(R.string.cartoon), "", R.drawable.ic_cartoon));
        topicon.add(new HeaderIcon(getString(R.string.magic_brush), "", R.drawable.ic_paint));
        topicon.add(new HeaderIcon(getString(R.string.reset), "", R.drawable.ic_refresh));

        NDESFirstHeaderAdapter = new NDES_FirstHeaderAdapter(this, topicon, "final");
        topheader.setAdapter(NDESFirstHeaderAdapter);
        topheader.setLayoutManager(new GridLayoutManager(this, 5));
        topheader.addOnItemTouchListener(new RecyclerItemClickListener(this, topheader, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection is kept through static setters on the adapter classes; choosing a top
                // icon clears the bottom selection, and both grids are redrawn before the action
                // runs.
                NDES_FirstHeaderAdapter.setSelectedPosition(position);
                NDES_BottomHeaderAdapter.setSelectedPosition(-1);
                NDESFirstHeaderAdapter.notifyDataSetChanged();
                NDESBottomHeaderAdapter.notifyDataSetChanged();
                clickMethod(position, NDES_Constant.top);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Rebuilds the bottom grid the same way as Top, with five icons in a five-column grid.
     */
    private void Bottom() {
        if (bottomicon.size() > 0) {
            bottomicon.clear();
        }

        bottomicon.add(new HeaderIcon(getString(R.string.text), "", R.drawable.ic_text));
        bottomicon.add(new HeaderIcon(getString(R.string.sticker), "", R.drawable.sticker_btn));
        bottomicon.add(new HeaderIcon(getString(R.string.cartoon), "", R.drawable.ic_cartoon));
        // This label is a literal string, while the other labels come from string resources.
        bottomicon.add(new HeaderIcon("Frames", "", R.drawable.ic_frame));
        bottomicon.add(new HeaderIcon(getString(R.string.save), "", R.drawable.saveimg));

        NDESBottomHeaderAdapter = new NDES_BottomHeaderAdapter(this, bottomicon);
        bottomheader.setAdapter(NDESBottomHeaderAdapter);
        bottomheader.setLayoutManager(new GridLayoutManager(this, 5));
        bottomheader.addOnItemTouchListener(new RecyclerItemClickListener(this, bottomheader, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Choosing a bottom icon clears the top selection; both grids are redrawn before
                // clickMethod runs.
                NDES_FirstHeaderAdapter.setSelectedPosition(-1);
                NDES_BottomHeaderAdapter.setSelectedPosition(position);
                NDESFirstHeaderAdapter.notifyDataSetChanged();
                NDESBottomHeaderAdapter.notifyDataSetChanged();
                clickMethod(position, NDES_Constant.bottom);
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Shows a new picker instance as a dialog fragment through the support fragment manager.
     */
    private void showEmojiDialog() {

        NDES_EmojiAdapter fragment = new NDES_EmojiAdapter();
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * The four named modes ("toon", "reset", "frames", "filterApplied") overwrite one fixed edited
     * file under getApkFolderPath. Any other mode writes a new file under getAppFolderPath named
     * with the time in seconds; for example, 123456789 ms gives MSPE_123456.png.
     */
    private void saveImage(final String from) {

        // The pending save mode is kept in a field so onActivityResult and
        // onRequestPermissionsResult can call saveImage(saveMode) again with the same mode once
        // permission is granted.
        saveMode = from;

        // Without permission, nothing is saved; the else branch asks for permission, and a grant
        // later reruns this method with saveMode.
        if (NDESUtils.hasStoragePermission()) {
            // The loading dialog is dismissed in onSuccess, in onFailure and in the IOException
            // handler.
            loadingDialog.startLoadingDialog();
            File file = null;

            String root = NDESUtils.getApkFolderPath();
            if (saveMode.equalsIgnoreCase("toon")) {
                file = new File(root + NDES_Constant.edited + ".png");
            } else if (saveMode.equalsIgnoreCase("reset")) {
                file = new File(root + NDES_Constant.edited + ".png");
            } else if (saveMode.equalsIgnoreCase("frames")) {
                file = new File(root + NDES_Constant.edited + ".png");
            } else if (saveMode.equalsIgnoreCase("filterApplied")) {
                file = new File(root + NDES_Constant.edited + ".png");
            } else {
                String path = NDESUtils.getAppFolderPath();
                long timeStamp = System.currentTimeMillis() / 1000;
                file = new File(path + "MSPE_" + timeStamp + ".png");
            }
            try {
                // createNewFile returns false when the file already exists, and that result is
                // ignored, so the fixed edited file is simply overwritten.
                file.createNewFile();

                // saveAsFile runs only when WRITE_EXTERNAL_STORAGE is granted at this moment.
                if (ContextCompat.checkSelfPermission(NDES_FinalActivity.this,
                        WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                    // A final copy is needed because file is assigned in several branches, so the
                    // anonymous listener can't capture it directly.
                    final File finalFile = file;
                    photoEditor.saveAsFile(file.getAbsolutePath(), new PhotoEditor.OnSaveListener() {

                        @Override
                        public void onSuccess(String imagePath) {
                            Log.i("r2016","save1");
                            loadingDialog.dismissDialog();
                            // After a save, both grids are rebuilt so no icon stays highlighted.
                            resetHeaders();
                            // On success the mode decides what comes next: toon and frames open
                            // the matching editor, reset only reports, filterApplied clears
                            // bitmapWithoutOverlays, and everything else opens the save screen
                            // with the file as data.
                            if (saveMode.equalsIgnoreCase("toon")) {
                                Log.i("r2016","toon");
                                Intent intent = new Intent(NDES_FinalActivity.this, NDES_ArtActivity.class);
                                startActivity(intent);
                            } else if (saveMode.equalsIgnoreCase("frames")) {
                                Log.i("r2016","frames");
                                Intent intent = new Intent(NDES_FinalActivity.this, NDES_FrameActivity.class);
                                startActivity(intent);
                            } else if (saveMode.equalsIgnoreCase("reset")) {
                                Log.i("r2016","reset");
                                Log.i("r2016","savelast");
                                NDESUtils.showSnackbar(view, getString(R.string.image_reset_successfully));
                            } else if (saveMode.equalsIgnoreCase("filterApplied")) {
                                Log.i("r2016","filterApplied");
                                bitmapWithoutOverlays = null;
                            } else {
                                Log.i("r2016","save");

                                Intent intent = new Intent().setClass(NDES_FinalActivity.this,
                                        NDES_PreviewActivity.class);
                                // The Uri is parsed from the plain file path, so it has no scheme.
                                Uri uri = Uri.parse(String.valueOf(finalFile));
                                intent.setData(uri);
                                startActivity(intent);

                                Log.i("r2016","savelast");

                                NDESUtils.showSnackbar(view, getString(R.string.image_saved_successfully));
                            }
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            // Failure messages depend on the mode: toon, reset and filterApplied
                            // show a generic error, while frames and save show the saving-failed
                            // message.
                            loadingDialog.dismissDialog();
                            resetHeaders();
                            if (saveMode.equalsIgnoreCase("reset")) {
                                resetHeaders();
                            }
                            if (saveMode.equalsIgnoreCase("toon") || saveMode.equalsIgnoreCase("reset") || saveMode.equalsIgnoreCase("filterApplied")) {
                                NDESUtils.showSnackbar(view, getString(R.string.something_went_wrong));
                            } else {
                                NDESUtils.showSnackbar(view, getString(R.string.image_saving_failed));
                            }
                        }
                    });
                }
            } catch (IOException e) {
                // Reached when createNewFile fails, for example if the folder can't be written.
                loadingDialog.dismissDialog();
                NDESUtils.showSnackbar(view, getString(R.string.image_saving_failed));
            }
        } else {
            // The settings dialog or request is reached here once the user has been asked before,
            // or when the rationale should be shown for both permissions; otherwise the else
            // branch explains first and then asks.
            if (preferences.getBoolean(NDES_Constant.permissions[0], false)
                    || ActivityCompat.shouldShowRequestPermissionRationale(NDES_FinalActivity.this, NDES_Constant.permissions[0])
                    && ActivityCompat.shouldShowRequestPermissionRationale(NDES_FinalActivity.this, NDES_Constant.permissions[1])) {
                // The settings dialog is shown only after an earlier request; when both rationales
                // are due but no request has been recorded yet, the system request is made
                // directly.
                if (preferences.getBoolean(NDES_Constant.permissions[0], false)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.need_storage_permission));
                    builder.setMessage(getString(R.string.suit_need_storage_permission));
                    builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // The result comes back to onActivityResult with settingsRequestCode,
                            // and that method retries the save if permission is now granted.
                            startActivityForResult(intent, NDES_Constant.settingsRequestCode);
                            NDESUtils.showToast(getString(R.string.go_to_setting_grant_location_permission));
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(NDES_FinalActivity.this, NDES_Constant.permissions, NDES_Constant.permissionRequestCode);
                }
                // The asked-before flag is set in both branches, so a later denied save goes to
                // the settings dialog instead.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(NDES_Constant.permissions[0], true);
                editor.apply();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.need_storage_permission));
                builder.setMessage(getString(R.string.suit_need_storage_permission));
                builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(NDES_FinalActivity.this, NDES_Constant.permissions, NDES_Constant.permissionRequestCode);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(NDES_Constant.permissions[0], true);
                editor.apply();
            }
        }
    }

    /**
     * Clears both static selections and then rebuilds both grids with new adapters, so every icon
     * shows as unselected.
     */
    private void resetHeaders() {
        NDES_FirstHeaderAdapter.setSelectedPosition(-1);
        NDES_BottomHeaderAdapter.setSelectedPosition(-1);
        Top();
        Bottom();
    }

    /**
     * Hides the selection controls of every tracked clip art and text art, then strips the border
     * and close button from each view PhotoEditor has added; null entries in the lists are
     * skipped.
     */
    private void deselectAll() {
        if (NDESClipArts != null) {
            if (NDESClipArts.size() > 0) {
                for (int i = 0; i < NDESClipArts.size(); i++) {
                    if (NDESClipArts.get(i) != null) {
                        NDESClipArts.get(i).controlsVisible = false;
                        NDESClipArts.get(i).hideControls();
                    }
                }
            }
        }
        if (NDESTextArtViews != null) {
            if (NDESTextArtViews.size() > 0) {
                for (int i = 0; i < NDESTextArtViews.size(); i++) {
                    if (NDESTextArtViews.get(i) != null) {
                        NDESTextArtViews.get(i).controlsVisible = false;
                        NDESTextArtViews.get(i).hideControls();
                    }
                }
            }
        }
        ArrayList<View>  mAddedViews = new ArrayList<View>();
        if (photoEditor != null){
            // Each added view is expected to contain fl_border and iv_close.
            mAddedViews = photoEditor.getAddedViews();
            if (mAddedViews != null) {
                if (mAddedViews.size() > 0) {
                    for (int i = 0; i < mAddedViews.size(); i++) {
                        View view = mAddedViews.get(i);
                        TextView textView = view.findViewById(R.id.tv_emoji);
                        FrameLayout frameLayout = view.findViewById(R.id.fl_border);
                        ImageView imgClose = view.findViewById(R.id.iv_close);
                        imgClose.setVisibility(View.INVISIBLE);
                        // Resource id 0 removes the border background.
                        frameLayout.setBackgroundResource(0);
                    }
                }
            }
        }
    }

    @Override
    public void refreshEditor() {
        resetHeaders();
    }

    @Override
    public void loadImagePath(String path) {

        try {
            photoEditor.setBackgroundImage(path);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    /**
     * Editor change callback; this screen takes no action on it.
     */
    @Override
    public void onEditorItemChanged(int editorShapeState) {

    }

    /**
     * View-type callbacks below are part of the listener contract but do nothing here.
     */
    @Override
    public void onViewTypeSelected(NDES_ViewType type) {

    }

    @Override
    public void onViewTypeChanged(NDES_ViewType editorShapeState, int sel) {

    }

    @Override
    public void onViewTypeRemoved(NDES_ViewType type) {

    }

    @Override
    public void addStickerFromResource(int path) {
        resetHeaders();
        try {
            NDES_JSONResponse.ClipArtEntity ca = NDES_JSONResponse.createClipArt("");
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), path);

            addClipArt(ca, bmp);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a transparent placeholder dialog, then after 2500 ms closes it and shows the
     * interstitial. The handler is kept in a field so onDestroy can cancel the pending step.
     */
    private void fbInterShow() {

        adDialog = new Dialog(NDES_FinalActivity.this);
        adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adDialog.setContentView(R.layout.ndes_ad_dialog);
        adDialog.show();

        handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                adDialog.dismiss();
                fb_interstitialAd.show();
            }
        };
        handler.postDelayed(r, 2500);
    }

    @Override
    public void applyFilterBitmap(Bitmap myBitmap) {

        if (photoEditor != null) {
            photoEditor.clearAllViews();
            NDESEditorView.getSource().setImageBitmap(myBitmap);
            saveImage("filterApplied");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retry the pending save after returning from the app settings screen
        if (requestCode == NDES_Constant.settingsRequestCode
                && ContextCompat.checkSelfPermission(this, NDES_Constant.permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            saveImage(saveMode);
        }
        // The request code check above ignores any other result, which still reaches the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NDES_Constant.permissionRequestCode) {
            // isOk becomes non-null only if every result is granted. For example, {GRANTED,
            // DENIED} sets it to 1 and then back to null before the break, and an empty array
            // leaves it null.
            Integer isOk = null;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    isOk = null;
                    break;
                }
                isOk = 1;
            }
            if (isOk != null) {
                saveImage(saveMode);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(NDES_FinalActivity.this, NDES_Constant.permissions[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(NDES_FinalActivity.this, NDES_Constant.permissions[1])) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.need_storage_permission));
                builder.setMessage(getString(R.string.suit_need_storage_permission));
                builder.setPositiveButton(getString(R.string.grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(NDES_FinalActivity.this, NDES_Constant.permissions, NDES_Constant.permissionRequestCode);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (view != null) {
                NDESUtils.showSnackbar(view, getString(R.string.unable_to_get_permission));
            } else {
                NDESUtils.showToast(getString(R.string.unable_to_get_permission));
            }
        }
    }

    @Override
    protected void onResume() {
        // Grids are rebuilt on every return to this screen, for example after coming back from the
        // cartoon or frame editors.
        resetHeaders();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The interstitial and the pending ad-dialog step are released before the activity goes,
        // so neither calls into a finished activity.
        if (fb_interstitialAd != null) {
            fb_interstitialAd.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    /**
     * Wraps the bitmap in a clip art view with a new id, records it in NDESClipArts and
     * overlayViews, and adds it to the editor as an image view.
     */
    private void addClipArt(NDES_JSONResponse.ClipArtEntity ca, Bitmap bm) {
        final NDES_ClipArt clipArt = new NDES_ClipArt(this, layoutSizer);
        clipArt.bind(ca, bm, NDES_Constant.sticker, "");
        clipArt.setId(++nextViewId);
        NDESClipArts.add(clipArt);

        photoEditor.addViewToParent(clipArt, NDES_ViewType.IMAGE);
        photoEditor.overlayViews.add(clipArt);

        clipArt.setOnClipArtListner(new NDES_ClipArt.OnClipArtListener() {
            @Override
            public void onSelect(View caller) {

            }

            @Override
            public void onClose(View caller) {
                ((ViewGroup) caller.getParent()).removeView(caller);

                // The overlay ids are unique, so at most one entry matches and is removed.
                if (photoEditor.overlayViews.size() > 0) {
                    for (int i = 0; i < photoEditor.overlayViews.size(); i++) {
                        if (photoEditor.overlayViews.get(i).getId() == caller.getId()) {
                            photoEditor.overlayViews.remove(i);
                        }
                    }
                }
            }
        });
        clipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a clip art draws it above the other overlays.
                clipArt.bringToFront();
            }
        });
    }


    /**
     * Creates a text overlay with a new id, makes it the selected one, and records it in
     * NDESTextArtViews and overlayViews.
     */
    private void addTextArt(NDES_JSONResponse.TextArtEntity ta, String text, int flag, int txtColor, Typeface typeface) {
        final NDES_TextArtView textArtView = new NDES_TextArtView(this, layoutSizer);
        // When flag is 2 the text colour is forced to transparent and txtColor is ignored;
        // addTextArt is only called here with flag 1, so new text always takes the chosen colour.
        textArtView.bind(ta, text, flag == 2 ? getResources().getColor(android.R.color.transparent) : txtColor, typeface, flag);
        textArtView.setId(++nextViewId);
        NDESTextArtViews.add(textArtView);

        // A newly added text becomes the selected overlay until another one is tapped.
        selectedViewId = nextViewId;

        photoEditor.addViewToParent(textArtView, NDES_ViewType.IMAGE);
        photoEditor.overlayViews.add(textArtView);

        textArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping a text overlay makes its id the selected one.
                selectedViewId = v.getId();

            }
        });
        textArtView.setOnTextArtListener(new NDES_TextArtView.OnTextArtListener() {
            @Override
            public void onClose(View caller) {
                // Closing a text removes only its overlayViews entry here; NDESTextArtViews keeps
                // the view.
                if (photoEditor.overlayViews.size() > 0) {
                    for (int i = 0; i < photoEditor.overlayViews.size(); i++) {
                        if (photoEditor.overlayViews.get(i).getId() == caller.getId()) {
                            photoEditor.overlayViews.remove(i);
                        }
                    }
                }
            }

            @Override
            public void onEdit(View caller, String text, int color, Typeface typeface) {
                // The edit dialog opens prefilled with the current text, colour and typeface; on
                // confirm the same colour is passed for both colour arguments of applyText, and
                // any Exception is ignored.
                NDES_AddTextDialog.showEditDialog(NDES_FinalActivity.this, text, color, typeface).setOnTextConfirmListener(new NDES_AddTextDialog.OnTextConfirmListener() {
                    @Override
                    public void onTextConfirmed(String text, int color, Typeface typeface) {
                        try {
                            textArtView.applyText(text, color, typeface, color);
                        } catch (Exception o) {

                        }

                    }
                });
            }
        });
    }
}
