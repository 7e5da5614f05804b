package common.cookie

import android.webkit.CookieManager

/**
 * Made when a WebView is set up: lets the app's WebViews keep the cookies the web pages set, so a
 * page's session survives between loads.
 */
class CookieHelper {
    init {
        CookieManager.getInstance().setAcceptCookie(true)
    }
}
