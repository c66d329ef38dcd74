/*
 * Runs Task runnables on a shared thread pool, optionally after a delay, and keeps a static list
 * of tasks that have a name or unique key so that tasks sharing a key run one after another.
 * enqueueTask submits a task only when no scheduled task with the same key is in the list;
 * otherwise the task is only stored and waits. When a task's run ends, finish removes it, pulls
 * the earliest waiting task with the same key, shortens that task's delay against the deadline and
 * enqueues it. enqueueTask and finish guard the list with the class lock; isTaskScheduled and
 * removeTask take no lock of their own.
 */
package com.lanmefen.international.trimer_international.videotrimerInternational.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundExecutor {
    /**
     * The pool has twice as many threads as there are processors, for example 8 on a 4-core
     * device, and it is a ScheduledExecutorService, so delayed submission works.
     */
    public static final Executor threadPool = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    public static final List<Task> tasks = new ArrayList<>();

    /**
     * For holding key of which task is currently running. Useful for checking if a particular
     * task is running.
     */
    public static final ThreadLocal<String> currentTaskKey = new ThreadLocal<>();

    /**
     * This can be reassigned. submitTask checks its type on every call, so a plain Executor
     * accepts only tasks with no delay and yields no Future.
     */
    public static Executor executor = threadPool;

    public static ThreadLocal getCurrentTaskKey() {
        return currentTaskKey;
    }

    public static List getTasks() {
        return tasks;
    }

    /**
     * Removes a {@link Task} that corresponds to the given key from the queue, and returns the
     * task, or {@code null} if it could not be found.
     */
    public static Task pollTask(String uniqueKey) {
        return removeTask(uniqueKey);
    }

    /**
     * A delay above zero needs a ScheduledExecutorService or an IllegalArgumentException is
     * thrown. A delay of zero or below runs the task as soon as a thread is free.
     */
    public static Future<?> submitTask(Runnable runnable, long delayInMs) {

        // Schedule <Task>.
        Future<?> future = null;

        if (delayInMs > 0) {
            // With delay.
            if (!(executor instanceof ScheduledExecutorService)) {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
            future = ((ScheduledExecutorService) executor).schedule(runnable, delayInMs, TimeUnit.MILLISECONDS);
        } else if (executor instanceof ExecutorService) {
            // Without delay.
            future = ((ExecutorService) executor).submit(runnable);
        } else {
            // A plain Executor returns nothing, so the caller gets a null future here.
            executor.execute(runnable);
        }

        return future;
    }

    public static void enqueueTask(Task task) {
        synchronized (BackgroundExecutor.class) {
            // The future stays null when a scheduled task with the same key already exists. In
            // that case the task is only stored, and a later finish resubmits it.
            Future<?> future = null;
            // Check if the unique Task already be scheduled before.
            if (Task.getUniqueKey(task) == null || !isTaskScheduled(Task.getUniqueKey(task))) {
                // Set scheduled flag.
                Task.setScheduled(task, true);
                // Schedule Task.
                future = submitTask(task, Task.getDelay(task));
            }
            // Waiting for starts to run.
            if ((Task.getName(task) != null || Task.getUniqueKey(task) != null) && !Task.getStartedFlag(task).get()) {
                // Tasks with neither a name nor a key are never stored, and their finish returns
                // early. A task that has already started is not stored either.
                Task.setFuture(task, future);
                tasks.add(task);
            }
        }
    }


    /**
     * Tells us if the unique Task has been scheduled before.
     *
     * @param uniqueKey the task id.
     */
    public static boolean isTaskScheduled(String uniqueKey) {
        // Only tasks whose scheduled flag is set count, so waiting tasks with the same key do not
        // block a resubmit. A null uniqueKey would throw, which is why enqueueTask checks the key
        // first.
        for (Task task : tasks) {
            if (Task.isScheduled(task) && uniqueKey.equals(Task.getUniqueKey(task))) {
                return true;
            }
        }
        return false;
    }

    public static Task removeTask(String uniqueKey) {
        // Returns the first match in list order, which is the earliest stored task with that key.
        // A null key throws.
        final int size = tasks.size();
        for (int i = 0; i < size; i++) {
            if (uniqueKey.equals(Task.getUniqueKey(tasks.get(i)))) {
                return tasks.remove(i);
            }
        }
        return null;
    }


    public static abstract class Task implements Runnable {

        /**
         * Set by run's getAndSet so the body executes at most once, even if the task is submitted
         * twice.
         */
        public AtomicBoolean started = new AtomicBoolean();

        public String name;

        public long delay;

        /**
         * The wall-clock time at which the delay runs out. It stays 0 when the delay is zero or
         * below.
         */
        public long deadline;
        /**
         * The flag determines whether the Task is scheduled before.
         */
        public boolean scheduled;
        // For unique task.
        public String uniqueKey;

        public Future<?> future;

        /**
         * An empty name or key is treated as absent and leaves the field null, so such a task is
         * not tracked by key.
         */
        public Task(String name, long delay, String uniqueKey) {
            if (!"".equals(name))
                this.name = name;
            if (delay > 0) {
                this.delay = delay;
                this.deadline = System.currentTimeMillis() + delay;
            }
            if (!"".equals(uniqueKey))
                this.uniqueKey = uniqueKey;
        }

        public abstract void execute();

        public static String getUniqueKey(Task task) {
            return task.uniqueKey;
        }

        public static boolean isScheduled(Task task) {
            return task.scheduled;
        }

        public static boolean setScheduled(Task task, boolean scheduled) {
            task.scheduled = scheduled;
            return task.scheduled;
        }

        public static Future<?> setFuture(Task task, Future<?> future) {
            task.future = future;
            return task.future;
        }

        public static long getDelay(Task task) {
            return task.delay;
        }

        public static String getName(Task task) {
            return task.name;
        }

        public static AtomicBoolean getStartedFlag(Task task) {
            return task.started;
        }

        @Override
        public void run() {
            // Returns at once if another thread or an earlier submission already ran this task.
            if (started.getAndSet(true))
                return;
            try {
                // The thread-local lets code inside execute read the key it runs under.
                getCurrentTaskKey().set(uniqueKey);
                execute();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }

        public final void finish() {
            if (name == null && uniqueKey == null)
                return;

            getCurrentTaskKey().set(null);
            synchronized (BackgroundExecutor.class) {
                // This task is removed first, so pollTask finds the next waiting task with the key
                // and not this one.
                getTasks().remove(this);
                if (uniqueKey != null) {
                    Task task = pollTask(uniqueKey);
                    if (task != null) {
                        // The remaining delay is measured against this finished task's deadline.
                        // For example, a deadline 5000 ms after creation and a finish at 3000 ms
                        // gives a delay of 2000; once the deadline has passed, the delay becomes
                        // 0.
                        if (task.delay != 0)
                            task.delay = Math.max(0, deadline - System.currentTimeMillis());
                        // enqueueTask re-enters the class lock already held here. The polled task
                        // was never marked scheduled, so it is submitted now.
                        enqueueTask(task);
                    }
                }
            }

        }
    }
}
