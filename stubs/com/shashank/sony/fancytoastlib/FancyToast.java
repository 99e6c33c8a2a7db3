// Stand-in for FancyToast (com.shashank.sony.fancytoastlib.FancyToast): shows the text as a short
// plain Toast; the type only picks the styled look of the original, which this stand-in omits.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;

    public static void showToast(Context context, CharSequence message, int type, boolean androidIcon) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
