package com.elverel.test.desktop.desktopUILib.driver.commands.servers;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Encapsulates running some runnable in a separate thread.
 */
public class ThreadRunner {
  private Future<?> m_future;
  private final Runnable m_runnable;

  public ThreadRunner(Runnable runnable) {
    m_runnable = runnable;
  }

  /**
   * Starts the thread.
   */
  public void start() {
    if (isRunning()) {
      throw new IllegalStateException("Thread already running.");
    }

    // Each start uses a new single-thread executor, so a stopped runner can be started again.
    m_future = Executors.newSingleThreadExecutor().submit(m_runnable);
  }

  /**
   * @return Whether there is a {@code m_future} and it is not done.
   */
  public boolean isRunning() {
    // False before the first start and after stop, because stop clears the future.
    return m_future != null && !m_future.isDone();
  }

  /**
   * Stops the thread.
   */
  public void stop() {
    // Errors are checked before cancelling, because a cancelled future would hide the runnable's
    // own exception.
    checkForErrors();
    cancelIfRunning();
  }

  /**
   * If there was an error, throw IllegalStateException with the cause.
   */
  public void checkForErrors() {
    // A finished future may hold an exception from the runnable
    if (m_future != null && m_future.isDone()) {
      try {
        // get on a finished future rethrows the runnable's failure wrapped in ExecutionException.
        m_future.get();
      } catch (InterruptedException | ExecutionException e) {
        // The failed future is cleared first, so the same error is reported only once.
        m_future = null;
        throw new IllegalStateException("Thread failed with exception: ", e);
      }
    }
  }

  /**
   * If there is a {@code m_future}, then cancel it.
   */
  private void cancelIfRunning() {
    if (m_future != null) {
      // Cancelling with interrupt set ends loops that poll the thread's interrupted flag.
      m_future.cancel(true);
      m_future = null;
    }
  }
}
