/*
 * Page object for one pill in a connections section, bound to the root element passed to the
 * constructor, with its child fields located inside that root. The name and type getters wait for
 * their label to be visible and then read its text. The colour and tooltip getters read the pill's
 * styling and title straight away, without waiting. A right-click on the pill opens a
 * ConnectionPillContextMenu, and both the rename and remove actions are built on that menu. Both
 * rename paths end in saveRenameChanges, which waits for the server to process the edit.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.Color;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The ConnectionPill object corresponding to a connections section pill.
 */
public class ConnectionPill extends Control {
    public static final String LOCATOR = "pill";
    public static final String TITLE_ATTR = "title";

    @FindBy(className = "tabAuthTextEditingLabel")
    private WebElement m_name;

    @FindBy(className = "tabAuthCSConnectionType")
    private WebElement m_type;

    @FindBy(className = "tabAuthCSConnectionPill")
    private WebElement m_connectionPill;

    @TabFindBy(dataTbTestId = "text-editing-TextInput")
    private TextFieldInputWidget m_textInput;

    public ConnectionPill(WebElement pillRoot) {
        super(pillRoot);
    }

    public String getName() {
        // Waits up to 5 seconds for the name label to become visible, skipping
        // StaleElementReferenceException while the pill re-renders; the wait throws
        // TimeoutException if the label stays hidden.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class)
                .until(ExpectedConditions.visibilityOf(m_name));

        return m_name.getText();
    }

    public String getType() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class)
                .until(ExpectedConditions.visibilityOf(m_type));
        return m_type.getText();
    }

    public String getPillConnectionColor() {
        // Color normalises the CSS value, so a border reported as "rgba(255, 0, 0, 1)" comes back
        // as "rgb(255, 0, 0)" and can be compared with a plain string.
        return Color.fromString(m_connectionPill.getCssValue("border-left-color")).asRgb();
    }

    public String getPillConnectionTooltip() {
        // The tooltip comes from the pill root's own title attribute, not from any child element.
        return this.getWrappedElement().getAttribute(TITLE_ATTR);
    }

    public void select() {
        // Selecting the pill is done by clicking its type label rather than the whole pill.
        clickOrTap(m_type);
    }

    public ConnectionPillContextMenu getContextMenu() {
        // Waits for the loading glass pane to go before the right-click so the click lands on the
        // pill.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        toggleContextMenu();
        // The menu constructor blocks until the menu is displayed, so the returned object can be
        // used at once.
        return new ConnectionPillContextMenu();
    }

    public void toggleContextMenu() {
        // Waits up to 10 seconds for the pill to be clickable, ignoring stale references, and then
        // sends a right-click.
        new WebDriverWait(getDriver(), 10).ignoring(StaleElementReferenceException.class)
                .until(ExpectedConditions.elementToBeClickable(m_connectionPill));
        Actions actions = new Actions(getDriver());
        actions.contextClick(m_connectionPill).build().perform();
    }

    public void renamePillByDoubleClick(String newName) {
        Actions builder = new Actions(getDriver());

        // Double-clicking the pill opens the inline text input that saveRenameChanges fills in.
        builder.doubleClick(m_connectionPill).release().perform();

        saveRenameChanges(newName);
    }

    public void renamePillByMenuContext(String newName) {
        getContextMenu().selectRename();

        saveRenameChanges(newName);
    }

    /**
     * Types the new name, then presses Enter inside runActionAndWaitForCommand so the call returns
     * only once the connectionEditCaption command is seen, within 30 seconds. It then waits for
     * all commands and content to settle.
     */
    private void saveRenameChanges(String newName) {
        waitForElementToLoad(m_textInput);
        m_textInput.setText(newName);
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_textInput.sendKeys(Keys.ENTER), DocCommands.connectionEditCaption, 30);
        ServerCommandWrapper.waitForCommandsToComplete(30);
        ServerCommandWrapper.waitForAllContentReady();
    }

    public ConnectionPill removePillByMenuContext() {
        // Removal goes through the context menu and waits for the closeConnection command with the
        // wrapper's default timeout.
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> getContextMenu().selectRemove(),
                DocCommands.closeConnection);

        ServerCommandWrapper.waitForCommandsToComplete();
        ServerCommandWrapper.waitForAllContentReady();

        // Returns this same object even though its element has been removed from the page.
        return this;
    }
}
