// Stands in for the product's portal client library: the keys of the response maps and request
// parameters that its API method classes and their callers share.
package com.elverel.vizportal.test.yamlTestCaseHelpers;

public class StringConstants
{
    // response map keys
    public static final String responseCode = "responseCode";
    public static final String json = "json";
    public static final String xml = "xml";
    public static final String credentialCount = "credentialCount";
    public static final String credentialId = "credentialId";
    public static final String type = "type";
    // separates an entry's index from its field name in a flattened list, e.g. "0.type"
    public static final String globalCalledAsChar = ".";

    // request parameters
    public static final String add_required_params = "add_required_params";
    public static final String width = "width";
    public static final String height = "height";
    public static final String pixelRatio = "pixelRatio";
    public static final String ids = "ids";
    public static final String dataConditionTypeAlways = "Always";

    // session values
    public static final String authenticity_token = "authenticity_token";
    public static final String xsrf_token = "XSRF-TOKEN";
    public static final String cookie = "Cookie";
    public static final String numberOfSites = "numberOfSites";
}
