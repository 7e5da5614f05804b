/*
 * Gson model for one dialling-code entry, mapping the JSON keys "cn", "en", "phone_code" and
 * "abbreviation" to these properties.
 */
package com.mobile.cc.model

import com.google.gson.annotations.SerializedName

data class AreaCode(
        @SerializedName("cn")
        val name:String,
        @SerializedName("en")
        val englishName:String,
       @SerializedName("phone_code")
        val areaCode:String,
        @SerializedName("abbreviation")
        var abbreviation:String


)
