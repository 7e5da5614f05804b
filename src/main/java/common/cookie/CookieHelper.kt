package common.cookie

import android.webkit.CookieManager

/**
 * Makes the app's WebViews keep the cookies their pages set.
 */
class CookieHelper {
    init {
        CookieManager.getInstance().setAcceptCookie(true)
    }
}
