/*
 * Describes a test case aimed at one workbook view, adding a render mode and an optional client
 * width and height to the shared settings. Identity rests on the name alone: equals, hashCode and
 * compareTo all go through getName(). This keeps hash-based sets and sorted collections consistent
 * with each other, provided the name is set before the object is stored.
 */
package com.elverel.test.server.perfYamlToJmxLib;

public class PerfTestView extends PerfTestCaseBase implements Comparable<PerfTestView>
{
    protected String m_workbook;
    protected String m_view;
    private String m_renderMode;
    /**
     * Boxed so that an unset width or height stays null and can be told apart from zero.
     */
    private Integer m_clientWidth;
    private Integer m_clientHeight;


    public void setWorkbook(String workbook) {
        m_workbook = workbook;
    }
    public String getWorkbook() {
        return m_workbook;
    }

    public void setView(String view) {
        m_view = view;
    }
    public String getView() {
        return m_view;
    }

    public int hashCode() {
        return getName().hashCode();
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (this == other) {
            return true;
        }
        // The instanceof check also admits subclasses such as PerfTestInteract, after which only
        // the names are compared.
        if (!(other instanceof PerfTestView)) {
            return false;
        }

        PerfTestView otherTestCase = (PerfTestView) other;
        return getName().equals(otherTestCase.getName());
    }

    // Orders test cases by name
    public int compareTo(PerfTestView other) {
        if (other == null) {
            return 1;
        }
        if (this == other) {
            return 0;
        }
        return getName().compareTo(other.getName());
    }


    public String getRenderMode()
    {
        return m_renderMode;
    }

    public void setRenderMode(String value)
    {
        m_renderMode = value;
    }

    public Integer getClientWidth() {
        return m_clientWidth;
    }
    public void setClientWidth(Integer clientWidth) {
        m_clientWidth = clientWidth;
    }

    public Integer getClientHeight() {
        return m_clientHeight;
    }
    public void setClientHeight(Integer clientHeight) {
        m_clientHeight = clientHeight;
    }
}
