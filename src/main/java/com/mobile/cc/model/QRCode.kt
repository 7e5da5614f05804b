/*
 * Data class grouping four non-null strings, compared by value.
 */
package com.mobile.cc.model

data class QRCode(
        val D: String,
        val K: String,
        val U: String,
        val L: String
)
