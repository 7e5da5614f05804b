/*
 * Immutable pair of a name and a number string, both required.
 */
package com.cc.baselibrary.bean

data class CallPhoneNumber(
    val name: String,
    val number: String
)
