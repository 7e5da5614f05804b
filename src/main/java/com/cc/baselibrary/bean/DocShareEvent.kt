/*
 * Immutable wrapper around a single message string, compared and hashed by value.
 */
package com.cc.baselibrary.bean

data class DocShareEvent(
    val message: String
)
