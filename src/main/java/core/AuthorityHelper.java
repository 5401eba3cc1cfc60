package core;

import android.content.Context;

/**
 * Authority of the sticker content provider; it must start with the package name.
 */
public class AuthorityHelper {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".stickercontentprovider";
    }
}
