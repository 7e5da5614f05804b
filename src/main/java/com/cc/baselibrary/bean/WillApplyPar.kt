/*
 * Holds one participant's pending application; isApplying defaults to false unless given.
 */
package com.cc.baselibrary.bean

data class WillApplyPar(
    var parId: String,
    var name: String,
    var platform: String,
    var applyType: ApplyType,
    var isApplying: Boolean = false
)
