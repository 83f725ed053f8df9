package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Widget that represents a legend used in quantitative vizzes.
 */
public class QuantitativeLegend extends LegendBase {
    @FindBy(className = "tabLegendItem")
    private List<WebElement> m_legendItems;

    @FindBy(className = "tabLegendMinLabel")
    private WebElement m_tabLegendMinLabel;

    @FindBy(className = "tabLegendMaxLabel")
    private WebElement m_tabLegendMaxLabel;

    public QuantitativeLegend(WebElement legendZone) {
        super(legendZone);
    }

    /**
     * Get the minimum label of the legend
     *
     * @return the name of min label
     */
    public String getLegendMinLabel(){
        return m_tabLegendMinLabel.getText();
    }

    /**
     * Get the maximum label of the legend
     *
     * @return the name of max label
     */
    public String getLegendMaxLabel(){
        return m_tabLegendMaxLabel.getText();
    }

    /**
     * True when any legend item has focus. If there are no items, this depends on
     * isFocusOnAnyItem.
     */
    public boolean isFocusOnLegendItem() {
        return isFocusOnAnyItem(m_legendItems);
    }

    /**
     * Clicking open context menu for legend and choose color editor
     */
    public QuantitativeColorEditorDialog openColorEditorDialog() {
        // Picks the menu item by its resource string, so it follows the localized label.
        openContextMenu().clickMenuItem(ContextMenuStringResource.EditLegend.EDIT_COLOR.toString());
        // The factory returns the dialog class that fits the current platform. The wait makes sure
        // it is visible before returning.
        QuantitativeColorEditorDialog quantitativeColorEditorDialog =
                PageObjectUtilities.getPlatformSpecificWidget(
                        QuantitativeColorEditorDialog.class);
        quantitativeColorEditorDialog.waitForDialogToBeVisible();
        return quantitativeColorEditorDialog;
    }
}
