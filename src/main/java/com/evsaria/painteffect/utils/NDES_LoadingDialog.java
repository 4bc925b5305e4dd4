/*
 * Shows a title-less dialog with a transparent background and the ndes_waitdialog layout over the
 * given activity, and dismisses it later. startLoadingDialog must run before dismissDialog, which
 * otherwise meets a null dialog.
 */
package com.evsaria.painteffect.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.evsaria.painteffect.R;

public class NDES_LoadingDialog {

    private Dialog dialog;
    private Activity activity;

    public NDES_LoadingDialog(Activity act) {
        this.activity = act;
    }

    public void startLoadingDialog() {
        // Creates a new dialog on each call, so dismissDialog closes only the latest one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ndes_waitdialog);
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
