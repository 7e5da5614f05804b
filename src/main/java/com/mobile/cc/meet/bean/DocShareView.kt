/*
 * Holds the optional hidden-button settings for a document share view.
 */
package com.mobile.cc.meet.bean

class DocShareView {
    var hideBtn:HiddenAttr ?= null
}
