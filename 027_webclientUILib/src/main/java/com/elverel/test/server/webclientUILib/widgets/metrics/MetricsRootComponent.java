/*
 * Wraps the metrics authoring canvas root, located by a class attribute beginning with
 * "RootComponent", and exposes the metric title field and the rendered preview value. Neither
 * write nor read is done only once. The preview getter waits for text to appear. The title setter
 * retypes until the field reads back exactly the requested text.
 */
package com.elverel.test.server.webclientUILib.widgets.metrics;

import com.elverel.test.server.utils.Waiter;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.pages.metrics.MetricsFeatureConfig;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

public class MetricsRootComponent extends Control {
    private static final By S_LOCATOR = TabBy.attribute("class", "RootComponent", CssMatchType.BEGINS_WITH);
    @TabFindBy(dataTbTestId = "metrics-authoring-canvas-Title-text-field-TextInput")
    private TextFieldInputWidget m_title;
    @TabFindBy(dataTbTestId = "metrics-authoring-canvas-Value-Label-Label")
    private WebElement m_metricPreviewValue;

    public MetricsRootComponent() { super(S_LOCATOR); }

    public String getPreviewValue () {
        // The config timeout is in milliseconds and is converted with getSeconds, which truncates
        // to whole seconds. For example, 2500 ms gives 2 seconds and anything under 1000 ms gives
        // 0. The last argument polls every 100 ms.
        var wait = new WebDriverWait(
                WebDriverInstance.getDriver(),
                Duration.ofMillis(MetricsFeatureConfig.getInstance().getAuthoringMetricPreviewLoadTimeout()).getSeconds(),
                100);
        // An empty label counts as not yet loaded, and the wait ends as soon as any text shows.
        wait.until(d -> !m_metricPreviewValue.getText().isEmpty());
        return m_metricPreviewValue.getText();
    }

    public MetricsRootComponent setTitle(String title) {
        var wait = new Waiter()
                .withTimeout(Duration.ofSeconds(5))
                .pollingEvery(Duration.ofMillis(100));
        // Each poll sets the text again and compares the read-back. A setText that is overwritten
        // or only partly applied is retried until the field holds exactly the title or 5 seconds
        // pass.
        wait.until(
                () ->{
                    m_title.setText(title);
                    return title.equals(m_title.getText());
                });
        return this;
    }

    public String getTitle() {
        return m_title.getText();
    }
}
