// Stand-in for Kongzue DialogV3's com.kongzue.dialog.interfaces.OnDialogButtonClickListener:
// a dialog button's click; returning true keeps the dialog open, false closes it.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
