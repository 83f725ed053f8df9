/*
 * Shared base for the edit dialog's tab panes, holding the scope section and the recalculate
 * toggle found under each pane's root. Its helpers run a UI change through ServerCommandWrapper so
 * the call returns only after the updateReferenceLine command completes, then wait for the viz to
 * load. Subclasses build their select and set methods on these helpers.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public abstract class AnalyticsObjectEditDialogPaneBase extends Control {

    @FindBy(className = "tab-scopeWrapper")
    private AnalyticsObjectEditDialogScopeSection m_scopeSection;

    @TabFindBy(dataTbTestId = "instant-analytics-checkbox-Label")
    private CheckBoxWidget m_instantAnalytics;

    protected AnalyticsObjectEditDialogPaneBase(WebElement root) {
        super(root);
    }

    public AnalyticsObjectEditDialogScopeSection getScopeSection() {
        return m_scopeSection;
    }

    /**
     * Toggles the instant analytics checkbox and waits for the viz to load, but does not wait for
     * a reference line update command.
     */
    public void clickRecalculatedLineToggle() {
        m_instantAnalytics.toggle();
        CommonVizContainer.waitForVizToLoad();
    }

    public boolean isRecalculateToggleChecked() {
        return m_instantAnalytics.isSelected();
    }

    /**
     * Public counterpart of setTextAndWaitForRefLineUpdate: sets the text, waits for
     * updateReferenceLine and then for the viz load, and returns the same input.
     */
    public TextFieldInputWidget setTextInputValue(TextFieldInputWidget textInput, String value) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> textInput.setText(value), DocCommands.updateReferenceLine);
        CommonVizContainer.waitForVizToLoad();

        return textInput;
    }

    // Selects the item and waits for the reference line update command and the viz to reload
    protected Dropdown selectDropdownItemAndWaitForRefLineUpdate(Dropdown dropdown, String value) {
        runActionAndWaitForRefLineUpdate(() -> dropdown.selectItemWithoutWaiting(value));
        return dropdown;
    }

    protected TextFieldInputWidget setTextAndWaitForRefLineUpdate(TextFieldInputWidget textFieldInputWidget, String textInput) {
        runActionAndWaitForRefLineUpdate(() -> textFieldInputWidget.setText(textInput));
        return textFieldInputWidget;
    }

    /**
     * The action runs inside the command wait, and the viz load wait starts only after that call
     * returns.
     */
    private void runActionAndWaitForRefLineUpdate(Runnable action) {
        ServerCommandWrapper.runActionAndWaitForCommand(() -> action.run(), DocCommands.updateReferenceLine);
        CommonVizContainer.waitForVizToLoad();
    }
}
