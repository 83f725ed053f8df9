package com.elverel.test.server.perfYamlToJmxLib;

/**
 * A view test whose test_config holds a "scenario": a list of steps kept untyped, as the yaml
 * gives them.
 */
public class PerfTestScenario extends PerfTestView
{
    /**
     * Null until set. The steps stay as the yaml gave them, and nothing here checks their type.
     */
    private Object[] m_scenario;

    public void setScenario(Object[] scenario)
    {
        m_scenario = scenario;
    }

    public Object[] getScenario()
    {
        return m_scenario;
    }
}
