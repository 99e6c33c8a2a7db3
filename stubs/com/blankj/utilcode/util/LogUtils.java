// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.LogUtils: writes the given values to
// android.util.Log at error level, tagged with the calling class.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void e(Object... contents) {
        StringBuilder text = new StringBuilder();
        for (Object content : contents) {
            if (text.length() > 0) text.append(' ');
            text.append(content);
        }
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        Log.e(className.substring(className.lastIndexOf('.') + 1), text.toString());
    }
}
