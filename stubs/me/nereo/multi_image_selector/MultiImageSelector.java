// Stand-in for me.nereo.multi_image_selector.MultiImageSelector (MultiImageSelector library):
// opens MultiImageSelectorActivity for a result; the chosen paths come back in the string list
// extra MultiImageSelectorActivity.EXTRA_RESULT.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Gathers the camera and count options and starts MultiImageSelectorActivity for a result, sending
 * single() as a limit of one.
 */
public class MultiImageSelector {
    private boolean showCamera = true;
    private int count = 9;
    private boolean single;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector single() {
        single = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, single ? 1 : count);
        activity.startActivityForResult(intent, requestCode);
    }
}
