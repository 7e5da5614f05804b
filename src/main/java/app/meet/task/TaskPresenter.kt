/*
 * Listens for ActionTask events on RxBus from construction until dispose and handles each one on
 * the Android main thread. An httpCode of 200 triggers local follow-up work for participant
 * removal and mute-all. Any other code shows a tip for that operation through the TaskView and
 * writes a log line. The presenter passes itself to the view through accept before subscribing.
 */
package app.meet.task

import app.core.util.RxBus
import app.im.util.OperatingTask
import app.im.util.removeParticipantFromInfo
import modules.meet.core.conf.data.WillTask
import app.im.util.setUserGroupProperty
import conference.ui.ConferenceState
import app.meet.event.ActionTask
import com.mobile.cc.meet.conf.participant.data.ParsRep
import com.cc.baselibrary.arouter.IMService
import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.R
import com.mobile.cc.meet.conf.data.TaskOperating
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

//任务处理Presenter
class TaskPresenter(var view: TaskView) : TaskLifecycle {
    private var disposable: Disposable? = null
    private var eventSubscription: Disposable? = null
    private val simpleName: String

    init {
        //进行Dispose的绑定，用来进行生命周期的管理
        view.accept(this)
        // Until dispose cancels this subscription, every ActionTask posted to RxBus reaches
        // handleTaskEvent.
        eventSubscription = RxBus.getInstance().toObservable(ActionTask::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { action: ActionTask  ->
                handleTaskEvent(this@TaskPresenter, action)
            }
        simpleName = this::class.java.simpleName
    }

    private fun handleTaskEvent(presenter: TaskPresenter, willTaskEvent: ActionTask) {
        val task = willTaskEvent.task
        // Only httpCode 200 counts as delivered; MUTE_ALL still branches on isSucceeded inside
        // this path.
        if (task.result.httpCode == 200) {//App层面的回执
            when (task.operating) {//任务主体
                TaskOperating.REMOVE_PARTICIPANT -> {
                    // A REMOVE_PARTICIPANT task must be a WillTask, or this cast throws
                    // ClassCastException.
                    removeParticipantFromInfo((task as WillTask).target)
                }
                TaskOperating.MUTE_ALL -> {//设置参会人能否解禁麦克风
                    setUserGroupProperty(
                        IMService.UserGroupPropertiesType.AUDIO,
                        if (task.isSucceeded) 1 else 0
                    )
                    if (task.isSucceeded) {
                        ParsRep.getJoinedList()
                            ?.forEach { participant -> participant.showAppliedAudio = false }
                        val repository = ParsRep
                        // Posting the current list back notifies observers of the showAppliedAudio
                        // flags that were changed in place just above.
                        repository.getJoinedLiveData().postValue(repository.getJoinedLiveData().value)
                    }
                }
                else -> {}
            }
        } else {
            presenter.showFailureTip(task)
            LogUtil.writeLog(
                presenter.getTag(),
                task.operating.toString() + "失败:" + task.result
            )
        }
    }

    private fun showFailureTip(task: OperatingTask) {
        val failureTip = when (task.operating) {
            TaskOperating.REMOVE_PARTICIPANT -> R.string.remove_par_failure
            TaskOperating.MUTE -> R.string.retry_later
            // The wording follows ConferenceState.allAudioActive at the moment of failure.
            TaskOperating.MUTE_ALL -> if (ConferenceState.allAudioActive) R.string.mute_room_failure else R.string.unMute_room_failure
            else -> null
        }
        // Other operations get no tip but are still logged.
        failureTip?.let {
            view.showTip(it)

        }
    }

    fun getTag() = simpleName

    override fun dispose() {
        eventSubscription?.dispose()
        disposable?.dispose()
    }
}
