package app.core.executor;

public class ExecutorHolder {

    public static volatile TaskExecutor instance = null;

    /**
     * A pool that is shut down, even one still draining, is replaced with a new pool.
     */
    public static TaskExecutor getInstance() {
        if (instance == null || instance.isShutdown()) {
            synchronized (ExecutorHolder.class) {
                if (instance == null || instance.isShutdown()) {
                    instance = new TaskExecutor("CacheExecutor", -1);
                }
            }
        }

        return instance;
    }
}
