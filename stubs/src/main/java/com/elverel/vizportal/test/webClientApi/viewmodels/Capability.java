// Stands in for the product's portal client library: a view model of the portal's web client API,
// filled from the JSON the server answers.
package com.elverel.vizportal.test.webClientApi.viewmodels;

public class Capability
{
    public CapabilityType capability;
    public CapabilityValueType value;

    public enum CapabilityType
    {
        export_xml, web_authoring
    }

    public enum CapabilityValueType
    {
        allowed, denied
    }
}
