/*
 * Carries one mutable on/off flag, with value equality and copy from the data class.
 */
package com.cc.baselibrary.bean

data class DocShareAnnotation(
    var enable: Boolean
)
