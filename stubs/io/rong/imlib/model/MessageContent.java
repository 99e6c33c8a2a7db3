// Stand-in for io.rong.imlib.model.MessageContent (RongCloud IM SDK): the body of a message, with
// an optional extra string (the app's messages carry JSON there).
package io.rong.imlib.model;

public abstract class MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
