package com.cc.baselibrary.bean

/**
 * A visitor registration as JSON: {"user":{"user":..,"passwd":..,"name":..}}.
 */
data class VisitorInfo(var user: User? = null) {
    data class User(var user: String? = null, var passwd: String? = null, var name: String? = null)
}
