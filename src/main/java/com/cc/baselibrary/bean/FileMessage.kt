/*
 * Nullable message envelope whose no-argument constructor leaves all four fields null; only body
 * is reassignable.
 */
package com.cc.baselibrary.bean

data class FileMessage(
    var body: Body?,
    val from: From?,
    val sess: Sess?,
    val type: Int?
) {
    constructor() : this(null, null, null, null)
}
