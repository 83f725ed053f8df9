package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Container;

import org.openqa.selenium.support.PageFactory;

/**
 * BlankPage
 *
 * The Blank page ID is "Config-Blank-Page".
 *
 */
public class ConfigBlankPage extends AdminPageBase<ConfigBlankPage>
{
    public static final String RELATIVE_URL = "configuration/blank";

    public ConfigBlankPage()
    {
        // Null query parameters mean the URL is just the relative path.
        super(RELATIVE_URL, null);
        // Fields are initialised before the constructor body runs, so components exist when
        // elements are wired here.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * The page counts as loaded once this container is present or visible.
     */
    public final Container pageContainer = new Container("Config-Blank-Page");

    /**
     * determine if the page render is complete
     *
     * @return true if the page is rendered
     */
    @Override
    public boolean atPage()
    {
        return atPage(pageContainer);
    }

    /**
     * wait for the page to load
     *
     * @param timeoutInSeconds timeout in seconds
     */
    @Override
    public void waitForPageToLoad(int timeoutInSeconds)
    {
        waitForPageToLoad(pageContainer, (long) timeoutInSeconds);
    }

}
