/*
 * Drives a WebView that shows the call page at ConferenceState.sipHostUrl and bridges it both
 * ways. Setup in init configures the view and installs clients that track errors and progress in
 * hasError, progress and loadStatus. It then loads the page and subscribes to RxBus events that
 * either reload the page or call page functions through callJsFunction with JSON arguments. The
 * page calls back into JsBridge, exposed as CallObject, which turns participant updates into
 * WillParticipant objects for ParsRep. dispose ends the bus subscriptions, and nothing else here
 * stops them.
 */
package app.im.util

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData

import com.cc.baselibrary.bean.CallParticipantData
import com.cc.baselibrary.bean.CallParticipantEvent
import com.cc.baselibrary.bean.CallPhoneNumber
import com.cc.baselibrary.bean.WillParticipant
import com.cc.baselibrary.util.LogUtil
import com.cc.baselibrary.util.isChineseLocale
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.mobile.cc.meet.bean.JavaScriptArgParCallParticipantBean
import com.mobile.cc.meet.bean.JavaScriptArgParInfoBean
import com.mobile.cc.meet.conf.ConferencePresenter
import com.mobile.cc.meet.conf.participant.host.not_join.ParNotJoinedFragment
import com.mobile.cc.meet.util.WebLoadStatus

import com.mobile.cc.meet.conf.participant.data.ParsRep
import app.core.util.JsonUtils
import app.core.util.RxBus
import app.meet.task.WebViewProvider
import app.state.AvailableState
import com.cc.baselibrary.bean.WebRefresh
import conference.ui.ConferenceState
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Loads ConferenceState.sipHostUrl into iCallView's WebView. Sends RxBus events to page functions
 * as JSON and reports load state through loadStatus.
 */
