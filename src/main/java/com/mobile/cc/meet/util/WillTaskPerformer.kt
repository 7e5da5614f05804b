/*
 * Runs OperatingTask objects off the main thread and reports each outcome on RxBus from the main
 * thread. execute wraps the task in a deferred Observable, so run happens on an io thread only
 * once it is subscribed. A new observer for each call posts ON_NEXT_ACTION with the task, or
 * ON_ERROR_ACTION if run throws. Every subscription is kept in one CompositeDisposable until
 * dispose clears it.
 */
package com.mobile.cc.meet.util

import com.cc.baselibrary.util.LogUtil
import com.mobile.cc.meet.event.Action
import app.core.util.RxBus
import app.im.util.OperatingTask
import app.meet.event.ActionTask
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WillTaskPerformer private constructor() {
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    var tag: String = this.javaClass.simpleName

    fun execute(task: OperatingTask) {
        // defer holds back runTask until subscribeOn has moved the work onto an io thread; calling
        // runTask directly would run the task on the caller's thread.
        val observable = Observable.defer { runTask(task) }
        val observer = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(createObserver())
        // Kept so that dispose can cancel tasks that have not yet finished or delivered.
        disposables.add(observer)
    }

    private fun runTask(task: OperatingTask): ObservableSource<OperatingTask> {
        // An exception thrown here inside defer goes to onError, not to the caller of execute.
        task.run()
        return Observable.just(task)
    }

    fun dispose() {
        // clear disposes the current subscriptions but leaves the container usable, so later
        // execute calls still work.
        disposables.clear()
    }

    private fun createObserver(): io.reactivex.observers.DisposableObserver<OperatingTask> {
        return object : io.reactivex.observers.DisposableObserver<OperatingTask>() {
            override fun onComplete() {
                LogUtil.writeLog(tag, "WillTaskPerformer is onCompleted")
            }

            override fun onNext(task: OperatingTask) {
                RxBus.getInstance().post(ActionTask(Action.ON_NEXT_ACTION, task))
                LogUtil.writeLog(tag, "WillTaskPerformer.onNext($task)")
            }

            override fun onError(e: Throwable) {
                // The error event carries only the action, not the task that failed.
                RxBus.getInstance().post(ActionTask(Action.ON_ERROR_ACTION))
                e.printStackTrace()
                LogUtil.writeLog(tag, "WillTaskPerformer.onError(${e.message})")
            }
        }
    }

    companion object {
        /**
         * Built on the first getInstance call, with locking so that threads calling at the same
         * time share one instance.
         */
        private val instance: Lazy<WillTaskPerformer> =
                lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WillTaskPerformer() }

        fun getInstance(): WillTaskPerformer {
            return instance.value
        }
    }
}
