// Stand-in for io.rong.imlib.model.UserInfo (RongCloud IM SDK): a chat peer's name and portrait.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
