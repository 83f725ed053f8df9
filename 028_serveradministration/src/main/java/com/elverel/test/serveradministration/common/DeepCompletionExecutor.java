package com.elverel.test.serveradministration.common;

import com.google.common.base.Throwables;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for running a task until deep completion. In practice, this means running a task and
 * all tasks that it submits until there are no more additional tasks.
 *
 * This uses a standard FixedThreadPool to execute the tasks.
 *
 * The first-encountered error will be propagated up and further errors are ignored. Any tasks
 * that are added after an exception has been encountered will be ignored.
 *
 * Unchecked throwables are rethrown as they are; checked throwables are wrapped in a
 * RuntimeException before being handed to the enclosing thread.
 */
class DeepCompletionExecutor {

    /** The slf4j logger */
    private static Logger s_logger = LoggerFactory.getLogger(DeepCompletionExecutor.class);

    /**
    * The thread pool in which the work is executed
    */
    private ExecutorService m_executor;

     /**
     * Used as a barrier to hold the main thread open while the task trees are traversed
     */
    private final Object m_lock = new Object();

    /**
     * Prevents this class from being used after runUntilDeepCompletion() has been called
     *
     * This is a primitive boolean that must be accessed only from within a synchronized block on
     * m_lock.
     */
    private boolean m_isStarted = false;

    /**
     * Since our task tree will repeatedly go from 0 to some value and back, we need an atomic way
     * to determine when the tree is complete. We cannot just use the fact that the queue is empty
     * because it may start empty if an enclosing thread hasn't yet had time to add a new job.
     *
     * This is a primitive int that must be accessed only from within a synchronized block on
     * m_lock.
     */
    private int m_tasks = 0;

    /**
     * Catches any exceptions and errors that the thread has encountered
     *
     * This is a reference to a Throwable that must be accessed only from within a synchronized
     * block on m_lock.
     */
    private Throwable m_throwable = null;

    /**
     * Inititializes necessary variables. Uses a FixedThreadPool that is created with a number of
     * threads equal to the number of logical processors (if more than 1) or 2 as a minimum.
     */
    public DeepCompletionExecutor() {
        int logicalCoresCount = Runtime.getRuntime().availableProcessors();
        // At least two threads even on a single-core machine, e.g. 1 core gives 2 threads, 8 cores
        // give 8.
        int threadCount = Math.max(logicalCoresCount, 2);
        m_executor = Executors.newFixedThreadPool(threadCount);
        s_logger.info("Created a FixedThreadPool executor with [{}] threads", threadCount);
    }

    /**
     * Runs the initial task
     *
     * @TRACE Trace logging supported, any tasks added and removed are reported with the new number
     * of tasks.
     *
     * @param task The initial task
     */
    public void runUntilDeepCompletion(Runnable task) {
        synchronized (m_lock) {

            // Single use: a second call throws, because the pool is shut down at the end of the
            // first.
            if (m_isStarted) {
                throw new IllegalStateException("The executor has already been started.");
            }

            s_logger.info("Starting execution of the initial task");

            // Set before submit(), which refuses to run unless the executor has been started.
            m_isStarted = true;

            // The counter is raised while this lock is held, so the wait loop below sees at least
            // one task before any task can finish.
            submit(task);

            try {

                // Keep the thread open unless we have an error
                while (m_tasks > 0 && m_throwable == null) {
                    // wait() releases m_lock, letting workers decrement the count and notify. The
                    // loop re-checks after each wake, so spurious wakeups are harmless.
                    m_lock.wait();
                }

            } catch (InterruptedException ex) {

                // An interrupt falls through to shutdown without restoring the interrupt flag; any
                // recorded error is still rethrown below.
                s_logger.error("Thread interrupted. Attempting cleanup.");

            }

            s_logger.debug("Shutting down inner executor");

            // Once an error is recorded, this shutdown makes later nested submits fail with
            // RejectedExecutionException, which the catch block then ignores.
            m_executor.shutdown();
        }
        // We have to wait for the shutdown to actually complete, so wait outside of the lock.
        waitForInnerExecutorShutdown();

        // Assert the absence of an error
        if (m_throwable != null) {

            // Rethrow unchecked throwables as they are
            Throwables.throwIfUnchecked(m_throwable);

            // Otherwise, wrap the Throwable in a RuntimeException
            throw new RuntimeException(m_throwable);
        }

        s_logger.info("Execution of all tasks complete");
    }

    /**
     * Waits for the inner executor, m_executor, to shutdown gracefully and if it fails, forces a
     * shutdown to prevent untracked threads from running in the background.
     */
    private void waitForInnerExecutorShutdown() {
        try {
            // Wait for the shutdown to actually complete
            if (!m_executor.awaitTermination(5, TimeUnit.SECONDS)) {
                // shutdownNow interrupts running tasks; those that ignore interrupts may outlive
                // the second 5 second wait, which only logs a warning.
                m_executor.shutdownNow();

                // Wait again, in case shutdownNow() doesn't work.
                if (!m_executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    s_logger.warn("Inner executor failed to shut down cleanly");
                }
                else {
                    s_logger.debug("Inner executor shut down successfully");
                }
            }
            else {
                s_logger.debug("Inner executor shut down successfully");
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Adds a task to the queue. This can be called recursively from running tasks; execution is
     * complete only when all submitted tasks have finished.
     *
     * @param task The task to run in another thread
     */
    public void submit(Runnable task) {
        synchronized (m_lock) {

            if (!m_isStarted) {
                throw new IllegalStateException("The executor must be started by submitting an "
                                              + "initial task");
            }

            // Counted before handing off to the pool so the total never reaches zero while a
            // parent task is still creating children.
            m_tasks++;

            s_logger.trace("Added a new task to the queue. There are [{}] tasks now", m_tasks);
        }

        // Called outside the lock so a full or shut-down pool never blocks other threads holding
        // m_lock. A rejection here is thrown to the caller, leaving the count raised.
        m_executor.submit(() -> {
            try {
                // Run the task that was submitted
                task.run();

                // Decremented only on success; a failed task never reaches zero, so the main
                // thread is woken only through the error path.
                synchronized (m_lock) {
                    // Finishing without an exception indicates we have one fewer tasks in the
                    // queue.
                    m_tasks--;

                    s_logger.trace(
                        "Removed a task from the queue. There are [{}] tasks now", m_tasks
                    );

                    // Notify any sleeping threads that they can wake. Don't bother sleeping,
                    // but we have to lock on the lock since notifyAll() will throw
                    m_lock.notifyAll();
                }
            } catch (Throwable t) {
                synchronized (m_lock) {
                    // Only the first error is kept and rethrown; later failures are logged and
                    // dropped.
                    if (m_throwable == null) {
                        // Catch the exception and set it as the m_throwable so that the main
                        // thread can see that an error has occurred
                        s_logger.error("Caught exception [{}]. Propagating.", t.toString());

                        m_throwable = t;

                        // Wake the main thread so that it stops waiting for the remaining tasks
                        // once an exception has been encountered.
                        m_lock.notifyAll();
                    }
                    else {
                        // Catch attempts to add tasks after a fatal error has occurred.
                        if (t instanceof RejectedExecutionException) {
                            s_logger.trace("Ignoring expected exception [{}]",
                                           RejectedExecutionException.class);
                        }
                        else {
                            s_logger.warn("Ignoring additional exception [{}]", t.toString());
                        }
                    }
                }
            }
        });
    }
}
