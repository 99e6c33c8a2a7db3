// Stand-in for Kongzue DialogV3's com.kongzue.dialog.v3.MessageDialog: an AppCompat AlertDialog
// with the given title, message, OK and cancel buttons; a button closes it unless its listener
// returns true.
package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private AlertDialog dialog;
    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;

    public static MessageDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, null)
                .setNegativeButton(cancelButton, null)
                .show();
        messageDialog.bind(DialogInterface.BUTTON_POSITIVE, true);
        messageDialog.bind(DialogInterface.BUTTON_NEGATIVE, false);
        return messageDialog;
    }

    /** The listener is read at click time, since callers set it after show. */
    private void bind(int which, final boolean ok) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDialogButtonClickListener listener = ok ? okListener : cancelListener;
                if (listener == null || !listener.onClick(MessageDialog.this, v)) dialog.dismiss();
            }
        });
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
