// Stand-in for io.rong.push.notification.PushNotificationMessage (RongCloud push SDK): a pushed
// notification; no push channel exists here, so none is ever made.
package io.rong.push.notification;

public class PushNotificationMessage {
}
