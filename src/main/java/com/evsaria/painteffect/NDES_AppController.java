/*
 * Application subclass that starts the push-notification and ad SDKs when the process starts,
 * keeps a static handle to itself for getInstance, and stores a first-run flag in private shared
 * preferences.
 */
package com.evsaria.painteffect;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.OneSignal;

public class NDES_AppController extends Application {

    SharedPreferences mPrefs;
    private static NDES_AppController mInstance;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
    @Override
    public void onCreate() {
        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        AudienceNetworkAds.buildInitSettings(this).initialize();
        AdSettings.addTestDevice("22554bc5-e111-42f2-915c-e39ad89a4a84");


        super.onCreate();
        mInstance = this;
        // Mode 0 is MODE_PRIVATE; mPrefs stays null until onCreate runs, so the first-run methods
        // need onCreate to have run first.
        mPrefs= getApplicationContext().getSharedPreferences("myAppPrefs", 0);
    }
//methods to set and check that app run for first time or next
    public boolean getFirstRun() {
        // Returns true until setRunned has stored false.
        return mPrefs.getBoolean("firstRun", true);
    }
    public void setRunned() {
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putBoolean("firstRun", false);
        // commit writes synchronously, so the flag is saved before setRunned returns.
        ed.commit();
    }
   public static synchronized NDES_AppController getInstance() {
        return mInstance;
    }



}
