package com.elverel.test.server.vizportalUILib.utils;

import com.google.common.base.Function;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

/**
 * Because WebDriverWaits are usually typed to the condition, but we often have to
 * wait in a context inherently agnostic to the condition, we can't store the
 * WebDriverWait object without keeping track of an additional type variable which
 * can kind of be annoying. A wait holder stores a wait object
 * with a valid condition to take from, but because the wait object itself has
 * a parameter we've erased it by using the <code> ? super </code> syntax.
 *
 * Serves two purposes, the first is storage, the second is persistence.
 * Encapsulating the creation in one place lets us make wide changes there.
 *
 * Allows developers to use waits on conditions that usually return objects without
 * worrying about the specifics of erasure.
 */
@Deprecated
public class WaitHolder<F, T> {

    /**
     * Condition input type is fixed by the wait; the function may accept any supertype of it.
     */
    private Wait<F> m_wait;
    private Function<? super F, T> m_func;

    public WaitHolder(Wait<F> wait, Function<? super F, T> func) {
        m_wait = wait;
        m_func = func;
    }

    public WaitHolder(F input, Function<? super F, T> func) {
        // Raw FluentWait with a fixed 5 second timeout and the library's default polling and
        // ignored exceptions.
        m_wait = new FluentWait(input).withTimeout(5, TimeUnit.SECONDS);
        m_func = func;
    }

    public T doWait() {
        // Blocks until the function returns a non-null, non-false value, or throws on timeout.
        return m_wait.until(m_func);
    }
}
