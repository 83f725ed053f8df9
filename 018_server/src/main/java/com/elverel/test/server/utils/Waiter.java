package com.elverel.test.server.utils;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A bare-bones waiter that polls a condition until it yields a result or a timeout is reached.
 * <p>
 * Usage:
 * 
 * <pre>
 * Waiter waiter = new Waiter().withTimeout(Duration.ofSeconds(30))
 *       .pollingEvery(Duration.ofMillis(250))
 *       .withMessage("Timed out waiting for dashboard to load");
 * 
 * boolean result = waiter.until(() -&gt; currentPage.isDashboardLoaded());
 * </pre>
 */
public class Waiter {
  /**
   * Default timeout and polling interval of 500 ms
   */
  public static Duration FIVE_HUNDRED_MILLIS = Duration.ofMillis(500l);

  /**
   * Timeout and interval both default to 500 ms, so an unconfigured waiter tries about twice.
   */
  private Duration m_timeout = FIVE_HUNDRED_MILLIS;
  private Duration m_interval = FIVE_HUNDRED_MILLIS;
  private Supplier<String> m_messageSupplier = new Supplier<String>() {
    @Override
    public String get() {
      return null;
    }
  };
  /**
   * Exception types stay in the list for the life of the waiter; adding one twice has no further
   * effect.
   */
  private List<Class<? extends Throwable>> m_ignoredExceptions = Lists.newLinkedList();

  /**
   * Set the timeout to use
   * @param timeout The timeout period
   * @return this
   */
  public Waiter withTimeout(Duration timeout) {
    m_timeout = timeout;
    return this;
  }

  /**
   * Sets a message to use on timeout
   * @param message The message to use
   * @return this
   */
  public Waiter withMessage(final String message) {
    m_messageSupplier = new Supplier<String>() {
      @Override
      public String get() {
        return message;
      }
    };
    return this;
  }

  /**
   * Sets a supplier of messages to use on timeout
   * 
   * @param messageSupplier The supplier to use
   * @return this
   */
  public Waiter withMessage(Supplier<String> messageSupplier) {
    m_messageSupplier = messageSupplier;
    return this;
  }

  /**
   * Set how long to wait between polling
   * 
   * @param interval The interval provided
   * @return this
   */
  public Waiter pollingEvery(Duration interval) {
    m_interval = interval;
    return this;
  }

  /**
   * Adds a set of ignorable exception types
   * 
   * @param types The exception types to ignore
   * @return this
   */
  public <K extends Throwable> Waiter ignoreAll(Collection<Class<? extends K>> types) {
    m_ignoredExceptions.addAll(types);
    return this;
  }

  /**
   * Adds a single ignorable exception type
   * 
   * @param exceptionType The exception type
   * @return this
   */
  public Waiter ignoring(Class<? extends Throwable> exceptionType) {
    return ignoreAll(ImmutableList.of(exceptionType));
  }

  /**
   * Evaluates a condition repeatedly until it is true or until a timeout is reached.
   * 
   * @param isTrue The condition to keep trying for
   * @return The condition value
   */
  public Boolean until(final BooleanSupplier isTrue) {
    // The supplier ignores the input, so null is passed as a placeholder; toString is forwarded so
    // timeout messages name the condition.
    return until(null, new Function<Object, Boolean>() {
      @Override
      public Boolean apply(Object dummy) {
        return isTrue.getAsBoolean();
      }

      @Override
      public String toString() {
        return isTrue.toString();
      }
    });
  }

  /**
   * Evaluates a condition repeatedly until it is true or until a timeout is reached.
   * 
   * @param isTrue The condition to keep trying for
   * @return The condition value
   */
  public <R> R until(final Supplier<R> isTrue) {
    return until(null, new Function<Object, R>() {
      @Override
      public R apply(Object dummy) {
        return isTrue.get();
      }

      @Override
      public String toString() {
        return isTrue.toString();
      }
    });
  }

  /**
   * Evaluates a condition repeatedly until it is true or until a timeout is reached.
   * 
   * @param input The input to provide to the predicate
   * @param isTrue The condition to keep trying for
   * @return The condition value
   */
  public <T> Boolean until(T input, final Predicate<T> isTrue) {
    return until(input, new Function<T, Boolean>() {
      @Override
      public Boolean apply(T input) {
        return isTrue.test(input);
      }

      @Override
      public String toString() {
        return isTrue.toString();
      }
    });
  }

  /**
   * Evaluates a condition repeatedly until it is true or until a timeout is reached.
   * 
   * @param input The input to provide to the predicate
   * @param isTrue The condition to keep trying for
   * @return The condition value
   */
  public <T, R> R until(T input, Function<? super T, ? extends R> isTrue) {
    // The deadline uses wall-clock time, so system clock changes move it.
    long end = System.currentTimeMillis() + m_timeout.toMillis();
    Throwable lastException = null;
    while (true) {
      try {
        R value = isTrue.apply(input);
        if (value != null && !Boolean.class.equals(value.getClass())) {
          return value;
        } else if (Boolean.TRUE.equals(value)) {
          return value;
        }
      } catch (Throwable e) {
        lastException = propagateIfNotIngored(e);
      }

      // Check the timeout after evaluating once, to cover the corner case of
      // timeoutMs being 0
      if (System.currentTimeMillis() >= end) {
        String message = m_messageSupplier != null ? m_messageSupplier.get() : null;
        // With no message the condition's toString is used, for example " waiting for " plus the
        // lambda text.
        String toAppend = message == null ? " waiting for " + isTrue.toString() : ": " + message;
        // getSeconds truncates, so the default 500 ms timeout reports "0 seconds".
        String timeoutMessage = String.format("Timed out after %d seconds%s", m_timeout.getSeconds(), toAppend);
        throw timeoutException(timeoutMessage, lastException);
      }

      try {
        Thread.sleep(m_interval.toMillis());
      } catch (InterruptedException e) {
        // Restores the interrupt flag before converting to an unchecked exception, so callers can
        // still see the interrupt.
        Thread.currentThread().interrupt();
        throw new HostedUtilsException(e);
      }
    }
  }

  /**
   * Returns the exception if it is an instance of an ignored type, subclasses included; otherwise
   * rethrows it, wrapping checked exceptions in RuntimeException.
   */
  private Throwable propagateIfNotIngored(Throwable e) {
    for (Class<? extends Throwable> ignoredException : m_ignoredExceptions) {
      if (ignoredException.isInstance(e)) {
        return e;
      }
    }
    throw Throwables.propagate(e);
  }

  /**
   * Handles a timeout condition
   * 
   * @param message The message to display
   * @param lastException The last exception that had occured
   * @return The new exception
   */
  protected RuntimeException timeoutException(String message, Throwable lastException) {
    return new HostedUtilsException(message, lastException);
  }
}
