/*
 * Adds an untyped actions array to a view test case while keeping identity by name. equals,
 * hashCode and compareTo all compare getName(), so two instances with the same name are equal,
 * hash alike and sort to the same position.
 */
package com.elverel.test.server.perfYamlToJmxLib;

public class PerfTestInteract extends PerfTestView
{
    private Object[] m_actions;

    public void setActions(Object[] actions)
    {
        m_actions = actions;
    }

    public Object[] getActions()
    {
        return m_actions;
    }


    /**
     * getName() must be non-null here, otherwise a NullPointerException is thrown.
     */
    public int hashCode() {
        return this.getName().hashCode();
    }
    public boolean equals(Object other) {
        if (other == null)
        {
            return false;
        }
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof PerfTestInteract))
        {
            return false;
        }

        PerfTestInteract otherTestCase = (PerfTestInteract) other;
        return this.getName().equals(otherTestCase.getName());
    }

    public int compareTo(PerfTestView other) {
        if (other == null)
        {
            return 1;
        }
        if (this == other)
        {
            return 0;
        }
        return this.getName().compareTo(other.getName());
    }

}
