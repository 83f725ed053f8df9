/*
 * Page object for metric authoring that holds one menu bar and one root component, created in the
 * constructor and handed out by the getters. waitForPageToLoad first blocks until the root
 * component reports a non-empty title and then until the shared viz container has loaded. It
 * returns the page, so calls can be chained.
 */
package com.elverel.test.server.webclientUILib.pages.metrics;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.metrics.MetricsAuthoringMenuBar;
import com.elverel.test.server.webclientUILib.widgets.metrics.MetricsRootComponent;

import java.time.Duration;

import org.openqa.selenium.support.ui.WebDriverWait;

public class MetricsAuthoringModePage extends PageObject {
    private MetricsAuthoringMenuBar m_webAuthoringMenuBar;
    private MetricsRootComponent m_rootComponent;

    public MetricsAuthoringModePage() {
        super();
        m_webAuthoringMenuBar = new MetricsAuthoringMenuBar();
        m_rootComponent = new MetricsRootComponent();
    }

    public MetricsAuthoringMenuBar getWebAuthoringMenuBar() {
        return m_webAuthoringMenuBar;
    }

    public MetricsRootComponent getRootComponent() {
        return m_rootComponent;
    }

    public MetricsAuthoringModePage waitForPageToLoad(){
        waitForDefaultTitleToBeSet();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    private void waitForDefaultTitleToBeSet() {
        // The configured timeout is in milliseconds and is cut to whole seconds for the wait, so
        // 4500 ms gives 4 s; the title is polled every 100 ms.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), Duration.ofMillis(MetricsFeatureConfig.getInstance().getAuthoringMetricPreviewLoadTimeout()).getSeconds(), 100);
        wait.until(driver -> !m_rootComponent.getTitle().isEmpty());
    }
}
