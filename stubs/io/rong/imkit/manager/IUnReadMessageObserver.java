// Stand-in for io.rong.imkit.manager.IUnReadMessageObserver (RongCloud IM kit): told the unread
// total of the conversation types it was registered for, on registering and on every change.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
