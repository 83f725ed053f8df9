/*
 * Drives the JSON schema level dialog: choosing schema rows by their aria row index, toggling the
 * select-all and show-fields controls, reading the count and sample labels, and closing with OK or
 * Cancel. Each action that changes the selection waits for the visualization to finish loading. OK
 * and Cancel also wait for the dialog to disappear, so callers can use the page as soon as they
 * return.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class JsonSchemaSelectionDialog extends DialogWidget {

    /**
     * Passed to the DialogWidget constructor, which uses it to find the dialog root.
     */
    private final static String DIALOG_NAME = "json-schema-level-dialog";
    private final static String SELECT_ALL_LEVELS = "select-all-Label";
    /**
     * Matches any div whose class attribute starts with this prefix, so a suffix after the prefix
     * does not break the lookup; the sample-text and help-icon locators below work the same way.
     */
    private final static String SCHEMA_SELECTION_TEXT = "div[class^=Dialog__schemaCountLabel__]";
    private final static String JSON_SCHEMA_OK_BUTTON = "json-schema-ok-Button";
    private final static String JSON_SCHEMA_CANCEL_BUTTON = "json-schema-cancel-Button";
    private final static String SCHEMA_LEVEL_SELECTOR_LOCATOR = "checkmark-col-cell";
    private final static String SCHEMA_LEVEL_SELECTOR_CLASS = "tb-react-dg-brow";
    /**
     * Read from the first body cell of each row and compared with the requested row id in
     * getSchemaElementAtRow.
     */
    private final static String SCHEMA_LEVEL_INDEX_ELEMENT = "aria-rowindex";
    private final static String SCHEMA_LEVEL_INDEX_CHECKBOX_ELEMENT = "grid-checkmark-cell";
    private final static String SHOW_FIELDS_CHECKBOX_ELEMENT = "json-schema-showhidefields-Label";
    private final static String SCHEMA_SAMPLE_TEXT = "div[class^=Dialog__sampledSchemaInfo__]";
    private final static String SAMPLE_HELP_ICON_LOCATOR = "p[class^=Dialog__helpIcon__]";

    @TabFindBy(dataTbTestId = SELECT_ALL_LEVELS)
    protected WebElement m_selectAll;

    @FindBy(css = SCHEMA_SELECTION_TEXT)
    protected WebElement m_schemaCount;

    @TabFindBy(dataTbTestId = JSON_SCHEMA_OK_BUTTON)
    private ButtonWidget m_okButton;

    @TabFindBy(dataTbTestId = JSON_SCHEMA_CANCEL_BUTTON)
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = SHOW_FIELDS_CHECKBOX_ELEMENT)
    private CheckBoxWidget m_showFieldsCheckbox;

    @FindBy(css = SCHEMA_SAMPLE_TEXT)
    protected WebElement m_schemaSampleText;

    @FindBy(css = SAMPLE_HELP_ICON_LOCATOR)
    protected WebElement m_schemaHelpIcon;

    /**
     * Holds the rows found by the most recent getSchemaElementAtRow call. It is replaced on every
     * call and stays null until the first one.
     */
    protected List<WebElement> m_schemaSelectorElements;

    public JsonSchemaSelectionDialog() {
        super(DIALOG_NAME);
    }

    public void clickCancel() {
        clickButton(m_cancelButton);
    }

    public void clickOk() {
        clickButton(m_okButton);
    }

    /**
     * deSelectAllSchemas relies on each click of the select-all label flipping between all levels
     * selected and none.
     */
    public void selectAllSchemaLevels() {
        m_selectAll.click();
        CommonVizContainer.waitForVizToLoad();
    }

    public ButtonWidget getOkButton() {
        return m_okButton;
    }

    /**
     * Replaces the widget that clickOk and getOkButton use.
     */
    public void setOkButton(ButtonWidget okButton) {
        this.m_okButton = okButton;
    }

    /**
     * Gets the text from the schema count label
     * It Gives you an idea of how many schema lines you have selected for Json/Statistical file connections
     */
    public String getSchemeLevelText() {
        return m_schemaCount.getText();
    }

    /**
     * Selects the schema at the particular row based on passed in row Id
     */
    public void selectSchemaLevel(int rowID) {
        // An unknown row id does nothing, so callers that need the row to exist must check the
        // selection afterwards.
        WebElement schemaElement = getSchemaElementAtRow(rowID);
        if (schemaElement == null) {
            return;
        }
        click(schemaElement);
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Scans every row that has the grid row class and compares the aria-rowindex of its first body
     * cell, ignoring case, with the decimal text of rowId; for rowId 3 a row matches when that
     * attribute is "3". Returns the checkmark cell of the first matching row, or null when no row
     * matches. A row without a body cell makes findElement throw NoSuchElementException.
     */
    public WebElement getSchemaElementAtRow(int rowId) {
        WebElement schemaElement = null;
        m_schemaSelectorElements = findElements(By.className(SCHEMA_LEVEL_SELECTOR_CLASS));
        for (WebElement ele : m_schemaSelectorElements) {
            if (ele.findElement(By.className("tb-react-dg-bcell")).getAttribute(SCHEMA_LEVEL_INDEX_ELEMENT)
                    .equalsIgnoreCase(Integer.toString(rowId))) {
                schemaElement = ele.findElement(By.className(SCHEMA_LEVEL_INDEX_CHECKBOX_ELEMENT));
                break;
            }
        }

        return schemaElement;
    }

    public List<WebElement> getSchemaLevelElements() {
        return findElements(By.className(SCHEMA_LEVEL_SELECTOR_CLASS));
    }

    /**
     * Deselects all schema level
     */
    public boolean deSelectAllSchemas() {

        // If select-all is checked, one click clears every level. Otherwise the first click
        // selects all levels and the second clears them, which also covers the case where only
        // some rows were selected.
        if (m_selectAll.isSelected()) {
            selectAllSchemaLevels();
        } else {
            selectAllSchemaLevels();
            selectAllSchemaLevels();
        }
        // Reports whether select-all ended up unchecked.
        return !m_selectAll.isSelected();
    }

    /**
     * Both OK and Cancel close the dialog, so this waits for the dialog to go and for the viz to
     * reload before it returns.
     */
    private void clickButton(ButtonWidget button) {
        button.clickButton();
        waitForDialogToDisappear();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Each call flips the show-fields checkbox, whatever its current state.
     */
    public void clickShowFields() {
        m_showFieldsCheckbox.click();
        CommonVizContainer.waitForVizToLoad();
    }

    public String getSampleText() {
        return m_schemaSampleText.getText();
    }

    public WebElement getHelpIconInfo() {
        return m_schemaHelpIcon;
    }
}
