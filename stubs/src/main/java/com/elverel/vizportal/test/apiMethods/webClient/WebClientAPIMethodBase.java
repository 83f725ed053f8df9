// Stands in for the product's portal client library: the base of its API method classes, each of
// which runs one web client API method from a map of input values (as test cases give them) and
// answers a response map. Same protocol and session as WebClientApi.
package com.elverel.vizportal.test.apiMethods.webClient;

import com.elverel.test.server.utils.TabHttpResponse;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.junit.Assert;

public abstract class WebClientAPIMethodBase
{
    /** An input value that stands for "let the server use its default": it is not sent. */
    public static final String DEFAULT_VALUE = "DEFAULT_VALUE";
    /** Prefix of an input key that gives the value a response key must have, e.g. "expected.responseCode". */
    public static final String EXPECTED_PREFIX = "expected.";

    protected static Logger s_logger = Logger.getLogger(WebClientAPIMethodBase.class);

    protected Map<String, String> m_inputParams = new HashMap<String, String>();
    protected Map<String, Object> m_response = new HashMap<String, Object>();
    private final Map<String, Object> m_callParams = new LinkedHashMap<String, Object>();
    private boolean m_aborted;

    /**
     * The name of the web client API method.
     */
    public abstract String getMethodName();

    /**
     * Sends the call (through addJsonToParamsListWithKey and getResponse) and answers the response map.
     */
    protected abstract Map<String, Object> runit();

    /**
     * Puts the values the call needs into m_inputParams when the input asks for them
     * (StringConstants.add_required_params).
     */
    protected void addRequiredCallParameters()
    {
    }

    /**
     * The check made when the input expects nothing.
     */
    protected void defaultVerification()
    {
        Assert.assertEquals(getMethodName(), 200, m_response.get(StringConstants.responseCode));
    }

    /**
     * The checks made when the input expects values (keys starting with EXPECTED_PREFIX).
     */
    protected void customVerification()
    {
        verifyValueIfNeeded(StringConstants.responseCode);
    }

    public Map<String, Object> run()
    {
        return run(new HashMap<String, String>());
    }

    /**
     * Runs the method with these input values and checks the response: against the expected
     * values of the input, or by defaultVerification when it has none.
     */
    public Map<String, Object> run(Map<String, String> inputParams)
    {
        m_inputParams = new HashMap<String, String>(inputParams);
        m_callParams.clear();
        m_aborted = false;
        if (m_inputParams.containsKey(StringConstants.add_required_params))
        {
            m_inputParams.remove(StringConstants.add_required_params);
            addRequiredCallParameters();
        }
        m_response = runit();
        boolean expectsValues = false;
        for (String key : m_inputParams.keySet())
        {
            expectsValues |= key.startsWith(EXPECTED_PREFIX);
        }
        if (expectsValues)
        {
            customVerification();
        }
        else
        {
            defaultVerification();
        }
        return m_response;
    }

    /**
     * True when the last request ended without an answer (its post failed).
     */
    public boolean isAborted()
    {
        return m_aborted;
    }

    /**
     * Adds the input value of this key to the call's parameters, unless it is missing or
     * DEFAULT_VALUE.
     */
    protected void addJsonToParamsListWithKey(String key)
    {
        String value = m_inputParams.get(key);
        if (value != null && !DEFAULT_VALUE.equals(value))
        {
            m_callParams.put(key, value);
        }
    }

    /**
     * Asserts that the response value of this key equals the input's expected value, when the
     * input has one.
     */
    protected void verifyValueIfNeeded(String key)
    {
        String expected = m_inputParams.get(EXPECTED_PREFIX + key);
        if (expected != null)
        {
            Object actual = m_response.get(key);
            Assert.assertEquals(getMethodName() + " " + key, expected, actual == null ? null : actual.toString());
        }
    }

    /**
     * Posts the call with the parameters added so far.
     */
    protected TabHttpResponse getResponse()
    {
        try
        {
            return WebClientApi.post(getMethodName(), m_callParams);
        }
        catch (RuntimeException e)
        {
            m_aborted = true;
            throw e;
        }
    }

    /**
     * The response map of a plain call: its status and JSON body.
     */
    protected Map<String, Object> runAndMapResponse()
    {
        TabHttpResponse response = getResponse();
        Map<String, Object> responseMap = new HashMap<String, Object>();
        responseMap.put(StringConstants.responseCode, response.getResponseCodeInt());
        responseMap.put(StringConstants.json, response.getContent());
        return responseMap;
    }
}
