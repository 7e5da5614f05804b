/*
 * Three constants telling complete, next and error actions apart, with no behaviour.
 */
package com.mobile.cc.meet.event

enum class Action {
    ON_COMPLETE_ACTION, ON_NEXT_ACTION, ON_ERROR_ACTION;
}
