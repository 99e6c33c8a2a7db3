// Stand-in for ImmersionBar's com.gyf.immersionbar.OnNavigationBarListener: told when the
// navigation bar is shown (true) or hidden (false).
package com.gyf.immersionbar;

public interface OnNavigationBarListener {
    void onNavigationBarChange(boolean show);
}
