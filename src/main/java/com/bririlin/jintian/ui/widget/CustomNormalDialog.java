/*
 * Builds a title-less dialog with a title, a message and two buttons through a fluent Builder. The
 * setters only store texts and listeners. create(), or a subclass's create(), then passes a fresh
 * dialog and a layout to fill(), which binds the stored values to views found by fixed ids. Any
 * layout given to fill() must therefore contain dialog_title, dialog_message, dialog_positive and
 * dialog_negative.
 */
package com.bririlin.jintian.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bririlin.jintian.driver.R;

/**
 * 標題、內容和兩個按鈕的對話框。按鈕只運行它的監聽器，關閉對話框由監聽器決定。
 */
public class CustomNormalDialog extends Dialog {

    public CustomNormalDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Protected so that subclass builders can construct their own dialog type with the same
         * context.
         */
        protected Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Uses the dialog_normal layout; subclasses override this to swap in their own dialog
         * class and layout while still reusing fill().
         */
        public CustomNormalDialog create() {
            CustomNormalDialog dialog = new CustomNormalDialog(context);
            fill(dialog, R.layout.dialog_normal);
            return dialog;
        }

        /** Sets the layout, the texts and the buttons' listeners of the dialog. */
        protected void fill(final Dialog dialog, int layout) {
            // Must come before setContentView, because the platform rejects window feature
            // requests once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            // A transparent window background means only the layout's own drawing shows, without
            // the platform's default dialog background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);

            // The text is copied now, but the anonymous listener reads the builder's listener
            // field only when clicked. A later setPositiveButton therefore changes what this
            // button runs while leaving its text as it was.
            Button positiveButton = dialog.findViewById(R.id.dialog_positive);
            positiveButton.setText(positiveButtonText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            // Wired the same way as the positive button, reporting BUTTON_NEGATIVE to the listener
            // read from the builder at click time.
            Button negativeButton = dialog.findViewById(R.id.dialog_negative);
            negativeButton.setText(negativeButtonText);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
    }
}
