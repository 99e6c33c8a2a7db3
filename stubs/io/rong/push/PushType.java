// Stand-in for io.rong.push.PushType (RongCloud push SDK): the push channel of a notification.
// No push channel exists here, so it has no values.
package io.rong.push;

public enum PushType {
}
