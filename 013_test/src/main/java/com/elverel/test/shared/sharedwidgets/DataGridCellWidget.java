package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents a DataGrid cell widget.
 */
public class DataGridCellWidget extends Control {
    /**
     * Cell test ids are the caller's prefix followed by this suffix.
     */
    public static final String S_LOCATOR_SUFFIX = "-cell";
    public static final String S_LOCATOR = "tb-react-dg-bcell";

    /**
     * The formatter in a given cell that contains all the formatting data in it, but does not have a dynamic span inside the
     * internal formatter.
     */
    @FindBy(className = "tb-react-dg-bcell-formatter")
    private WebElement m_formatter;

    /**
     * Gets the internal text field contained within this cell. If this cell is not editable when accessed, then the text field does not exist.
     */
    @TabFindBy(dataTbTestId = "-TextInput", matchType = CssMatchType.ENDS_WITH)
    private TextFieldInputWidget m_cellInputField;

    /**
     * Constructor for the wrapper which wraps it with the internal root for accessibility.
     *
     * @param root internal root of the wrapper.
     */
    DataGridCellWidget(final WebElement root) {
        super(root);
    }

    /**
     * Gets the dynamic style value of the cell for the given css property string.
     *
     * @param cssProp the css property string we are looking for.
     * @return the FIRST HIT for the given css property inside a formatter div.
     */
    public String getCellStyleValue(final String cssProp) {
        // Read from the formatter div, not the cell root.
        return m_formatter.getCssValue(cssProp);
    }

    /**
     * Gets the internal text field contained within this cell. If this cell is not editable when accessed, then the text field does not exist.
     *
     * @return the text field widget contained within
     */
    public TextFieldInputWidget getCellInputField() {
        // May not resolve when the cell is not in edit mode.
        return m_cellInputField;
    }

    /**
     * Scrolls this particular cell into view.
     */
    public void scrollIntoView() {
        PageObjectUtilities.scrollElementView(m_formatter);
    }
}
