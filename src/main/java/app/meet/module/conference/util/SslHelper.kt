package app.meet.module.conference.util

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

/**
 * TLS settings the conference client connects with: the platform's trust store and hostname check.
 */
object SslHelper {
    lateinit var sslContext: SSLContext
        private set
    lateinit var hostnameVerifier: HostnameVerifier
        private set

    fun init() {
        sslContext = SSLContext.getInstance("TLS").apply { init(null, null, null) }
        hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
    }
}
