/*
 * Holds a context and a TextView so that a single init() call copies the view's current text to
 * the system clipboard and confirms it with a short toast.
 */
package com.bririlin.jintian.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 把 TextView 的文字複製到剪貼板
 */
public class CopyButtonLibrary {

    private Context context;
    private TextView textView;

    public CopyButtonLibrary(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    /** Copies right away; the callers call it from their copy button's click. */
    public void init() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read at call time, so edits made after construction are copied too; "text"
        // is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
        Toast.makeText(context, "已複製", Toast.LENGTH_SHORT).show();
    }
}
