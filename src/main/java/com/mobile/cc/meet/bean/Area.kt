/*
 * Holds a region's position and size, each stored as a string.
 */
package com.mobile.cc.meet.bean

data class Area(
        val height: String,
        val left: String,
        val top: String,
        val width: String
)
