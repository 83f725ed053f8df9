package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * One row of the alias grid: value, has-alias marker and alias cells, plus an inline editor shown
 * while editing.
 */
public class AliasDialogDataGridRow extends DataGridRowWidget {

    @FindBy(css = "[data-test-id=\"value\"]")
    private WebElement m_valueCell;

    @FindBy(css = "[data-test-id=\"hasalias\"]")
    private WebElement m_hasAliasCell;

    @FindBy(css = "[data-test-id=\"alias\"]")
    private WebElement m_aliasCell;

    @TabFindBy(dataTbTestId = "alias-rename-TextInput")
    private TextFieldInputWidget m_aliasEditor;

    /**
     * Constructor
     * @param root
     */
    AliasDialogDataGridRow (final WebElement root) {
        super(root);
    }

    /**
     * Get the value for this row
     * @return The value for this row
     */
    public String getValue () {
        return m_valueCell.getText();
    }

    /**
     * Get the alias for this row
     * @return The alias for this row
     */
    public String getAlias () {
        // While editing, the cell text may be stale, so the editor's text is read instead.
        if (isInEditMode()) {
            return m_aliasEditor.getText();
        }

        return m_aliasCell.getText();
    }

    /**
     * To get if the row has an alias or not
     * @return true if the row has an alias
     */
    public boolean getHasAlias () {
        final String hasValueString = m_hasAliasCell.getText();
        // Any non-blank text in the marker cell means the row has an alias; whitespace alone
        // counts as none.
        return !hasValueString.trim().isEmpty();
    }

    /**
     * Set the alias for this row
     * @param value
     * @return itself, to continue the chain
     */
    public AliasDialogDataGridRow setAlias (final String value) {

        // Clicking the alias cell opens the inline editor; Enter commits the text, and the wait
        // lets the viz apply the change.
        clickOrTap(m_aliasCell);
        m_aliasEditor.setText(value);
        m_aliasEditor.sendKeys(Keys.ENTER);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Check if we are currently in edit mode.
     * @return True if we are in edit mode, false if not.
     */
    public boolean isInEditMode () {
        // Edit mode is defined only by whether the editor input is displayed.
        return m_aliasEditor.isElementDisplayed();
    }

    /**
     * Leaves edit mode by pressing Escape and waits until the editor is gone
     * @return itself, to continue the chain
     */
    public AliasDialogDataGridRow cancelEditMode () {
        sendKeys(Keys.ESCAPE);
        // Waits up to 5 seconds for the editor to close; if it stays open, a timeout exception is
        // thrown.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(d -> !isInEditMode());
        return this;
    }
}
