/*
 * Holds three boolean flags, endShare, back and statusbar, each defaulting to true.
 */
package com.mobile.cc.meet.bean

class HiddenAttr {
    var endShare = true
    var back = true
    var statusbar = true
}
