/*
 * Component found by test id, on the page or in a given context, with only inherited behaviour.
 */
package com.elverel.test.serveradministration.client.components;

import org.openqa.selenium.SearchContext;

public class LightBox extends AdminComponentBase
{
    public LightBox(String dataTestId)
    {
        super(dataTestId);
    }
    
    public LightBox(SearchContext context, String dataTestId)
    {
        super(context, dataTestId);
    }
}
