/*
 * Models the drawer header above the data preview grid as a Control whose child elements are bound
 * by test id or CSS annotations. Optional parts, the cardinality dropdown and the field/row label,
 * are held as lists so their presence can be checked by size instead of by catching lookup
 * failures. The selector dropdown is split in two: toggleDropdown clicks the header button, and
 * getSelectorDropdown returns the overlay object that then lists the choices. The row count is
 * read from and written to a text input.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class DataPreviewAreaHeader extends Control
{
    public static final String LOCATOR = "dataPreviewArea-drawer-header";

    @TabFindBy (dataTbTestId = "dataPreviewArea-drawer-header-table-and-relationship-dropdown")
    private WebElement m_headerDropdownButton;

    @TabFindBy (dataTbTestId = "DropdownOverlay-Root")
    private DataPreviewSelectorDropdown m_headerDropdownOverlay;

    @TabFindBy (dataTbTestId = "dataPreviewArea-drawer-header-cardinality-dropdown")
    private List<WebElement> m_cardinalityDropdown;

    @FindBy (css = "span[class^=Embedded__toolbarFieldRows__]")
    private List<WebElement> m_fieldRowsLabel;

    @TabFindBy (dataTbTestId = "set-row-count-input-TextInput")
    private TextFieldInputWidget m_textInput;

    @TabFindBy(dataTbTestId = "dataPreviewArea-drawer-header-settings-menu-MenuButton")
    private WebElement m_settingsMenu;

    public DataPreviewAreaHeader(WebElement root)
    {
        super(root);
    }

    public DataPreviewAreaHeader(By locator, WebDriver context)
    {
        super(locator, context);
    }

    /**
     * Returns null rather than throwing when no cardinality dropdown is on the page.
     */
    public String getCardinalityText()
    {
        if(m_cardinalityDropdown.size()>0)
        {
            return m_cardinalityDropdown.get(0).getText();
        }
        else
        {
            return null;
        }
    }

    public boolean isCardinalityShown()
    {
        return m_cardinalityDropdown.size() > 0;
    }

    public boolean isRowsFieldLabelShown()
    {
        return m_fieldRowsLabel.size()>0;
    }

    public DataPreviewAreaHeader toggleDropdown()
    {
        clickOrTap(m_headerDropdownButton);
        return this;
    }

    public DataPreviewSelectorDropdown getSelectorDropdown() {
        return m_headerDropdownOverlay;
    }

    /**
     * Needs isRowsFieldLabelShown to be true first; with no matching span, get(0) throws
     * IndexOutOfBoundsException.
     */
    public String getFieldRowCount()
    {
        return (m_fieldRowsLabel.get(0)).getText();
    }

    public String getRowCountStr()
    {
        return m_textInput.getAttribute("value");
    }

    /**
     * The int is typed as its decimal text, so 250 becomes "250"; returns this for chaining.
     */
    public DataPreviewAreaHeader setRowCount(int rowCount)
    {
        m_textInput.setText("" + rowCount);
        return this;
    }

    public WebElement getHeaderSelectionDropdownButton() {
        return m_headerDropdownButton;
    }

    public WebElement getSettingsButton() {
        return m_settingsMenu;
    }
}
