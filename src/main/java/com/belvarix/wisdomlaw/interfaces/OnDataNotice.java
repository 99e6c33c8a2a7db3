package com.belvarix.wisdomlaw.interfaces;

/**
 * Tells a screen that its data changed on the server; callers override upData and call super.
 */
public class OnDataNotice {
    public void upData() {
    }
}
