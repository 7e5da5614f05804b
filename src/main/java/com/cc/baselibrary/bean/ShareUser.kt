/*
 * Two required identifiers plus two optional strings that default to null.
 */
package com.cc.baselibrary.bean

data class ShareUser(val cid:String,
                     val uid: String,
                     val appId: String? = null,
                     val userName: String? = null) {
    /**
     * Null optionals render as the text "null" through string templates.
     */
    override fun toString(): String {
        return "ShareUser(cid=$cid, uid=$uid, appId=$appId, userName=$userName)"
    }

}
