package app.web.bridge

interface ShareCallback {
    val shareTitle: String
    fun onShareStart()
    fun onShareCancel()
    val shareUrl: String
    fun onShareResult(code: Int, result: String?)
}
