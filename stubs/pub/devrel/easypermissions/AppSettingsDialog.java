// Stand-in for pub.devrel.easypermissions.AppSettingsDialog (EasyPermissions library): a dialog
// that sends the user to this app's system settings page to grant permissions there.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

public class AppSettingsDialog {
    private final Activity activity;
    private final String title;
    private final String rationale;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        rationale = builder.rationale;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started with startActivity, so nothing comes back; EasyPermissions opens
                        // the settings page for a result under DEFAULT_SETTINGS_REQ_CODE, which
                        // reaches the calling activity's onActivityResult.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String title = "需要权限";
        private String rationale = "没有所需的权限，此功能无法使用。请在应用设置中开启权限。";

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
