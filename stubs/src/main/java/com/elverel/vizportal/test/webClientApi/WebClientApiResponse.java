// Stands in for the product's portal client library: a response map of an API method call, from
// which a caller makes the view models it needs.
package com.elverel.vizportal.test.webClientApi;

import com.elverel.vizportal.test.yamlTestCaseHelpers.StringConstants;

import java.util.Map;

public class WebClientApiResponse
{
    protected Map<String, Object> m_responseMap;

    public WebClientApiResponse(Map<String, Object> responseMap)
    {
        m_responseMap = responseMap;
    }

    /**
     * The view model of the given class, made from the "result" of the JSON body in the map; null
     * when the map holds no JSON result.
     */
    public Object createViewModel(Class<?> viewModelClass)
    {
        return WebClientResponse.parseResult((String) m_responseMap.get(StringConstants.json), viewModelClass);
    }
}
