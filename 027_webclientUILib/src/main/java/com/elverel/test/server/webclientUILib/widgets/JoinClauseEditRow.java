package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectFilteringDropdownWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for one join clause row, holding a left clause, an operator and a right clause, each
 * edited through a dropdown.
 */
public class JoinClauseEditRow extends Control {
    public static final String LOCATOR = "tabDataTabJoinEditRow";
    private static final String TITLE = "title";

    /**
     * Holds the left and right clause cells, in that order; the checks below read index 0 as left
     * and index 1 as right.
     */
    @FindBy(className = "tabDataTabJoinEditClause")
    private List<WebElement> m_joinEditClauses;

    @TabFindBy(dataTbTestId = "left-clause")
    private SingleSelectFilteringDropdownWidget m_leftClauseDropdown;

    @TabFindBy(dataTbTestId = "right-clause")
    private SingleSelectFilteringDropdownWidget m_rightClauseDropdown;

    @TabFindBy(dataTbTestId = "operator")
    private SingleSelectDropdownWidget m_operatorDropdown;

    @FindBy(className = "tabDataTabJoinEditRemoveButton")
    private WebElement m_joinClauseRemoveBtn;

    @FindBy(className = "tabDataTabJoinEditOperator")
    private WebElement m_joinEditOperator;

    /**
     * Enum to define Join operator.
     */
    public enum JoinOperator {
        /**
         * Each constant carries the exact operator text the row shows, so toString() can be
         * compared with on-screen text or used as a dropdown item name.
         */
        EQUAL("="),
        NOT_EQUAL("<>"),
        LESS_THAN("<"),
        LESS_THAN_EQUAL_TO("<="),
        GREATER(">"),
        GREATER_THAN_EQUAL_TO(">="),
        INTERSECTS("Intersects");

        private String m_name;

