package com.elverel.test.server.testBasics;

import com.google.common.base.Strings;

import org.junit.rules.TestWatcher;
import org.junit.runner.Description;

/**
 * <p>
 * Rule that records the test class name when the class starts and allows
 * it to be overridden with {@link #setClassName(String)}.
 * </p>
 */
public class TestClassName extends TestWatcher
{
    /**
     * Stays null until starting runs or setClassName is called.
     */
    private String m_name;

    @Override
    protected void starting(Description d)
    {
        m_name = d.getClassName();
    }

    public void setClassName(String name)
    {
        m_name = name;
    }

    public String getClassName()
    {
        return m_name;
    }

    public String getSimpleClassName()
    {
        // Returns the name unchanged when it is null, empty or has no '.'.
        if (!Strings.isNullOrEmpty(m_name) && m_name.contains("."))
        {
            return m_name.substring(m_name.lastIndexOf(".") + 1);
        }
        return m_name;
    }
}
