package com.elverel.test.server.testBasics;

import org.junit.rules.TestName;
import org.junit.runner.Description;

/**
 * The standard {@link TestName} rule 'records the test method name, simply to
 * make it available to methods running inside the test.' It does not provide the setter
 * methods needed to override the method name.
 * Use it like this:
 *
 * public class NameRuleTest {
 *
 * &#064;Rule
 * public TestMetadata testMethodName = new TestMetadata();
 *
 * &#064;Test
 * public void testA() {
 * assertEquals("testA", testMethodName.getMethodName());
 * testMethodName.setMethodName("newName");
 * assertEquals("newName",testMethodName.getMethodName());
 * }
 * }
 */
public class TestMetadata extends TestName
{
    /**
     * This field shadows TestName's own state. Both starting and getMethodName are overridden so
     * setMethodName takes effect.
     */
    private String m_name;

    @Override
    protected void starting(Description d)
    {
        // This does not call super.starting, so TestName's own field is never set.
        m_name = d.getMethodName();
    }

    public void setMethodName(String name)
    {
        m_name = name;
    }

    public String getMethodName()
    {
        return m_name;
    }
}
