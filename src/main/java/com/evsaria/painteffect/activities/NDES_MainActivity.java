/*
 * Start screen with two buttons: one opens the system picker for any image, the other starts
 * NDES_FolderActivity. On creation it requests the storage permissions listed in NDES_Constant
 * when NDES_Utils reports they are missing. A picked image comes back through onActivityResult,
 * which copies its bytes into a PNG-named file in the app folder. That file's path is then stored
 * in the static NDES_Constant.selectedImagePath, with no intent extra, before NDES_FinalActivity
 * is started.
 */
package com.evsaria.painteffect.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.evsaria.painteffect.R;
import com.evsaria.painteffect.utils.NDES_Constant;
import com.evsaria.painteffect.utils.NDES_Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Start screen: pick a photo to edit, or open the saved pictures.
 */
public class NDES_MainActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to tell this picker's result apart from any other
     * result.
     */
    private static final int PICK_IMAGE_REQUEST = 301;
    private NDES_Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_main);
        utils = new NDES_Utils(this);

        // Asks only when a permission is missing; both buttons are wired whatever the answer turns
        // out to be.
        if (!utils.hasStoragePermission()) {
            ActivityCompat.requestPermissions(this, NDES_Constant.permissions, NDES_Constant.permissionRequestCode);
        }

        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        });

        findViewById(R.id.btn_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NDES_MainActivity.this, NDES_FolderActivity.class));
            }
        });
    }

    /**
     * The picked picture is copied as it is into the edited file, which the editor then opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results of other requests, cancelled picks and results that carry no URI.
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The name is the same for every pick, so each new pick overwrites the previous copy
        // whatever format the picked image has.
        File edited = new File(utils.getApkFolderPath() + NDES_Constant.edited + ".png");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(edited)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream;
            // try-with-resources closes both streams, also when a read or write fails.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // On any copy failure the editor is not opened, and the path stays as it was.
            utils.showToast(getString(R.string.something_went_wrong));
            return;
        }
        NDES_Constant.selectedImagePath = edited.getPath();
        startActivity(new Intent(this, NDES_FinalActivity.class));
    }
}
