/*
 * Page object for the metric authoring page. The constructor binds the annotated canvas field
 * through the custom locator factory, and waitTillPageIsLoaded blocks until that canvas has
 * loaded, then returns the same instance so calls can be chained.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.metricsPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

public class MetricsAuthoringPage extends PageObject {

    private static final String RELATIVE_URL = "/metrics/new";

    /**
     * Found by its test id; this canvas is the only element the load wait checks.
     */
    @TabFindBy(dataTbTestId = "metrics-authoring-canvas")
    private WebElement m_metricsAuthoringCanvas;

    /**
     * Creates Metrics Authoring Page.
     */
    public MetricsAuthoringPage() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    public MetricsAuthoringPage waitTillPageIsLoaded() {
        waitForElementToLoad(m_metricsAuthoringCanvas);
        return this;
    }
}
