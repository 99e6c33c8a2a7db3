// Stand-in for io.rong.push.notification.PushMessageReceiver (RongCloud push SDK). No push service
// exists here (messages arrive in-process through RongIMClient), so no broadcast carries a push
// notification and onReceive has nothing to hand on.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);
}
