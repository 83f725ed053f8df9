package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Distribution value popup whose dropdown switches between percentages, percentiles, quantiles and
 * standard deviation panes.
 */
public class DistributionPopup extends Control {
    public static final String LOCATOR = "tab-distrValueComponentWrapper";

    @FindBy(className = "tab-Dropdown")
    private Dropdown m_dropdown;
    @CustomByDataTestId("percentages-id-Label")
    private WebElement m_percentagesLabel;
    @CustomByDataTestId("percentiles-id-Label")
    private WebElement m_percentilesLabel;
    @CustomByDataTestId("quantiles-id-Label")
    private WebElement m_quantilesLabel;
    @CustomByDataTestId("sd-id-Label")
    private WebElement m_stdDevLabel;
    @FindBy(className = "tab-percentages")
    private DistributionPercentagesPane m_percentagesPane;
    @FindBy(className = "tab-percentiles")
    private DistributionPercentilesPane m_percentilesPane;
    @FindBy(className = "tab-quantiles")
    private DistributionQuantilesPane m_quantilesPane;
    @FindBy(className = "tab-standardDeviation")
    private DistributionStdDevPane m_stdDevPane;

    /**
     * Initializes the dialog container.
     *
     * @param root the root element of current container.
     */
    public DistributionPopup(WebElement root) {
        super(root);
    }

    /**
     * Open distribution popup
     * 
     * @return this popup object
     */
    public DistributionPopup openPopup() {
        // The popup must be opened before any select method is called, since the option labels are
        // clicked directly.
        m_dropdown.openDropdown();
        return this;
    }

    /**
     * gets the name of the current pane selected
     * 
     * @return String of the name of the pane selected
     */
    public String getCurrentValue() {
        // Reports the option the dropdown shows, not which pane is visible.
        return m_dropdown.getCurrentValue();
    }

    /**
     * Select Percentages Form
     * 
     * @return Opened Distribution Form Dialog
     */
    public DistributionPercentagesPane selectPercentages() {
        return selectPane(m_percentagesLabel, m_percentagesPane);
    }

    /**
     * Select Percentiles Form
     * 
     * @return Opened Distribution Form Dialog
     */
    public DistributionPercentilesPane selectPercentiles() {
        return selectPane(m_percentilesLabel, m_percentilesPane);
    }

    /**
     * Select Quantiles Form
     * 
     * @return Opened Distribution Form Dialog
     */
    public DistributionQuantilesPane selectQuantiles() {
        return selectPane(m_quantilesLabel, m_quantilesPane);
    }

    /**
     * Select Standard Deviation Form
     * 
     * @return Opened Distribution Form Dialog
     */
    public DistributionStdDevPane selectStandardDeviation() {
        return selectPane(m_stdDevLabel, m_stdDevPane);
    }

    /**
     * Clicks on given element and waits for specified pane
     * 
     * @param elementToClick The element to click upon
     * @param pane The pane to wait for
     * @return The given pane
     */
    private <T extends Control> T selectPane(WebElement elementToClick, T pane) {
        clickOrTap(elementToClick);

        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.visibilityOf(pane));
        CommonVizContainer.waitForVizToLoad();
        return pane;
    }
}
