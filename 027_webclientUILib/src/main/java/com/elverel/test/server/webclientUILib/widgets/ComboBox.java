package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A ComboBox.  Its current state can be read either from the title attribute of the control
 * or from the displayed text.
 */
public class ComboBox extends Control
{
    // The container of this combo box.
    public static final String LOCATOR = "tabComboBox";

    protected static final String TAB_COMBO_BOX_BUTTON = "tabComboBoxButton";

    // This is for ComboBox instances that contain both text and an icon
    protected static final String TAB_COMBO_BOX_ICON = "tabComboBoxIcon";

    protected static final String STANDARD_COMBO_BOX_CLASS = "tabComboStdTheme";

    protected static final String ATTR_TITLE = "title";

    @FindBy(className = "tabComboBoxName")
    protected WebElement m_comboBoxValue;

    @FindBy(className = "tabComboBoxButton")
    protected WebElement m_comboBoxButton;

    @FindBy(className = "tabComboBoxIcon")
    protected WebElement m_comboBoxIcon;

    public ComboBox(WebElement element)
    {
        super(element);
    }

    /**
     * Returns the value of the title attribute, which is usually the text displayed inside
     * the combo box
     *
     * @return the title attribute
     */
    public String getCurrentTitle()
    {
        return getAttribute(ATTR_TITLE);
    }

    /**
     * Returns the text that is displayed inside the combo box.
     *
     * @return the text that represents the current state of the combo box
     */
    public String getCurrentValue()
    {
        return m_comboBoxValue.getText();
    }

    /**
     * Returns the class of the icon in this combo box
     *
     * @return the class of the icon
     */
    public String getCurrentIcon()
    {
        String classString = m_comboBoxIcon.getAttribute("class");
        // Only the base class is removed, so other classes remain; for example "tabComboBoxIcon
        // foo" gives "foo".
        classString = classString.replace(TAB_COMBO_BOX_ICON, "");
        // Runs of whitespace left behind by the removal are collapsed to a single space before the
        // trim.
        classString = classString.replaceAll("\\s+", " ");
        return classString.trim();
    }

    /**
     * Returns a list of the values available from the dropdown context menu.
     *
     * @return possible values in combo box
     */
    public List<String> getAvailableValues()
    {
        List<String> values = openDropdown().getMenuItemNameList();
        // The menu is dismissed so that it doesn't block later interactions with the page.
        PageObjectUtilities.dismissContextMenuOrFlyout();
        return values;
    }

    /**
     * Selects a value from the dropdown by its menu item name.
     * @param value  value in the combo box of Options.
     * @return the this so calls can be chained.
     */
    public ComboBox selectItem(String value)
    {
        openDropdown().clickMenuItem(value);
        return this;
    }

    // Selects the dropdown item found by the given locator.
    public ComboBox selectItem(By locator)
    {
        openDropdown().clickMenuItem(locator);
        return this;
    }

    /**
     * Opens the dropdown, and returns the context menu for the user to
     * make a selection.
     *
     * @return the context menu associated with the combo box.
     */
    protected ContextMenu openDropdown()
    {
        // Standard-theme combo boxes open only through their button, while other combo boxes open
        // by a click on the root element.
        if (this.getAttribute("class").contains(STANDARD_COMBO_BOX_CLASS))
        {
            clickOrTap(m_comboBoxButton);
        }
        else
        {
            clickOrTap(this);
        }
        // This waits for the server commands triggered by the click, so the context menu exists
        // before it is wrapped.
        ServerCommandWrapper.waitForCommandsToComplete();
        return new ContextMenu();
    }
}
