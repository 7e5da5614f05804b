package app.core.executor;

public class ExecutorHolder {

    public static TaskExecutor instance = null;

    /**
     * A pool that is shut down but still draining is returned as is; it is replaced only once it
     * has fully terminated.
     */
    public static TaskExecutor getInstance() {
        if (instance == null || instance.isShutdown()) {
            synchronized (ExecutorHolder.class) {
                if (instance == null || instance.isTerminated()) {
                    instance = new TaskExecutor("CacheExecutor", -1);
                }
            }
        }

        return instance;
    }
}
