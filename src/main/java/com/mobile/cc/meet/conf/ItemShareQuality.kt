/*
 * Lists three share-quality modes: automatic, quality-first and fluency-first.
 */
package com.mobile.cc.meet.conf

enum class ItemShareQuality {

    SHARE_AUTO,

    SHARE_QUALITY_PREFER,

    SHARE_FLUENCY_PREFER,

    ;
}
