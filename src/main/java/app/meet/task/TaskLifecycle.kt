/*
 * A single teardown hook; TaskPresenter implements it to end its event subscription.
 */
package app.meet.task

interface TaskLifecycle {
    fun dispose()//专门的生命周期管理
}
