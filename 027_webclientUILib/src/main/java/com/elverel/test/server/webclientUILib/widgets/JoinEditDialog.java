package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the join dialog. It is found through the dialog content's data-tb-test-id and
 * lists its join type buttons and clause rows.
 */
public class JoinEditDialog extends Control {
    private static final String LOCATOR = "[data-tb-test-id='join-dialog-Dialog-Content']";
    private static final String HEADER_TEXT = "Join";
    private static By s_joinDialog = By.cssSelector(LOCATOR);

    @TabFindBy(dataTbTestId = "join-dialog-Dialog-CloseButton")
    private WebElement m_joinDialogClose;

    @TabFindBy(dataTbTestId = "join-dialog-Dialog-Header")
    private WebElement m_joinDialogHeader;

    @FindBy(className = "tab-UnifiedButton")
    private List<JoinEditTypeSelector> m_joinTypeButtons;

    @FindBy(className = "tabDataTabJoinClauseEditHeader")
    private WebElement m_joinHeaderClause;

    @FindBy(className = "tabDataTabJoinEditRow")
    private List<JoinClauseEditRow> m_joinClauseEditRows;

    /**
     * Constructor to set the top level Web Element.
     */
    JoinEditDialog() {
        super(s_joinDialog);
    }

    /**
     * Get an instance of this page object.
     * @return  new instance of this page object
     */
    public static JoinEditDialog getInstance() {
        // Wait for the Join Edit Dialog box to open
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        // Only presence is awaited, not visibility; the command and glass-pane waits that follow
        // let the dialog finish loading before it is wrapped.
        wait.until(ExpectedConditions.presenceOfElementLocated(s_joinDialog));

        // Takes a localization screenshot each time the dialog is obtained through this method.
        ScreenshotTestRule.captureLocalizationScreenshot();
        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();

        return new JoinEditDialog();
    }

    /**
     * Gets the join type buttons list [Inner,Left,Right,Full Outer].
     * @return get buttons for [Inner,Left,Right,Full Outer].
     */
    public List<JoinEditTypeSelector> getJoins() {
        return m_joinTypeButtons;
    }

    /**
     * Close the dialog.
     */
    public void close() {
        clickOrTap(m_joinDialogClose);
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Returns only once the dialog content is no longer visible, so later steps do not act on
        // a closing dialog.
        wait.until(ExpectedConditions.invisibilityOfElementLocated(s_joinDialog));
    }

    /**
     * Close the dialog by sending escape key to the dialog.
     */
    public void closeViaEscape() {
        Actions action = new Actions(getDriver());
        action.sendKeys(Keys.ESCAPE).perform();
        // This uses a 5-second wait, shorter than the 10 seconds in close().
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.invisibilityOfElementLocated(s_joinDialog));
    }

    /**
     * Checks if the header text is valid.
     * @return returns true if the header text is valid
     */
    public boolean isHeaderValid() {
        return m_joinDialogHeader.getText().equals(HEADER_TEXT);
    }

    /**
     * validates if the text displayed in edit dialog of UTDT is valid or not.
     * @param rhsTableName table name of the RHS
     * @return true if joinDialog clause header is valid.
     */
    public boolean isJoinClauseHeaderValid(String rhsTableName) {
        List<WebElement> headerClause = m_joinHeaderClause
                .findElements(By.className("tabDataTabJoinEditHeaderClause"));
        // The header must have exactly two parts: the data tab name first, then the right-hand
        // table name.
        return headerClause.size() == 2
            && headerClause.get(0).getText().equals(StringConstants.DataTabStrings.DATA_TAB_NAME)
            && headerClause.get(1).getText().equals(rhsTableName);
    }

    /**
     * Get join type.
     * @param   joinType {@link JoinEditTypeSelector.JoinType#INNER}, {@link JoinEditTypeSelector.JoinType#LEFT} for
     *                  Left; {@link JoinEditTypeSelector.JoinType#RIGHT} for Right;
     *                  {@link JoinEditTypeSelector.JoinType#FULL_OUTER} for Full Outer.
     * @return join type of type {@link JoinEditTypeSelector}
     */
    public JoinEditTypeSelector getJoinType(JoinEditTypeSelector.JoinType joinType) {
        // Returns the first button whose displayed indicator matches, or null if none does. No
        // button can match BROKEN, because getCurrentJoinType never returns it.
        for (JoinEditTypeSelector join : getJoins()) {
            if (join.getCurrentJoinType().equals(joinType)) {
                return join;
            }
        }

        return null;
    }

    /**
     * Get list of join clause rows.
     * @return join clause edit rows
     */
    public List<JoinClauseEditRow> getJoinClauseEditRows() {
        return m_joinClauseEditRows;
    }

    /**
     * Function to check if the dialog is displayed based on the dialog content's data-tb-test-id.
     * @return  true if the join edit dialog is open
     */
    public static boolean isDialogBoxDisplayed() {
        // Builds a new page object for each call, so it reflects the dialog's state at the time of
        // the call.
        return new JoinEditDialog().isElementDisplayed();
    }
}
