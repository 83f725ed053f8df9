/*
 * Pairs a method name with a map of string parameters and renders them as one line of text.
 * toString serializes the map through SnakeYAML and removes every newline, so the output never
 * spans lines. If serialization fails, the error is logged and a fixed message takes the place of
 * the parameters instead of an exception.
 */
package com.elverel.test.server.perfYamlToJmxLib;

import java.util.Map;

import org.apache.log4j.Logger;
import org.yaml.snakeyaml.Yaml;

public class PerfAction
{
    private String m_methodName;
    private Map<String, String> m_params;
    private static Logger s_logger = Logger.getLogger(PerfAction.class);

    public PerfAction(String methodName, Map<String, String> params)
    {
        this.setMethodName(methodName);
        this.setParams(params);
    }

    public String getMethodName() {
        return m_methodName;
    }

    public void setMethodName(String methodName) {
        this.m_methodName = methodName;
    }

    public Map<String,String> getParams() {
        return m_params;
    }

    public void setParams(Map<String, String> params) {
        this.m_params = params;
    }

    public String toString()
    {
        String params = makeParamsString(m_params).replace("\n", "");

        return m_methodName + "( " + params + " )";
    }

    private String makeParamsString(Map<String, String> params)
    {
        try {
            Yaml yaml = new Yaml();
            return yaml.dump(params);
        } catch (Exception e)
        {
            // The exception is logged and placeholder text is returned, so toString still yields
            // "name( Error converting parameters map to string )".
            s_logger.error(e);
            return "Error converting parameters map to string";
        }
    }
}
