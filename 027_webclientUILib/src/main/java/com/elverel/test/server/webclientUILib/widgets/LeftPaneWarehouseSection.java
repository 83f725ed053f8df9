/*
 * Page object for the left-pane warehouse section, which reads the header and the selected
 * warehouse from a single-select dropdown and can switch the warehouse.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class LeftPaneWarehouseSection extends Control {

    public static final String LOCATOR = "dataTab-warehouse-component";

    @TabFindBy(dataTbTestId = "dataTab-warehouse-selector-Dropdown")
    private SingleSelectDropdownWidget m_warehouseDropdown;

    @FindBy(className = "tabAuthCSConnectionHeader")
    private WebElement m_sectionHeader;

    public LeftPaneWarehouseSection(WebElement element) {
        super(element);
    }

    public boolean isVisible() {
        return isElementDisplayed();
    }

    public String getHeaderText() {
        return m_sectionHeader.getText();
    }

    public boolean isSelectorDropdownVisible() {
        return isElementDisplayed(m_warehouseDropdown);
    }

    public String getSelectedName() {
        return m_warehouseDropdown.getText();
    }

    public void switchWarehouse(String name) {
        // The item is picked from the opened dropdown, and the method then waits for the viz to
        // reload, since a new warehouse changes the data shown.
        m_warehouseDropdown.open().selectItem(name);
        CommonVizContainer.waitForVizToLoad();
    }
}
