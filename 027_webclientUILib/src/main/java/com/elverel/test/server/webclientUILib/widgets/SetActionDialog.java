/*
 * Drives the set action dialog in UI tests: the radio-group list, the target-set dropdown and the
 * OK and Cancel buttons are located by test id, and each public method performs one user action on
 * them. Choosing a modification type or a target set is wrapped in
 * runActionAndWaitForDebouncedCommand with updateSetActionDialog. The clear-behavior choices click
 * without that wait. Both closing buttons go through clickButtonAndWaitForDialogToDisappear.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ActionsCommands;
import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;

import java.util.List;

public class SetActionDialog extends ActionDialogBase {

    /**
     * Groups are addressed by position: index 1 holds the modification-type choices and index 2
     * the clear-behavior choices. Index 0 is never touched here, but the list still needs at least
     * three entries, or get throws IndexOutOfBoundsException.
     */
    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-")
    private List<RadioGroupWidget> m_radioGroups;

    @TabFindBy(dataTbTestId = "target-set-hierarchical-dropdown", matchType = CssMatchType.EQUALS)
    private DropdownWithFlyoutMenus m_targetSetDropdown;

    @TabFindBy(dataTbTestId = "set-ok-button-Button")
    private ButtonWidget m_okButton;

    @TabFindBy(dataTbTestId = "set-cancel-button-Button")
    private ButtonWidget m_cancelButton;

    /**
     * Passed to the base constructor to identify this dialog.
     */
    private static final String DIALOG_NAME = "set-action-dialog-id";

    public SetActionDialog() {
        super(DIALOG_NAME);
    }

    public void clickCancel() {
        clickButtonAndWaitForDialogToDisappear(m_cancelButton);
    }

    public void clickOk() {
        clickButtonAndWaitForDialogToDisappear(m_okButton);
    }

    /**
     * Items 0, 1 and 2 of group 1 are assign, add and remove.
     */
    public void selectModificationTypeAssign() {
        runActionAndWaitForDebouncedCommand(
                () -> m_radioGroups.get(1).selectItemByIndex(0), ActionsCommands.updateSetActionDialog);
    }

    public void selectModificationTypeAdd() {
        runActionAndWaitForDebouncedCommand(
                () -> m_radioGroups.get(1).selectItemByIndex(1), ActionsCommands.updateSetActionDialog);
    }

    public void selectModificationTypeRemove() {
        runActionAndWaitForDebouncedCommand(
                () -> m_radioGroups.get(1).selectItemByIndex(2), ActionsCommands.updateSetActionDialog);
    }

    /**
     * Items 0, 1 and 2 of group 2 are keep, add and remove, selected with no wait for a command.
     */
    public void selectClearBehaviorKeep() {
        m_radioGroups.get(2).selectItemByIndex(0);
    }

    public void selectClearBehaviorAdd() {
        m_radioGroups.get(2).selectItemByIndex(1);
    }

    public void selectClearBehaviorRemove() {
        m_radioGroups.get(2).selectItemByIndex(2);
    }

    /**
     * Both arguments go unchanged to the flyout menu, which picks the data source entry and then
     * the field value under it.
     */
    public void setTargetSet(final String dataSource, final String fieldValue) {
        runActionAndWaitForDebouncedCommand(
                () -> m_targetSetDropdown.selectItemFromFlyoutMenu(dataSource, fieldValue), ActionsCommands.updateSetActionDialog);
    }
}
