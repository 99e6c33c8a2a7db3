// Stand-in for com.umeng.socialize.media.UMImage (Umeng share SDK): an image to share, from a
// local file or a URL. Nothing is ever sent (see ShareAction), so the content is not kept.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, String url) {
    }
}
