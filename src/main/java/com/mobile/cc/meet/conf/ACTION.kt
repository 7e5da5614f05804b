/*
 * Enumerates five action kinds; declaration order fixes each constant's ordinal.
 */
package com.mobile.cc.meet.conf

enum class ACTION {
    DEFAULT,
    CLOSE,
    OPEN,
    RESET,
    FORCE_RESET;
}
