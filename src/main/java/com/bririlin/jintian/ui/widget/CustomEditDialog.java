/*
 * Builds the plain dialog with an added text field. create() lets the parent builder fill the
 * shared views, then keeps the field so getEtInput() can read the typed text later, for example
 * inside a button listener.
 */
package com.bririlin.jintian.ui.widget;

import android.content.Context;
import android.widget.EditText;

import com.bririlin.jintian.driver.R;

/**
 * 帶輸入框的對話框，輸入的文字由 Builder.getEtInput() 取得。按鈕只運行它的監聽器，關閉對話框由監聽器決定。
 */
public class CustomEditDialog extends CustomNormalDialog {

    public CustomEditDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomNormalDialog.Builder {
        private EditText etInput;

        public Builder(Context context) {
            super(context);
        }

        /** 輸入框的文字；create() 之後才可調用 */
        public String getEtInput() {
            return etInput.getText().toString();
        }

        @Override
        public CustomEditDialog create() {
            CustomEditDialog dialog = new CustomEditDialog(context);
            fill(dialog, R.layout.dialog_edit);
            // Looked up after fill(), because the field only exists once fill() has set the
            // content view.
            etInput = dialog.findViewById(R.id.dialog_input);
            return dialog;
        }
    }
}
