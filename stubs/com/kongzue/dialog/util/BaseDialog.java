// Stand-in for Kongzue DialogV3's com.kongzue.dialog.util.BaseDialog: the dialog handed to the
// button listeners.
package com.kongzue.dialog.util;

public abstract class BaseDialog {
}
