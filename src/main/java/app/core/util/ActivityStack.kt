/*
 * Keeps a process-wide stack of activities in push order, so the activity pushed last counts as
 * the top; callers push and remove activities themselves.
 */
package app.core.util

import android.app.Activity
import java.util.Stack

object ActivityStack {
    var activityStack: Stack<Activity>? = Stack()

    fun getTopActivity(): Activity? {
        return if (activityStack!!.isEmpty()) {
            null
        } else activityStack!!.get(activityStack!!.size - 1)
    }

    fun push(activity: Activity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }

    fun remove(activity: Activity?) {
        if (null != activity) {
            activityStack!!.remove(activity)
        }
    }

    /**
     * Matches on the simple class name only, so classes with the same name in different packages
     * count as a match.
     */
    fun containsClassName(className: String): Boolean {
        activityStack?.forEach { activity ->
            if (activity.javaClass.simpleName == className) {
                return true
            }
        }
        return false
    }
}
