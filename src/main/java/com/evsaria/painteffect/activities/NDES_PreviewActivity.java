/*
 * Shows a saved image whose path arrives as the launching intent's data URI, with an ad banner
 * added to a container and loaded on creation, then released when the screen is destroyed.
 */
package com.evsaria.painteffect.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.evsaria.painteffect.R;

import java.io.File;

public class NDES_PreviewActivity extends AppCompatActivity {
    LinearLayout FB_AdContainer;
    public String pathSaved;
    private AdView fb_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndes_preview);

        FB_AdContainer = findViewById(R.id.fb_banner_container);
        // The ad unit id comes from a string resource, and the banner is 50 dp high.
        fb_banner =  new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        FB_AdContainer.addView(fb_banner);
        fb_banner.loadAd();

        ImageView ivshare = findViewById(R.id.ivsharephoto);
        Intent i = getIntent();
        // The intent must carry data; only its path part is used, turned into an absolute file
        // path for the image view.
        pathSaved = new File(i.getData().getPath()).getAbsolutePath();
        ivshare.setImageURI(Uri.parse(pathSaved));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner's resources before the activity goes away.
        if (fb_banner != null) {
            fb_banner.destroy();
        }
        super.onDestroy();
    }
}
