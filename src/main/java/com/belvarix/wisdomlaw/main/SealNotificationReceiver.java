/*
 * Push receiver for the Rong push library. Its arrival and click callbacks both return false
 * without reading the message.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 自定义推送消息处理 Receiver。
 * 当收到消息的时候，会调用到该类的函数。
 */
public class SealNotificationReceiver extends PushMessageReceiver {

    /**
     * Context, push type and message are all ignored here.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return false;
    }
}
