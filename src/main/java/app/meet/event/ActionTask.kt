/*
 * Pairs an Action with an OperatingTask; task stays unset after the one-argument constructor.
 */
package app.meet.event

import app.im.util.OperatingTask
import com.mobile.cc.meet.event.Action

class ActionTask(acton: Action) {
    lateinit var task: OperatingTask

    constructor(acton: Action, task: OperatingTask) : this(acton) {
        this.task = task
    }
}