        private JoinOperator(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Constructor to set the top level WebElement.
     * @param element The parent web element
     */
    JoinClauseEditRow(WebElement element) {
        super(element);
    }

    /**
     * return select widget that holds on the left hand side column.
     * @return a select widget in left hand side clause
     */
    public SingleSelectFilteringDropdownWidget getLHSClause() {
        // Scrolls the dropdown into view and hovers it before returning it, so a caller can open
        // it straight away.
        moveToElement(m_leftClauseDropdown);
        return m_leftClauseDropdown;
    }

    /**
     * return select widget that holds on the right hand side column.
     * @return a select widget in the right hand side clause
     */
    public SingleSelectFilteringDropdownWidget getRHSClause() {
        moveToElement(m_rightClauseDropdown);
        return m_rightClauseDropdown;
    }

    /**
     * return select widget that holds join operators in this row
     * @return a select widget that holds join operators 
     */
    public SingleSelectDropdownWidget getJoinOperator() {
        moveToElement(m_operatorDropdown);
        return m_operatorDropdown;
    }

    /**
     * Function to get the list of LHS values from Join Clause.
     * @return List of LHS values
     */
    public List<String> getLHSClauseValues() {
        // The dropdown is closed again after reading, so the row is left as it was found and a
        // later open starts from a closed state.
        List<String> values = getLHSClause().<FilteringListWidget>open().getItemNames();
        m_leftClauseDropdown.close();
        return values;
    }

    /**
     * Function to get the list of RHS values from Join Clause.
     * @return List of RHS values
     */
    public List<String> getRHSClauseValues() {
        List<String> values = getRHSClause().<FilteringListWidget>open().getItemNames();
        m_rightClauseDropdown.close();
        return values;
    }

    /**
     * Function to get the list of Operator values from Join Clause.
     * @return List of Operator values
     */
    public List<String> getOperatorValues() {
        List<String> values = getJoinOperator().<ListWidget>open().getItemNames();
        m_operatorDropdown.close();
        return values;
    }

    /**
     * checks if a given join clause row is a new one: the new join clause placeholder
     * as LHS clause, an empty operator and an empty RHS clause.
     * @return true if the current join clause row is a new join clause row. false otherwise
     */
    public boolean isNewJoinEditClauseRow() {
        // A new row shows the placeholder on the left and empty text for both the operator and the
        // right clause.
        return isClauseValid(StringConstants.DataTabJoinAreaStrings.NEW_JOIN_CLAUSE, "", "");
    }

    /**
     * checks if a join clause row contains particular join clause terms such as LHS clause,
     * operator and RHS clause.
     * @param lhs LHS clause string to check
     * @param operator operator value to check
     * @param rhs RHS clause string to check.
     * @return true if join clause text is valid. false otherwise.
     */
    public boolean isClauseValid(String lhs, String operator, String rhs) {
        // Needs at least two clause cells; with fewer, get(1) throws instead of returning false.
        // The operator and both clauses must all match exactly, case included.
        return m_joinEditClauses.get(0).findElement(By.tagName("span")).getText().equals(lhs)
                && m_joinEditOperator.findElement(By.tagName("span")).getText().equals(operator)
                && m_joinEditClauses.get(1).findElement(By.tagName("span")).getText().equals(rhs);
    }

    /**
     * checks if a given join clause row contains LHS and RHS elements with title.
     * @param lhsTitle title anticipated in LHS clause element
     * @param rhsTitle title anticipated in RHS clause element
     * @return true if it has proper title in LHS clause element and RHS clause element. false otherwise.
     */
    public boolean isClauseTitleValid(String lhsTitle, String rhsTitle) {
        // Unlike isClauseValid, this returns false on a missing clause list or a count other than
        // two, rather than throwing.
        return m_joinEditClauses != null && m_joinEditClauses.size() == 2
                && m_joinEditClauses.get(0).getAttribute(TITLE).equals(lhsTitle)
                && m_joinEditClauses.get(1).getAttribute(TITLE).equals(rhsTitle);
    }


    /**
     * Function to change a join clause value and waits for update.
     * @param   dropdown        join clause dropdown widget
     * @param   valueToSelect   value in the join clause dropdown that
     *                          should be changed to.
     */
    public void changeClauseAndWaitForUpdate(
            SingleSelectFilteringDropdownWidget dropdown, String valueToSelect) {
        // Waits for loading and pending content to settle before opening the dropdown, so the
        // click does not land on a glass pane or a half-rendered row.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        ServerCommandWrapper.waitForAllContentReady();
        waitForDocumentReady();

        waitForClauseToUpdate(() -> {
            dropdown.<FilteringListWidget>open().selectItem(valueToSelect);
        });
    }

    /**
     * Function to change a join clause value and waits for update.
     * @param   dropdown        join clause dropdown widget
     * @param   valueToSelect   value in the join clause dropdown that
     *                          should be changed to.
     */
    public void changeClauseAndWaitForUpdate(SingleSelectDropdownWidget dropdown, String valueToSelect) {
        // Same as the filtering overload but for the operator dropdown, which has no search box.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        ServerCommandWrapper.waitForAllContentReady();
        waitForDocumentReady();

        waitForClauseToUpdate(() -> {
            dropdown.<ListWidget>open().selectItem(valueToSelect);
        });
    }

    /**
     * searches an item in the filtering list widget and select it.
     * @param dropdown a filtering dropdown list to select an item from
     * @param valueToSelect item to select
     */
    public void searchSelectAndWaitForUpdate(SingleSelectFilteringDropdownWidget dropdown, String valueToSelect) {
        // If the search finds no exact first match, nothing is selected and the wait below still
        // expects the join clause command to arrive.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        ServerCommandWrapper.waitForAllContentReady();
        waitForDocumentReady();

        waitForClauseToUpdate(() -> {
            searchAndSelect(dropdown, valueToSelect);
        });
    }

    /**
     * remove itself from the clause panel.
     */
    public void remove() {
        // The remove button is hovered first so it is visible and in view before it is clicked.
        moveToElement(m_joinClauseRemoveBtn);
        waitForClauseToUpdate(() -> {
            clickOrTap(m_joinClauseRemoveBtn);
        });
    }

    /**
     * helper to wait for the joinEditClauses command to update and waits for certain conditions.
     * @param clickable runnable object to run to invoke
     */
    private void waitForClauseToUpdate(Runnable clickable) {
        // The action runs inside runActionAndWaitForCommand so the wait is tied to the
        // connectionEditJoinClauses command it triggers. The later waits cover follow-up commands,
        // content loading, both glass overlays and the viz reload, in that order.
        ServerCommandWrapper.runActionAndWaitForCommand(clickable, DocCommands.connectionEditJoinClauses);
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        CommonVizContainer.waitForClearGlassToDisappear();
        CommonVizContainer.waitForVizToLoad();
    }

    /**
     * Scrolls the element into view, waits for this row to be clickable
     * and moves the mouse to the element.
     *
     * @param targetElement element to focus on
     */
    private void moveToElement(WebElement targetElement) {
        PageObjectUtilities.scrollElementView(targetElement);
        // Waits up to 10 seconds for the whole row, not just the target, to be clickable before
        // hovering the target.
        WebDriverWait wait1 = new WebDriverWait(getDriver(), 10);
        wait1.until(ExpectedConditions.elementToBeClickable(this));
        new Actions(getDriver()).moveToElement(targetElement).perform();
    }

    /**
     * get calculation dialog that is obtained from LHC or RHC of join clause area.
     * @return a calculation dialog
     */
    public CalculationDialog getCalcDialogFromJoinArea() {
        // The dialog is only waited for here; the action that opens it from a clause has to happen
        // before this call.
        CalculationDialog calcDialog = new CalculationDialog();
        return calcDialog.waitForDialogToAppear();
    }

    /**
     * searches a value from the dropdown widget
     * and selects it if the first matching item has the given name.
     * @param dropdown widget
     * @param itemName name of an item
     * @return  true if the given dropdown widget has a given name right away
     */
    public boolean searchAndSelect(SingleSelectFilteringDropdownWidget dropdown, String itemName) {
        // Opening the dropdown and searching narrows the list; only an exact match in first place
        // is selected.
        FilteringListWidget filteringList = dropdown.<FilteringListWidget>open();
        filteringList.search(itemName);

        List<String> items = filteringList.getItemNames();
        // An empty result or a differently named first item returns false and leaves the dropdown
        // open.
        if (items.size() >= 1 && items.get(0).equals(itemName)) {
            filteringList.selectItem(itemName);
            return true;
        }
        return false;
    }
}
