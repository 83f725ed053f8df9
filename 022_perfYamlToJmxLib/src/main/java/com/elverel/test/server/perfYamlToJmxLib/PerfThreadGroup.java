/*
 * Describes one weighted group of simulated users, the tests it runs and optional step-load
 * settings. A group is built either directly from a name, weight and test list, or from a parsed
 * YAML map with one entry whose key names the group and whose value maps its settings. All values
 * are stored as strings. getIsStepLoad decides from the step-clients value alone whether the
 * step-load fields apply.
 */
package com.elverel.test.server.perfYamlToJmxLib;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PerfThreadGroup
{
    private String m_weight;
    private List<String> m_tests;
    private String m_name;
    /**
     * Defaults to "2" and is never read from the map, so only setUserSleep changes it.
     */
    private String m_userSleep = "2";

    //Step Load Variables
    private String m_initialWaitTime;
    /**
     * Each step-load field is set only when its snake_case key appears in the map, e.g. step_ramp
     * sets m_stepRamp; an absent key leaves the field null.
     */
    private String m_initialClients;
    private String m_stepDuration;
    private String m_stepRamp;
    private String m_stepClients;
    private String m_finalStepDuration;

    private String m_maxClients;
    private String m_rampDownStepDuration;
    private String m_rampDownClientsPerStep;

    /**
     * Unlike the run-once flag on the test case, this has no default and stays null unless
     * run_once is in the map or setRunOnce is called.
     */
    private String m_runOnce;

    public PerfThreadGroup(String name, String weight, List<String> tests) {
        this.setName(name);
        this.setWeight(weight);
        this.setTests(tests);
    }

    /**
     * Expects exactly one entry. For example, {heavy: {weight: 3, tests: [a, b]}} gives the name
     * "heavy", the weight "3" and the tests [a, b].
     */
    public PerfThreadGroup(Map<String,Object> map,  String name) throws Exception
    {
        Set<Map.Entry<String, Object>> es = map.entrySet();
        // An empty map throws here just as a map with two or more entries does.
        if(es.size() != 1)
        {
            throw new Exception("Was not expecting more than one threadGroup in the map");
        }

        for(Map.Entry<String,Object> e : es)
        {
            //key is the user load name
            this.setName(e.getKey());
            //value is another map with test specifics
            Map<String,Object> temp = (Map) e.getValue();
            for(String key : temp.keySet())
            {
                // Keys not listed below are ignored without notice. Each listed value is turned
                // into text with toString, so a YAML number 10 becomes "10", and a null value
                // throws NullPointerException.
                switch(key) {
                case "weight":
                    setWeight(temp.get(key).toString());
                    break;
                case "initial_wait_time":
                    setInitialWaitTime(temp.get(key).toString());
                    break;
                case "initial_clients":
                    setInitialClients(temp.get(key).toString());
                    break;
                case "step_duration":
                    setStepDuration(temp.get(key).toString());
                    break;
                case "step_ramp":
                    setStepRamp(temp.get(key).toString());
                    break;
                case "step_clients":
                    setStepClients(temp.get(key).toString());
                    break;
                case "final_step_duration":
                    setFinalStepDuration(temp.get(key).toString());
                    break;
                case "ramp_down_step_duration":
                    setRampDownStepDuration(temp.get(key).toString());
                    break;
                case "ramp_down_clients_per_step":
                    setRampDownClientsPerStep(temp.get(key).toString());
                    break;
                case "max_clients":
                    setMaxClients(temp.get(key).toString());
                    break;
                case "tests":
                    // The list is stored without checking its element types, so YAML numbers in it
                    // stay non-String and fail only when an element is later used as a String.
                    setTests((List) temp.get(key));
                    break;
                case "run_once":
                    setRunOnce(temp.get(key).toString());
                    break;
                }
            }
        }
    }

    public boolean getIsStepLoad()
    {
        // Step load is on when step_clients holds non-whitespace text: "5" gives true, while null,
        // "" or "  " give false. The other step fields are not consulted.
        return !StringUtils.isBlank(m_stepClients);
    }

    public void setTests(List<String> tests) {
        m_tests = tests;
    }
    public List<String> getTests() {
        return m_tests;
    }

    public void setWeight(String weight) {
        m_weight = weight;
    }
    public String getWeight() {
        return m_weight;
    }

    public void setName(String name) {
        m_name = name;
    }
    public String getName() {
        return m_name;
    }

    public void setUserSleep(String value) {
        m_userSleep = value;
    }
    public String getUserSleep() {
        return m_userSleep;
    }

    //START of step load specific variables
    public void setInitialWaitTime(String value)
    {
        m_initialWaitTime = value;
    }
    public String getInitialWaitTime()
    {
        return m_initialWaitTime;
    }

    public void setInitialClients(String value)
    {
        m_initialClients = value;
    }
    public String getInitialClients()
    {
        return m_initialClients;
    }

    public void setStepDuration(String value)
    {
        m_stepDuration = value;
    }
    public String getStepDuration()
    {
        return m_stepDuration;
    }

    public void setStepRamp(String value)
    {
        m_stepRamp = value;
    }
    public String getStepRamp()
    {
        return m_stepRamp;
    }

    public void setStepClients(String value)
    {
        m_stepClients = value;
    }
    public String getStepClients()
    {
        return m_stepClients;
    }

    public void setFinalStepDuration(String value)
    {
        m_finalStepDuration = value;
    }
    public String getFinalStepDuration()
    {
        return m_finalStepDuration;
    }

    public void setRampDownStepDuration(String value)
    {
        m_rampDownStepDuration = value;
    }
    public String getRampDownStepDuration()
    {
        return m_rampDownStepDuration;
    }
    public void setRampDownClientsPerStep(String value)
    {
        m_rampDownClientsPerStep = value;
    }
    public String getRampDownClientsPerStep()
    {
        return m_rampDownClientsPerStep;
    }

    public void setMaxClients(String value)
    {
        m_maxClients = value;
    }
    public String getMaxClients()
    {
        return m_maxClients;
    }

    public void setRunOnce(String runOnce)
    {
        m_runOnce = runOnce;
    }
    public String getRunOnce()
    {
        return m_runOnce;
    }

}
