/*
 * Drives a metrics side panel found by id: it enters authoring mode, starts a metric, and writes
 * or reads its name and description. Most methods return the panel so calls can be chained.
 * Visibility of the create metric button is taken as the sign of authoring mode, so the create,
 * name and description methods first wait up to 10 seconds for it. enterAuthoringMode instead
 * waits for the show-authoring button. Those waits throw Selenium's TimeoutException unless
 * authoring mode is already on.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.WebDriverWait;

public class MetricsSidePanel extends Control {

    @TabFindBy(dataTbTestId = "create-metric-Button")
    private ButtonWidget m_createMetricButton;

    @TabFindBy(dataTbTestId = "metrics-close-panel-Button")
    private ButtonWidget m_closeButton;

    @TabFindBy(dataTbTestId = "metric-name-TextInput")
    private TextFieldInputWidget m_metricNameInput;

    @TabFindBy(dataTbTestId = "metric-description-TextArea")
    private TextFieldInputWidget m_metricDescriptionInput;

    @TabFindBy(id = "select-project")
    private ButtonWidget m_selectProjectButton;

    @TabFindBy(dataTbTestId = "show-authoring-Button")
    private ButtonWidget m_showAuthoringButton;

    @TabFindBy(dataTbTestId = "learn-more-metrics-TextLink")
    private TextLinkWidget m_learnMoreLink;

    public MetricsSidePanel() {
        super(By.id("metrics-panel"));
    }

    public MetricsSidePanel createMetric() {
        waitForAuthoringMode();
        clickOrTap(m_createMetricButton);
        return this;
    }

    public MetricsSidePanel enterAuthoringMode() {
        waitForShowAuthoringButton();
        clickOrTap(m_showAuthoringButton);
        return this;
    }

    public MetricsSidePanel setName(String name) {
        waitForAuthoringMode();
        // The old name is cleared first so the new text replaces it; setDescription has no such
        // step.
        clearText(m_metricNameInput);
        m_metricNameInput.setText(name);
        return this;
    }
    
    public String getName() {
        waitForAuthoringMode();
        return m_metricNameInput.getText();
    }


    public MetricsSidePanel setDescription(String description) {
        waitForAuthoringMode();
        m_metricDescriptionInput.setText(description);
        return this;
    }

	public MetricsSidePanel waitForAuthoringMode() {
		// The lambda is polled for up to 10 seconds until the button reports itself displayed.
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(driver -> { return m_createMetricButton.isElementDisplayed(); });
		return this;
	}
	public MetricsSidePanel waitForShowAuthoringButton() {
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(driver -> { return m_showAuthoringButton.isElementDisplayed(); });
		return this;
	}

    public void clickLearnMoreLink() {
        m_learnMoreLink.clickLink();
    }

}
