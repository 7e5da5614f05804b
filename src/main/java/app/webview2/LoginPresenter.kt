/*
 * Starts a login through the LoginManager singleton and reports its outcome to a ShareCallback
 * view. The presenter registers itself as a listener on construction and stays registered until
 * unregister is called.
 */
package app.webview2

import android.util.Log
import app.core.util.RxBus
import app.message.LoginManager
import app.web.bridge.ShareCallback
import com.cc.baselibrary.bean.LoginResult

class LoginPresenter(iLoginView: ShareCallback) : LoginManager.LoginListener {
    private var view: ShareCallback? = iLoginView

    fun startLogin(capturePos: Int) {
        view!!.onShareStart()
        LoginManager.getInstance().login(
            view!!.getShareTitle(),
            view!!.getShareUrl(),
            capturePos
        )
    }

    fun unregister() {
        LoginManager.getInstance().removeListener(this)
    }

    override fun onLoginResult(result: Int, msg: String?) {
        Log.d("LoginPresenter", "HandleLogin : $result")
        if (result == 10001) {
            view!!.onShareCancel()
        } else {
            // these results are not reported to the view
            if (result == 1003 ||
                result == 1002 ||
                result == 2001 && LoginManager.getInstance()
                    .isLoggedIn()
            ) {
                // Because && binds tighter than ||, 1003 and 1002 always return here while 2001
                // returns only when already logged in; 2001 while logged out still reaches the
                // view.
                return
            }
            // Every other result, whatever its value, posts LoginResult(false) before the view is
            // told.
            RxBus.getInstance().post(LoginResult(false))
            view!!.onShareResult(result, msg)
        }
    }

    override fun onLoginRemove() {

    }

    override fun onSignOut() {

    }

    init {
        LoginManager.getInstance().addListener(this)
    }
}
