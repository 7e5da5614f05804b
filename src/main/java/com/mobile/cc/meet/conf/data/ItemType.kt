/*
 * Declares four item kinds as plain constants with no attached data.
 */
package com.mobile.cc.meet.conf.data

enum class ItemType {
    NOUSE,ADD,LOCAL,FILE
}
