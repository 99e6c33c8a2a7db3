// Stand-in for com.umeng.socialize.media.UMWeb (Umeng share SDK): a web page to share. Nothing is
// ever sent (see ShareAction), so the content is not kept.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
