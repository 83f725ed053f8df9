package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Pane for the quantiles option; it only exposes the quantiles dropdown.
 */
public class DistributionQuantilesPane extends Control {
    public static final String LOCATOR = "tab-quantiles";

    @FindBy(className = "tab-Dropdown")
    private Dropdown m_quantilesDropdown;

    /**
     * Initializes the dialog container.
     *
     * @param root the root element of current container.
     */
    public DistributionQuantilesPane(WebElement root) {
        super(root);
    }

    /**
     * Getter method for Quantiles Dropdown
     * 
     * @return Quantiles Dropdown
     */
    public Dropdown getQuantilesDropdown() {
        return m_quantilesDropdown;
    }
}
