/*
 * The dialog's whole content is an indeterminate ProgressBar on a transparent window, so only the
 * spinner shows.
 */
package com.bririlin.jintian.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加載中的轉圈對話框
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches don't close it; the back key still can, since cancelable stays at its
        // default.
        setCanceledOnTouchOutside(false);
    }
}