class CallWebPresenter(val iCallView: WebViewProvider) {
    private val webView: WebView
    var tag: String
    /**
     * Set by dealError and cleared in onPageStarted; while it is true, onPageFinished neither
     * sends partInfo nor posts FINISH.
     */
    private var hasError = false
    /**
     * Last value from onProgressChanged, from 0 to 100; reset to 0 on each page start and read by
     * dealError.
     */
    private var progress = 0
    /**
     * Posted LOADING on page start, FINISH after a clean finish, and ERROR on early failures or
     * lost network; postValue allows posting from any thread.
     */
    private val loadStatus = MutableLiveData<WebLoadStatus>()
    /**
     * Holds the five bus subscriptions made in init, all ended together by dispose.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        tag = javaClass.simpleName
        webView = iCallView.getWebView()

        Handler(Looper.getMainLooper())

        webView.settings.run {
            javaScriptEnabled = true
            // With no cache, each load and reload fetches the page from the network.
            cacheMode = WebSettings.LOAD_NO_CACHE
            // Remote debugging of WebView content is switched on only for debuggable builds on
            // KitKat or newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (webView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            ) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Log.e(tag, "onPageFinished and url is : $url")
                if (!hasError) {
                    // Type is 1 when the providing view is ParNotJoinedFragment, matched by simple
                    // class name, and 2 for any other provider.
                    val type =
                        if (iCallView.javaClass.simpleName == ParNotJoinedFragment::class.java.simpleName
                        ) 1 else 2
                    val par = JavaScriptArgParInfoBean(ConferenceState.isHost, type)
                    // The page language follows isChineseLocale: zh-CN if true, otherwise en-US.
                    if (isChineseLocale())
                        par.lang = "zh-CN"
                    else par.lang = "en-US"
                    sendPartInfo(
                        Gson().toJson(
                            par
                        )
                    )
                    loadStatus.postValue(WebLoadStatus.FINISH)
                }
                super.onPageFinished(view, url)

            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                dealError("$errorCode , $description")
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // A failed icon or image is no failure of the page.
                if (request?.isForMainFrame == true) dealError("${error?.errorCode} , ${error?.description}")

            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // HTTP errors on the main frame count as load failures; the message holds the
                // response data and the status code.
                if (request?.isForMainFrame == true) dealError("${errorResponse?.data} , ${errorResponse?.statusCode}")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.e(tag, "onPageStarted url is: $url")
                // Each new load starts clean, so an error from an earlier attempt does not block
                // the next partInfo and FINISH.
                hasError = false
                progress = 0
                loadStatus.postValue(WebLoadStatus.LOADING)
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress = newProgress
                Log.e(tag, "onProgressChanged($newProgress)")
            }
        }
        // The first load starts here, before the bus subscriptions below exist.
        loadMeetingUrl()
        // Page scripts reach JsBridge under the name CallObject.
        webView.addJavascriptInterface(JsBridge(this), "CallObject")

        disposables.add(RxBus.getInstance().toObservable(AvailableState::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                Log.e(tag, "WillNetworkEvent网络变化 : ${it.available}")
                // Regained network reloads the page, which resets state through onPageStarted;
                // lost network only posts ERROR and leaves the page as it is.
                if(it.available){
                    loadMeetingUrl()
                }else{
                    loadStatus.postValue(WebLoadStatus.ERROR)
                }
            },
                {
                    it.printStackTrace()
                    LogUtil.writeLog(tag, it.message)
                })
        )

        // Bus code 1000 carries a list whose elements are cast to CallPhoneNumber; each becomes a
        // party built from name, number and 0, and the whole list goes to callParticipant as one
        // JSON object.
        disposables.add(RxBus.getInstance()
            .toObservableByCode(
                1000,
                ArrayList::class.java
            ).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                //添加参与者通知

                val par = JavaScriptArgParCallParticipantBean()
                for (element in it) {
                    val person = element as CallPhoneNumber
                    val bean = JavaScriptArgParCallParticipantBean.PartiesBean(
                        person.name,
                        person.number,
                        0
                    )
                    par.parties.add(bean)
                }

                val s = Gson().toJson(par)
                sendCallParticipant(s)
            }
        )

        disposables.add(
            RxBus.getInstance().toObservable(CallParticipantEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Each event's data string is passed unchanged as the JSON argument of the
                    // matching page function; other types are ignored.
                    when (it.type) {

                        CallParticipantEvent.Type.CANCEL_CALL -> sendCancelCall(it.data)
                        CallParticipantEvent.Type.HANGUP -> sendHangUp(it.data)
                        CallParticipantEvent.Type.MUTE -> sendPartMute(it.data)
                        CallParticipantEvent.Type.MODIFY_NAME -> sendModifyName(it.data)
                        else -> {}
                    }
                }
        )

        disposables.add(RxBus.getInstance().toObservable(String::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Only the string equal to roomStatusChangedTag acts here; other strings on the bus
                // are ignored.
                if (it == ConferencePresenter.roomStatusChangedTag) sendRoomStatus()
            })

        disposables.add(RxBus.getInstance().toObservable(WebRefresh::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Reloading runs onPageStarted and onPageFinished again, so partInfo is sent again
                // after a clean load.
                webView.reload()
            })
    }

    /**
     * Ends all bus subscriptions; the WebView, its clients and the CallObject bridge stay in
     * place.
     */
    fun dispose() {
        disposables.dispose()
    }

    private fun loadMeetingUrl() {
        webView.loadUrl(ConferenceState.sipHostUrl)
    }

    /**
     * Logs the message with a frame from the current stack and the current progress. Only a
     * failure before progress reaches 100 marks the load as failed: at progress 60, hasError
     * becomes true and ERROR is posted, while at 100 the error is only logged.
     */
    private fun dealError(errmsg: String) {
        LogUtil.writeLog(
            tag,
            "${Thread.currentThread().stackTrace[4]}" + " -- dealError($errmsg)" + " --$progress%"
        )
        if (progress < 100) {
            hasError = true
            loadStatus.postValue(WebLoadStatus.ERROR)
        }
    }

    /**
     * javascript:partInfo(json)
     */
    fun sendPartInfo(json: String) {
        callJsFunction("partInfo", json)
    }

    /**
     * 以 JSON 字面量作为参数调用页面函数，参数须为完整的 JSON
     */
    private fun callJsFunction(function: String, json: String) {
        // Round-tripping through JsonParser and Gson rewrites the argument as serialized JSON
        // before it goes into the script; for example, a json of {"a": 1} for partInfo yields
        // partInfo({"a":1}). A JsonParseException is logged and no script runs.
        val arg = try {
            Gson().toJson(JsonParser().parse(json))
        } catch (e: JsonParseException) {
            LogUtil.writeLog(tag, "javascript>$function : invalid argument")
            return
        }
        // The result callback is empty, so any value the page function returns is discarded.
        webView.evaluateJavascript("javascript:$function($arg)") {}
    }

