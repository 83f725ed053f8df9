package com.elverel.test.server.webclientUILib.utils;

import org.apache.log4j.Logger;

/**
 * Class to help with methods that are called potentially too quickly and need to be retried.
 *
 */
public final class Retry {

    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final int DEFAULT_INTERVAL_MILLISECONDS = 5000;
    private static Logger s_logger = Logger.getLogger(Retry.class);


    private Retry() {

    }

    /**
     * Execute a runnable piece of code, and retry if it fails the first time until the count is
     * exhausted. Using default retry amounts, see constants above in this class.
     * @param action A runnable instance of code that is generally a lambda or an anonymous class.
     * @param description Description of what it is, to print out to the logs.
     */
    public static void execute(Runnable action, String description) {
        execute(action, description, DEFAULT_RETRY_COUNT, DEFAULT_INTERVAL_MILLISECONDS);
    }

    /**
     * Execute a runnable piece of code, and retry if it fails the first time until the count is
     * exhausted.
     * @param action A runnable instance of code that is generally a lambda or an anonymous class.
     * @param description Description of what it is, to print out to the logs.
     * @param retryCount How many retries to make before the action fails and throws the exception.
     * @param interval How many milliseconds to wait between retry attempts.
     */
    public static void execute(Runnable action, String description, int retryCount, int interval) {
        // The last attempt runs outside the try block, so its exception reaches the caller;
        // earlier failures are logged and retried after sleeping. A retryCount of zero or less
        // never runs the action.
        while (retryCount > 0) {
            if (retryCount == 1) {
                action.run();
                break;
            } else {
                try {
                    action.run();
                    break;
                } catch (Exception ex) {
                    s_logger.warn("Retry is triggered by: " + ex.toString());
                    retryCount--;
                    s_logger.warn(retryCount + " retry attempt(s) left for " + description);
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        // Do nothing on interruption, finish looping still.
                    }
                }
            }

        }
    }

}
