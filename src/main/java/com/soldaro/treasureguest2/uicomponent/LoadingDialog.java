/*
 * A ProgressDialog in the Theme_Light_LoadingDialog style that replaces the stock content with the
 * dialog_loading layout and shows one message line in it.
 */
package com.soldaro.treasureguest2.uicomponent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.soldaro.treasureguest2.R;

public class LoadingDialog extends ProgressDialog {

    /**
     * Held until onCreate inflates the layout and copies it into messageView.
     */
    private String mMessage;
    private TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Theme_Light_LoadingDialog);
        this.mMessage = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        messageView = this.findViewById(R.id.tv_loading_dialog);
        messageView.setText(mMessage);
    }

    /**
     * Updates the stored message and the TextView, and a null message shows as empty text.
     * messageView is looked up in onCreate, so the dialog must have been created first.
     */
    public void setMessage(String msg) {
        mMessage = msg;
        messageView.setText(mMessage == null ? "" : msg);
    }
}
