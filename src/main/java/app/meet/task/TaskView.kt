/*
 * The view side of TaskPresenter: it receives the presenter through accept and shows
 * string-resource tips.
 */
package app.meet.task

import androidx.annotation.StringRes
import app.constants.ValueCallback2

//抽象接口
interface TaskView : ValueCallback2<TaskLifecycle> {
    fun showTip(@StringRes strRes: Int)
}