    /**
     * 添加参与人，JavaScriptArgParCallParticipantBean转json
     */
    fun sendCallParticipant(json: String) {
        callJsFunction("callParticipant", json)
        LogUtil.writeLog(tag, "javascript>callParticipant : $json")

    }

    /**
     * javascript:phoneRoomStatus('active')
     * javascript:phoneRoomStatus('inactive')
     */
    private fun sendRoomStatus() {
        // The argument is a fixed string, not JSON, so it is written straight into the script URL.
        val isActive = ConferenceState.allAudioActive
        if (isActive)
            webView.loadUrl("javascript:phoneRoomStatus('active')")
        else {
            webView.loadUrl("javascript:phoneRoomStatus('inactive')")
        }
        LogUtil.writeLog(tag, "javascript>phoneRoomStatus(isActive : $isActive)")
    }

    /**
     * 与会人静音
     */
    fun sendPartMute(patString: String) {
        callJsFunction("partMuteHandel", patString)
    }

    fun sendHangUp(patString: String) {
        callJsFunction("hangUpParticipant", patString)
    }

    fun sendCancelCall(par: String) {
        callJsFunction("cancelCallParticipant", par)
    }

    private fun sendModifyName(data: String) {
        callJsFunction("motifyName", data)
    }


    class JsBridge(val presenter: CallWebPresenter) {
        val tag = this.javaClass.simpleName

        @android.webkit.JavascriptInterface
        fun phoneMeetEnd() {
            // WebView calls must run on the main thread, so the reload is posted to the view.
            presenter.webView.post {
                LogUtil.writeLog(tag, "phoneMeetEnd(),loadURL${ConferenceState.sipHostUrl}")
                presenter.loadMeetingUrl()
            }
        }

        /**
         * 获取云端的语音状态
         */
        @android.webkit.JavascriptInterface
        fun getCloudVRoomStatus(): String {
            // Answers the page synchronously with 'active' or 'inactive', taken from
            // ConferenceState.allAudioActive.
            val str =
                if (ConferenceState.allAudioActive)
                    "active"
                else "inactive"
            LogUtil.writeLog(tag, "JavascriptInterface>getCloudVRoomStatus:$str")
            return str
        }

        @JavascriptInterface
        fun onDataLoaded(data: String) {
            Log.d(tag, "onDataLoaded: $data ")
        }

        @JavascriptInterface
        fun onUnJoinedChange(data: String) {
            Log.d(tag, "onUnJoinedChange:${data}")
            val participantData = JsonUtils.fromJson(
                data,
                CallParticipantData::class.java
            )
            // A missing part returns at the filter below, so par!! is not null.
            val par = participantData?.data?.part
            // 虚拟主持人和名称含 net 的与会人不处理
            if (par == null || par.partyName == "虚拟主持人" || par.partyName?.contains("net") == true) {
                return
            }
            // The party becomes a CALL participant marked not joined and is passed to
            // ParsRep.updateNotJoined with its event string, or an empty one when the data has
            // none.
            val person = WillParticipant()
            person.participantType = WillParticipant.ParticipantType.CALL
            person.isNotJoined = true
            person.name = par!!.partyName
            person.callParticipant = par
            person.platform = "call"

            ParsRep.updateNotJoined(person, participantData?.data?.event ?: "")
        }

        @JavascriptInterface
        fun onJoinedChange(data: String) {
            Log.d(tag, "onJoinedChange: $data")
            // When parsing gives null, par is null and the method returns below.
            val participantData = JsonUtils.fromJson(data,CallParticipantData::class.java)
            var par = participantData?.data?.part
            // 虚拟主持人和名称含 net 的与会人不处理
            if (par == null || par.partyName == "虚拟主持人" || par.partyName?.contains("net") == true) {
                return
            }
            val person = WillParticipant()
            person.participantType = WillParticipant.ParticipantType.CALL
            person.isNotJoined = false
            person.name = par!!.partyName
            person.callParticipant = par
            person.platform = "call"
            // A muteStatus of 0 means audio is available; any other value, such as 1, marks it
            // unavailable.
            if (par.muteStatus == 0) {
                person.audioStatue = WillParticipant.AVState.AVAILABLE
            } else {
                person.audioStatue = WillParticipant.AVState.UNAVAILABLE
            }

            // Joined updates go to updateJoined, with an empty event string when the data has
            // none.
            ParsRep.updateJoined(person, participantData?.data?.event ?: "")
        }
    }
}
