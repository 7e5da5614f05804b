/*
 * Mutable update-check holder; strings start null and integers start at zero.
 */
package com.mobile.cc.model

class UpdateResult {


     var retcode: String? = null
     var versionName: String? = null
     var versionCode :Int = 0
     var mustUpdate :Int= 0
     var downLoadUrl:String? = null

}
