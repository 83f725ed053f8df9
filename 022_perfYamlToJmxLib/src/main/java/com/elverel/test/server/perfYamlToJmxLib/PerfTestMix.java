/*
 * Describes a test mix as a list of thread groups. Identity and ordering rest only on the name.
 */
package com.elverel.test.server.perfYamlToJmxLib;

import java.util.List;

public class PerfTestMix extends PerfTestCaseBase implements Comparable<PerfTestMix>
{
    protected List<PerfThreadGroup> m_threadGroups;
    /**
     * This field hides the base class's m_testType, so setView and getView read and write a value
     * separate from the one behind setTestType and getTestType.
     */
    protected String m_testType;     //eg. interact/mix


    public void setThreadGroups(List<PerfThreadGroup> threadGroups) {
        m_threadGroups = threadGroups;
    }
    public List<PerfThreadGroup> getThreadGroups() {
        return m_threadGroups;
    }

    public void setView(String testType) {
        m_testType = testType;
    }
    public String getView() {
        return m_testType;
    }

    public int hashCode() {
        return getName().hashCode();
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
        if (!(other instanceof PerfTestMix))
        {
            return false;
        }

        PerfTestMix otherTestCase = (PerfTestMix) other;
        return getName().equals(otherTestCase.getName());
    }

    //Orders test cases by name
    public int compareTo(PerfTestMix other) {
        // A null argument sorts after this instance by returning 1. Otherwise names are compared
        // with String.compareTo, so "alpha" comes before "beta".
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
