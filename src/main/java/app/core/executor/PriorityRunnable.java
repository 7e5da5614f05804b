/*
 * Runnable base that carries a thread priority, which TaskExecutor applies while the task runs.
 */
package app.core.executor;

public abstract class PriorityRunnable implements Runnable {

    public int priority = Thread.NORM_PRIORITY;

    public int getPriority() {
        return priority;
    }
}
