/*
 * Carries one notification in independent fields set through a no-argument object, so a sender
 * fills only the fields it needs.
 */
package com.belvarix.wisdomlaw.entity;

//消息
public class MessageEvent {
    /**
     * downLoadPro and event start at -1 rather than 0, so -1 reads as not set; the booleans start
     * false and recyclerUpDown at 0.
     */
    private int downLoadPro=-1;
    private boolean downLoadEnd;
    private int event=-1;

    /**
     * Public as well as exposed through its getter and setter, so it can be changed directly
     * without the setter.
     */
    public int recyclerUpDown;

    private boolean isOtherDownloadEnd;

    public int getDownLoadPro() {
        return downLoadPro;
    }

    public void setDownLoadPro(int downLoadPro) {
        this.downLoadPro = downLoadPro;
    }

    public boolean isDownLoadEnd() {
        return downLoadEnd;
    }

    public void setDownLoadEnd(boolean downLoadEnd) {
        this.downLoadEnd = downLoadEnd;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getRecyclerUpDown() {
        return recyclerUpDown;
    }

    public void setRecyclerUpDown(int recyclerUpDown) {
        this.recyclerUpDown = recyclerUpDown;
    }

    public boolean isOtherDownloadEnd() {
        return isOtherDownloadEnd;
    }

    public void setOtherDownloadEnd(boolean otherDownloadEnd) {
        isOtherDownloadEnd = otherDownloadEnd;
    }
}
