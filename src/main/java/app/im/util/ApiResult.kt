/*
 * Holds an HTTP status plus mutable error and result text; success is true only when the status is
 * 200.
 */
package app.im.util

data class ApiResult(
    val httpCode: Int,
    var lastErrorMessage: String = "",
    var lastErrorCode: String = "",
    var resultInfo: String = ""
) {
    val success: Boolean
        get() = httpCode == 200

    override fun toString(): String =
        "Res(httpCode=$httpCode, lastErrorMessage=$lastErrorMessage, lastErrorCode=$lastErrorCode, resultInfo=$resultInfo)"
}
