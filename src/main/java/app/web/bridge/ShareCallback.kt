package app.web.bridge

interface ShareCallback {
    fun getShareTitle(): String
    fun onShareStart()
    fun onShareCancel()
    fun getShareUrl(): String
    fun onShareResult(code: Int, result: String?)
}
