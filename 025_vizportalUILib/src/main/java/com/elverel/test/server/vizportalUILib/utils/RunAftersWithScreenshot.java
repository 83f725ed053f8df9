package com.elverel.test.server.vizportalUILib.utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.MultipleFailureException;
import org.junit.runners.model.Statement;

/**
 * Runs the test statement and then any method that is written with @After annotation, like JUnit's RunAfters. The difference is that a screenshot is taken
 * if the test statement failed.
 */
public class RunAftersWithScreenshot extends Statement
{
    private final List<FrameworkMethod> m_afters;
    private final Object m_target;
    private final Statement m_next;
    // test method the @After methods run for
    private final FrameworkMethod m_method;

    public RunAftersWithScreenshot(Statement next, List<FrameworkMethod> afters, Object target, FrameworkMethod method)
    {
        m_next = next;
        m_afters = afters;
        m_target = target;
        m_method = method;
    }

    @Override
    public void evaluate() throws Throwable
    {
        List<Throwable> errors = new ArrayList<Throwable>();
        try
        {
            // The screenshot is taken before the @After methods run, so it shows the page as it
            // was at the failure.
            m_next.evaluate();
        }
        catch (Throwable e)
        {
            errors.add(e);

            // Take a screenshot if test failed
            ScreenshotTestRule.captureScreenshot(m_method.getName());
        }
        finally
        {
            // Every @After method runs even when an earlier one throws. Their errors are collected
            // together with the test's own error.
            for (FrameworkMethod each : m_afters)
            {
                try
                {
                    each.invokeExplosively(m_target);
                }
                catch (Throwable e)
                {
                    errors.add(e);
                }
            }
        }
        // This throws nothing if the list is empty, rethrows the single error if there is one, and
        // wraps two or more in a MultipleFailureException.
        MultipleFailureException.assertEmpty(errors);
    }
}
