/*
 * Runs Runnable tasks on a shared scheduled thread pool, with an optional delay and serialization
 * by key. schedule submits a task at once unless another scheduled task with the same key is
 * listed; in that case the task waits in pendingTasks without being submitted. When a keyed task
 * finishes, finish unlists it and schedules the first waiting task with that key, so tasks that
 * share a key run one after another. Access to the list is guarded by the TaskScheduler class
 * monitor, which both the synchronized schedule and finish hold.
 */
package app.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskScheduler {

    /**
     * Sized at twice the processor count; as a ScheduledExecutorService it supports the delayed
     * path of submitWithDelay.
     */
    public static final Executor pool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    /**
     * Holds tagged or keyed tasks, both submitted and waiting; only submitted ones block later
     * tasks with the same key.
     */
    public static final List<ScheduledTask> pendingTasks = new ArrayList<>();
    /**
     * Holds the key of the task running on the current thread, cleared again in finish.
     */
    public static final ThreadLocal<String> currentTag = new ThreadLocal<>();

    public static Executor executor;

    static {
        executor = pool;
    }


    public static ThreadLocal getThreadTag() {
        return currentTag;
    }

    public static List getPendingTasks() {
        return pendingTasks;
    }

    public static ScheduledTask takePendingTask(String key) {
        return TaskScheduler.removePending(key);
    }

    // A task whose key is already scheduled waits in the pending list until that one finishes.
    public static synchronized void schedule(ScheduledTask task) {
        Future<?> future = null;
        if (ScheduledTask.keyOf(task) == null || !hasPending(ScheduledTask.keyOf(task))) {
            ScheduledTask.setScheduled(task, true);
            future = submitWithDelay(task, ScheduledTask.delayOf(task));
        }

        // Tasks with neither tag nor key are never listed, and a task the executor has already
        // started is not added. A waiting task is listed with a null future.
        if (ScheduledTask.tagOf(task) != null || ScheduledTask.keyOf(task) != null) {
            if (!ScheduledTask.runningOf(task).get()) {
                ScheduledTask.setFuture(task, future);
                pendingTasks.add(task);
            }
        }
    }

    /**
     * Only entries marked scheduled count, so waiting duplicates do not block one another; key
     * must be non-null.
     */
    public static boolean hasPending(String key) {
        for (Iterator<ScheduledTask> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
            ScheduledTask next = iterator.next();
            if (ScheduledTask.isScheduled(next) && key.equals(ScheduledTask.keyOf(next))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes and returns the first listed task with this key, whether submitted or waiting, or
     * null if none.
     */
    public static ScheduledTask removePending(String key) {
        List list = pendingTasks;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (key.equals(ScheduledTask.keyOf((ScheduledTask) list.get(i)))) {
                return (ScheduledTask) list.remove(i);
            }
        }
        return null;
    }

    /**
     * Base class for work units: a subclass implements doWork and passes itself to schedule. The
     * static accessors below expose its fields to TaskScheduler.
     */
    public static abstract class ScheduledTask implements Runnable {
        public AtomicBoolean running;

        public String tag;
        public String key;
        public long delayMillis;
        public long fireTimeMillis;
        public Future<?> future;
        public boolean scheduled;

        /**
         * A tag or key equal to "" stays null, and a delay of zero or less leaves delayMillis and
         * fireTimeMillis at 0, meaning run at once.
         */
        public ScheduledTask(String tag, long delayInMillis, String key) {
            running = new AtomicBoolean();
            if (!"".equals(tag)) {
                this.tag = tag;
            }
            if (delayInMillis > 0L) {
                delayMillis = delayInMillis;
                fireTimeMillis = System.currentTimeMillis() + delayMillis;
            }
            if (!"".equals(key)) {
                this.key = key;
            }
        }

        public static String keyOf(ScheduledTask task) {
            return task.key;
        }

        public static boolean setScheduled(ScheduledTask task, boolean scheduled) {
            task.scheduled = scheduled;
            return scheduled;
        }

        public static long delayOf(ScheduledTask task) {
            return task.delayMillis;
        }

        public static String tagOf(ScheduledTask task) {
            return task.tag;
        }

        public static AtomicBoolean runningOf(ScheduledTask task) {
            return task.running;
        }

        public static Future setFuture(ScheduledTask task, Future future) {
            task.future = future;
            return future;
        }

        public static boolean isScheduled(ScheduledTask task) {
            return task.scheduled;
        }

        public abstract void doWork();

        /**
         * For a tagged or keyed task it clears the thread's key, unlists this task and then
         * schedules the next waiting task with the same key.
         */
        public final void finish() {
            if (tag != null || key != null) {
                TaskScheduler.getThreadTag().set(null);
                synchronized (TaskScheduler.class) {
                    TaskScheduler.getPendingTasks().remove(this);
                    if (key != null) {
                        ScheduledTask takePendingTask = TaskScheduler.takePendingTask(key);
                        if (takePendingTask != null) {
                            if (takePendingTask.delayMillis != 0) {
                                // A follower with a delay gets only the time left until its own
                                // fireTimeMillis, clamped at 0. Example: a fire
                                // time 300 ms ahead gives 300, and one already passed gives 0.
                                takePendingTask.delayMillis = Math.max(0L, takePendingTask.fireTimeMillis - System.currentTimeMillis());
                            }
                            schedule(takePendingTask);
                        }
                    }

                }
            }
        }

        @Override
        public void run() {
            // getAndSet makes doWork run at most once per instance. Only IllegalArgumentException
            // is caught, but finish runs in every case.
            if (!running.getAndSet(true)) {
                try {
                    TaskScheduler.getThreadTag().set(key);
                    doWork();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        }
    }

    /**
     * A positive delay needs a ScheduledExecutorService or throws IllegalArgumentException.
     * Otherwise an ExecutorService gets submit, and any other Executor gets execute and a null
     * future.
     */
    public static Future<?> submitWithDelay(Runnable runnable, long delayMillis) {
        if (delayMillis > 0) {
            Executor executor = TaskScheduler.executor;
            if (executor instanceof ScheduledExecutorService) {
                return ((ScheduledExecutorService) executor).schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
            }
            throw new IllegalArgumentException("The executor set does not support scheduling");
        }
        Executor executor = TaskScheduler.executor;
        if (executor instanceof ExecutorService) {
            return ((ExecutorService) executor).submit(runnable);
        }
        executor.execute(runnable);
        return null;
    }
}
