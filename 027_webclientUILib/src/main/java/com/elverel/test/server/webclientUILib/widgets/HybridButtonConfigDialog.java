package com.elverel.test.server.webclientUILib.widgets;

import com.google.gson.annotations.SerializedName;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Dialog for configuring button zones.
 */
public class HybridButtonConfigDialog extends DialogWidget {
    public static final String LOCATOR = "button-config";

    @TabFindBy(dataTbTestId = "button-config-Dialog-CloseButton")
    private WebElement m_btnX;
    @TabFindBy(dataTbTestId = "button-object-ok-button-Button")
    private WebElement m_btnOK;
    @TabFindBy(dataTbTestId = "button-object-apply-button-Button")
    private WebElement m_btnApply;
    @TabFindBy(dataTbTestId = "tooltip-text-input-TextInput")
    private WebElement m_txtTooltip;

    @TabFindBy(dataTbTestId = "single-selection-dropdown-items")
    private SingleSelectDropdownWidget m_navigateList;

    /**
     * Commands for Buttons
     */
    public enum ButtonCommands {
        /**
         * The serialized names must match the command names the server reports, so that
         * runActionAndWaitForCommand can match them.
         */
        @SerializedName("set-button-click-action") setTarget,
        @SerializedName("commit-batch-state-change") commitBatchState,
        @SerializedName("cancel-batch-state-change") cancelBatchState
    }
    public static final String EDIT_BUTTON_MENU_TEXT = "Edit Button...";

    /*
     * Constructor used to differentiate from Dialog Widget
     */
    public HybridButtonConfigDialog() {
        super(LOCATOR);
    }

    /**
     * Factory method to open this dialog from a button zone.
     *
     * @param buttonZone the button zone whose config dialog should be opened.
     */
    public static HybridButtonConfigDialog openFromZone(final DashboardObjectZone buttonZone) {
        // The dialog is reached through the zone's selection chrome context menu, so the zone is
        // selected first.
        buttonZone
            .selectViaCommand()
            .getSelectionChrome()
            .getContextMenu()
            .clickMenuItem(EDIT_BUTTON_MENU_TEXT);

        // The dialog is not waited for here; the superclass locator lookup relies on it being
        // present.
        return new HybridButtonConfigDialog();
    }

    /**
     * Opens the Navigate To menu
     *
     * @return the navigation menu
     */
    public ListWidget openNavMenu() {
        return m_navigateList.open();
    }

    /**
     * Types a tooltip into the tooltip field
     *
     * @param tooltip text to type into the tooltip box
     */
    public void setTooltip(final String tooltip) {
        // Click, then clear, so the new text replaces existing text instead of being added to it.
        clickOrTap(m_txtTooltip);
        m_txtTooltip.clear();
        m_txtTooltip.sendKeys(tooltip);
    }

    /**
     * Clicks the OK button to accept the button config.
     */
    public void clickOK() {
        clickOrTap(m_btnOK);
        waitForDialogToDisappear();
    }

    /**
     * Clicks the Apply button to accept the button config changes
     * without closing the dialog.
     */
    public void clickApply() {
        // Unlike clickOK, this does not wait, because the dialog stays open.
        clickOrTap(m_btnApply);
    }

    /**
     * Clicks the X button to dismiss the dialog without changes.
     */
    public void clickX() {
        // Does not wait for the dialog to close.
        clickOrTap(m_btnX);
    }

    /**
     * Sets the target for the button.
     *
     * @param target the target to set the button to
     * @return the list of targets the user could select from.
     */
    public List<String> setTarget(final String target) {
        // Open the "Navigate To" list.
        ListWidget targetSheetList = openNavMenu();

        // Collect the list of sheets the button could target.
        List<String> availableTargets = targetSheetList.getItemNames();

        // Select the sheet specified to change the button target.
        ServerCommandWrapper.runActionAndWaitForCommand(
            () -> targetSheetList.selectItemAtIndex(availableTargets.indexOf(target)),
            ButtonCommands.setTarget
        );

        // Wait for the list to close before continuing.
        WebDriverWait wait = new WebDriverWait(getDriver(), 15);
        // Polls for up to 15 seconds for the list to collapse. If it stays expanded, the wait
        // throws a timeout.
        wait.until(driver -> !m_navigateList.isExpanded());

        // The target change reloads the viz, so the method waits for that before returning.
        CommonVizContainer.waitForVizToLoad();

        return availableTargets;
    }
}
