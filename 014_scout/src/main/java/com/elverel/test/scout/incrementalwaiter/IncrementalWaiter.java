package com.elverel.test.scout.incrementalwaiter;

import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * Retries a check until it succeeds or the iterations run out.
 * E.g. with the default settings, it will try up to 10 times in intervals of 50 ms.
 *
 * When ran using method waitUntil... it will:
 * * call the method, expecting a Boolean result on waitUntilTrue and waitUntilFalse
 * * return true as soon as the expected result is reached, or for waitUntilNoException
 *   as soon as the call does not throw
 * * sleep for 50ms by default after each unsuccessful try, or before each try when withWaitFirst is set
 * * retry 10 times by default
 * * throw if the wait was unsuccessful when throwOnFail is set, otherwise return false
 *
 * use with<methods> to change the default behaviour:
 * * withInterval: gives the sleep interval between retries
 * * withIterations: sets the maximum number of tries,
 *   the default value of 10 makes the waiter maximum wait time 500 ms
 * * withThrowOnFail: sets whether the waiter should throw if wait was unsuccessful
 * * withWaitFirst: sleeps before each try instead of after it
 * * withCustomizedIntervalMessage: logs the given message on every try
 */

public class IncrementalWaiter {

  /**
   * Counts tries, not sleeps: with 10 iterations and 50 ms the waiter sleeps 10 times, about 500
   * ms in all.
   */
  private int m_iterations;
  private Duration m_interval;
  private Boolean m_throwOnFail;
  private Boolean m_waitFirst;
  private static Logger s_logger = Logger.getLogger(IncrementalWaiter.class);

  /**
   * NO_EXCEPTION ignores the call's result and only cares whether it throws.
   */
  private enum IncrementalWaitType { TRUE, FALSE, NO_EXCEPTION };
  private String m_customizedIntervalMessage;

  public IncrementalWaiter() {
    m_iterations = 10;
    m_interval = Duration.ofMillis(50);
    m_throwOnFail = false;
    m_waitFirst = false;
    m_customizedIntervalMessage = null;
  }

  public IncrementalWaiter withInterval(Duration interval) {
    m_interval = interval;
    return this;
  }

  /**
   * A value of 0 or less still makes one try, because the limit is checked only after the first
   * try.
   */
  public IncrementalWaiter withIterations(int iterations) {
    m_iterations = iterations;
    return this;
  }

  public IncrementalWaiter withCustomizedIntervalMessage(String msg) {
    m_customizedIntervalMessage = msg;
    return this;
  }

  public IncrementalWaiter withWaitFirst() {
    m_waitFirst = true;
    return this;
  }

  public IncrementalWaiter withThrowOnFail(boolean throwOnFail) {
    m_throwOnFail = throwOnFail;
    return this;
  }

  public Boolean waitUntilTrue(Callable<Boolean> method) throws IncrementalWaiterException {
    // The negative case false means a true result ends the wait.
    return innerIncrementalWait(method, Optional.of(false), IncrementalWaitType.TRUE);
  }

  public Boolean waitUntilFalse(Callable<Boolean> method) throws IncrementalWaiterException {
    // The negative case true means a false result ends the wait.
    return innerIncrementalWait(method, Optional.of(true), IncrementalWaitType.FALSE);
  }

  public Boolean waitUntilNoException(Callable<?> method) throws IncrementalWaiterException {
    // No Boolean to compare against here, so the negative case is left empty.
    Optional<Boolean> negCase = Optional.empty();
    return innerIncrementalWait(method, negCase, IncrementalWaitType.NO_EXCEPTION);
  }

  private Boolean innerIncrementalWait(Callable<?> method,
    Optional<Boolean> negativeCase, IncrementalWaitType incWaitType) throws IncrementalWaiterException {
    int iteration = 0;
    // Empty falls back to false, which only matters for the Boolean wait types.
    boolean actualNegativeCase = negativeCase.orElse(false);

    while(true) {
      if (m_waitFirst) {
        sleep();
      }

      Object result = null;
      Boolean bRes = null;
      try {
        if (m_customizedIntervalMessage != null) {
          // Iteration is shown 1-based, so the first try logs "Iteration 1".
          s_logger.info(String.format("Iteration %d: %s", iteration+1, m_customizedIntervalMessage));
        }
        result = method.call();
        if (incWaitType == IncrementalWaitType.TRUE  || incWaitType == IncrementalWaitType.FALSE) {
          if (result instanceof Boolean) {
            bRes = (Boolean) result;
          } else {
            // A non-Boolean or null result is a caller error, not a reason to retry, so it fails
            // at once.
            throw new IncrementalWaiterException(
              "Expecting Boolean response for IncrementalWaits that wait for true or false");
          }
        } else if (incWaitType == IncrementalWaitType.NO_EXCEPTION) {
          return true;
        }
      } catch (Exception e) {
        // Only NO_EXCEPTION swallows failures; for TRUE and FALSE any exception, including the
        // type check above, ends the wait.
        if (incWaitType == IncrementalWaitType.NO_EXCEPTION) {
          // a failing call only means another try is needed
        }else {
          // Wraps the checked exception from call() so callers see one unchecked type.
          throw new IncrementalWaiterException(e);
        }
      }

      if ( (incWaitType == IncrementalWaitType.TRUE  || incWaitType == IncrementalWaitType.FALSE) 
        && (!actualNegativeCase && bRes || actualNegativeCase && !bRes)) {
        return true;
      }

      // With waitFirst the sleep already came before the try, so it is skipped here to avoid
      // sleeping twice.
      if (!m_waitFirst) {
        sleep();
      }

      // In the default mode the last failed try is still followed by a sleep before giving up.
      iteration++;
      if (iteration >= m_iterations) {
        break;
      }
    }

    if (m_throwOnFail) {
      // Reports total tries and the interval, e.g. "after 10 iterations of 50 ms".
      throw new IncrementalWaiterException(
        String.format("Incremental wait failed after %d iterations of %d ms",
                      iteration, m_interval.toMillis()));
    }

    return false;
  }

  /**
   * An interrupt is turned into an unchecked exception that ends the wait; the thread's interrupt
   * flag is not restored.
   */
  private void sleep() {
    try {
      Thread.sleep(m_interval.toMillis());
    } catch (InterruptedException e) {
      throw new IncrementalWaiterException(e);
    }
  }
}
