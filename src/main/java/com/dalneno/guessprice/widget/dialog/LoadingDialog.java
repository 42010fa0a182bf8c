/*
 * Dialog whose whole content is one padded TextView built in code; setMessage changes its text
 * before or after the dialog is shown.
 */
package com.dalneno.guessprice.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        messageView = new TextView(context);
        // setPadding takes pixels, so this is 48 px on every side regardless of screen density.
        messageView.setPadding(48, 48, 48, 48);
        setContentView(messageView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
