package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * A Calculation Dialog Function Area widget.
 *
 * This widget encapsulates the set of controls used by the user to manage the functions as well as
 * access the descriptions of them.
 *
 * This widget should be used to interact with the present model or the descriptions of the func
 *
 *
 */
public class CalculationDialogFunctionArea extends Control
{
    /**
     * Class name of this area's root element, matching the locator used in CalculationDialog.
     */
    public static final String LOCATOR ="tabCalcEditorFunctionArea";

    /**
     * Nested lookup: the combo box inside the function-type container, not any combo box in the
     * dialog.
     */
    @FindBys
    ({
        @FindBy(className="tabCalcEditorFuncType"),
        @FindBy(className="tabComboBox")
    })
    private ComboBox m_categoryComboBox;

    /**
     * Nested lookup restricted to the list inside the function list area.
     */
    @FindBys({
        @FindBy(className="tabCalcEditorFuncListArea"),
        @FindBy(className="tab-list")
    })
    private ListBox m_functionList;

    @FindBy(className="tabTextInputView")
    private TextInputView m_searchBox;

    @FindBy(className="tabCalcEditorFunctionName")
    private WebElement m_functionName;

    @FindBy(className="tabCalcEditorFunctionDescription")
    private WebElement m_functionDescription;

    CalculationDialogFunctionArea(WebElement root)
    {
        super(root);
    }

    /**
     * A CalcType is a type of function.
     * It has an internal private value used for construction purposes
     * in a string format that matches the UI
     *
     */
    public enum CalcType
    {
        /**
         * Each value's text must match the dropdown label exactly, since selection is by displayed
         * text.
         */
        ALL("All"),
        NUMBER("Number"),
        STRING("String"),
        DATE("Date"),
        TYPE("Type"),
        LOGICAL("Logical") ,
        AGGREGATE("Aggregate"),
        USER("User"),
        TABLE_CALCULATION("Table Calculation");

        private String m_value;
        CalcType(String value)
        {
            m_value = value;
        }
        @Override
        public String toString()
        {
            return m_value;
        }
    }

    /**
     * Select the desired calculation type from the dropdown menu
     *
     * @param calcType a CalcType that you want to select in the dropdown
     *
     * @return This function area control
     */
    public CalculationDialogFunctionArea selectCalcType(CalcType calcType)
    {
        // Selected by label text via toString, not by enum name.
        m_categoryComboBox.selectItem(calcType.toString());
        return this;
    }

    /**
     * Selects the desired function from the function calculation
     *
     * @param functionName the function you want to select information about.
     *
     * @return the function area instance.
     */
    public CalculationDialogFunctionArea selectFunction(String functionName)
    {
        // Waits until the list reports the item selected, so the description fields are read
        // afterwards.
        m_functionList.clickItem(functionName);
        m_functionList.waitForItemSelected(functionName);

        return this;
    }

    /**
     * Inserts the desired function from the function area.
     *
     * @param functionName the desired function name you want to select
     *
     * @return this function area instance
     */
    public CalculationDialogFunctionArea insertFunction(String functionName)
    {
        // A double click inserts the function into the formula, which triggers validation; the
        // wait covers it.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_functionList.doubleClickItem(functionName), DocCommands.validateFormula);
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    /**
     * Gets the short description of the currently selected fcuntion
     *
     * @return the string of the short description of the function
     */
    public String getFunctionShortDescription()
    {
        // Reads the name element, which is returned here as the short description.
        return m_functionName.getText();
    }

    /**
     * Gets the long description of the currently selected function
     *
     * @return a string of the long desription of the function
     */
    public String getFunctionLongDescription()
    {
        return m_functionDescription.getText();
    }

    /**
     * return a full list of all the functions as strings that are in the current list not filtered
     *
     * @return a list of strings from the list
     */
    public List<String> getAllFunctionNames()
    {
        // Returns the currently shown items, so it reflects the chosen category.
        return m_functionList.getAllItemsDisplayText();
    }

    /**
     * Gets the search text box
     *
     * @return TextInputView
     */
    public TextInputView getSearchBox()
    {
        return m_searchBox;
    }
}
