/*
 * Builds the FileProvider authority string by appending ".provider" to the running app's package
 * name.
 */
package app.avatar;

import android.content.Context;

/**
 * FileProvider-authorities 中配置的值
 */
public class AuthorityHelper {
    /**
     * 返回包名加".provider"
     *
     * @param context
     * @return
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
