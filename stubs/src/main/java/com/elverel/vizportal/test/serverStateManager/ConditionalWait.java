// Stands in for the product's portal client library: waits until a condition holds.
package com.elverel.vizportal.test.serverStateManager;

public class ConditionalWait
{
    private static final long POLL_MILLIS = 250;

    /**
     * Polls the condition until it is true; throws when it is still false after timeoutSeconds.
     * The exception names the condition by its toString().
     */
    public static void until(IExpectedCondition condition, int timeoutSeconds)
    {
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (!Boolean.TRUE.equals(condition.apply()))
        {
            if (System.currentTimeMillis() >= deadline)
            {
                throw new IllegalStateException(String.format("Timed out after %d seconds: %s", timeoutSeconds,
                        condition));
            }
            try
            {
                Thread.sleep(POLL_MILLIS);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                throw new IllegalStateException("Interrupted while waiting: " + condition, e);
            }
        }
    }
}
