package app.avatar

import android.content.Context
import app.core.util.LocalSettings
import com.cc.baselibrary.BaseApplication
import com.mobile.cc.R

/**
 * Server addresses of the app. The location server is kept as "host:port" in the local settings
 * (SetServerAddrActivity stores it through MeetUrlBuilder); until one is stored, the default from
 * the resources is used. The web pages, file upload, update check and meeting services are all
 * reached on that host and port: over https for port 443, over http otherwise.
 */
object ServerUrlConfig {
    private const val KEY_LOCATION_SERVER = "location_server"

    /**
     * "scheme://host:port" of the current location server, with no trailing slash. Empty until
     * the first applyLocationServer.
     */
    @Volatile
    private var serverUrl = ""

    private val context: Context
        get() = BaseApplication.application

    fun getLocationServer(): String =
        LocalSettings.getStringOr(context, KEY_LOCATION_SERVER, context.getString(R.string.default_location_server))

    /**
     * Rebuilds the URLs from the location server; "server.example:443" gives
     * "https://server.example:443".
     */
    fun applyLocationServer() {
        val server = getLocationServer().trim()
        serverUrl = (if (server.endsWith(":443")) "https://" else "http://") + server
    }

    // On a network change and after a login the stored server may have been changed meanwhile.
    fun refresh() = applyLocationServer()

    fun reload() = applyLocationServer()

    fun getServerUrl(): String {
        if (serverUrl.isEmpty()) applyLocationServer()
        return serverUrl
    }

    /**
     * Base of the web pages, ending with '/'.
     */
    fun getBaseUrl() = getServerUrl() + "/"

    fun getPolicyUrl() = getBaseUrl() + "policy"

    fun getTermsUrl() = getBaseUrl() + "terms"

    /**
     * Format string of the meeting control page: room id, user name, token, sid and language.
     */
    fun getMeetControlUrl() = getBaseUrl() + "meetControl/%s?name=%s&token=%s&sid=%s&lang=%s"

    val checkUpdate: String
        get() = getServerUrl() + "/update/check"

    object MeetUrlBuilder {
        /**
         * Stores the new location server ("host:port") and rebuilds the URLs from it.
         */
        @JvmStatic
        fun setServerAddress(address: String) {
            LocalSettings.putString(context, KEY_LOCATION_SERVER, address)
            applyLocationServer()
        }
    }
}
