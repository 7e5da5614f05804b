/*
 * Wraps a java.util.concurrent ExecutorService and picks its kind from a size hint: 1 or 2 gives a
 * fixed pool of that size, and any other value (ExecutorHolder passes -1) gives an unbounded
 * cached pool. Threads come from an inner factory that names them prefix[n], for example
 * CacheExecutor[1], CacheExecutor[2]. Before handing a task to the pool, submit and execute pass
 * it through withPriority, so a PriorityRunnable runs at its own priority and the reused thread
 * gets its old priority back afterwards. Submission failures, such as a rejection after shutdown,
 * are logged and swallowed rather than thrown.
 */
package app.core.executor;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class  TaskExecutor {

    /**
     * Simple name of the runtime class, so a subclass logs under its own name.
     */
    public final String TAG = this.getClass().getSimpleName();

    public class NamedThreadFactory implements ThreadFactory {

        public String namePrefix = "JJExecutorThread";

        /**
         * Per-factory counter starting at 1, so each pool numbers its threads from 1
         * independently.
         */
        public AtomicInteger counter = new AtomicInteger(1);

        public NamedThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, namePrefix + "[" + counter.getAndIncrement() + "]");
            int priority = Thread.NORM_PRIORITY;
            // Pool threads start at NORM_PRIORITY; a PriorityRunnable's priority is applied while it runs (see withPriority).
            if (r instanceof PriorityRunnable) {
                priority = ((PriorityRunnable)r).getPriority();
            }
            thread.setPriority(priority);
            return thread;
        }
    }

    public ExecutorService executor = null;
    public NamedThreadFactory threadFactory = null;

    public TaskExecutor(String tag, int maxCount) {
        // A null tag falls back to the default prefix, so thread names never start with "null".
        this.threadFactory = new NamedThreadFactory(tag != null ? tag : "JJExecutorThread");
        // Example: maxCount 2 gives a two-thread fixed pool, while 0, -1 or 5 all give a cached
        // pool that grows as needed.
        if (maxCount > 0 && maxCount < 3) {
            this.executor = Executors.newFixedThreadPool(maxCount, threadFactory);
        } else {
            this.executor = Executors.newCachedThreadPool(threadFactory);
        }
    }

    /**
     * ExecutorHolder checks this to decide when to build a replacement pool.
     */
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    public boolean isTerminated() {
        return executor.isTerminated();
    }

    /**
     * Plain Runnables pass through unchanged, and only a PriorityRunnable is wrapped.
     */
    private Runnable withPriority(final Runnable run) {
        if (!(run instanceof PriorityRunnable)) {
            return run;
        }
        return new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                // The priority is saved first because pool threads are reused, and the finally
                // block restores it even if the task throws.
                int old = thread.getPriority();
                thread.setPriority(((PriorityRunnable) run).getPriority());
                try {
                    run.run();
                } finally {
                    thread.setPriority(old);
                }
            }
        };
    }

    /**
     * The returned Future tracks the wrapper, so it completes when the wrapped task finishes; null
     * means the pool refused the task.
     */
    public Future<?> submit(Runnable run) {
       try {
           Future future = executor.submit(withPriority(run));
           return future;
       } catch (Exception e) {
           Log.e(TAG, e.getMessage(), e);
           return null;
       }
    }

    /**
     * Fire-and-forget form of submit: a rejection is only logged, and the caller gets no sign of
     * it.
     */
    public void execute(Runnable run) {
       try {
           executor.execute(withPriority(run));
       } catch (Exception e) {
           Log.e(TAG, e.getMessage(), e);
       }
    }
}
