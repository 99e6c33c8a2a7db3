// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.header.MaterialHeader: a spinning
// progress circle that SmartRefreshLayout shows at the top while it refreshes.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.ProgressBar;

public class MaterialHeader extends ProgressBar {
    public MaterialHeader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    /** This header draws no wave, so only false (what the app asks for) is honoured. */
    public MaterialHeader setShowBezierWave(boolean show) {
        return this;
    }
}
