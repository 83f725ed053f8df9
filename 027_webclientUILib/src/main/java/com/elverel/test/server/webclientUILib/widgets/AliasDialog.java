package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import org.openqa.selenium.support.FindBy;

/**
 * Dialog for editing member aliases; holds the Clear Aliases button and the alias data grid.
 */
public class AliasDialog extends DialogWidget {

    private static final String DIALOG_NAME = "aliasDialog";

    @TabFindBy(dataTbTestId = "alias_clearAliases-Button")
    private ButtonWidget m_clearAliases;

    /**
     * Constructor
     */
    AliasDialog () {
        super(DIALOG_NAME);
    }

    /**
     * Create an instance of Alias Dialog
     * @return A new instance of dialog
     */
    public static AliasDialog getInstance () {
        return new AliasDialog();
    }

    /**
     * Click on the Clear Aliases button
     * @return this object to continue the chain
     */
    public AliasDialog clearAliases () {
        // Clearing aliases changes the viz, so the method waits for it to reload before chaining.
        m_clearAliases.clickButton();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Check whether the clear aliases button is enabled
     * @return true if clear aliases button is enabled
     */
    public boolean clearAliasesButtonEnabled () {
        // Gives callers a way to check the button before clicking, since clearAliases clicks it
        // without any check.
        return m_clearAliases.isEnabled();
    }

    /**
     * The grid is found by its CSS class, so it is bound along with the button.
     */
    @FindBy(className = "tabAuthAliasDialogDataGrid")
    private AliasDialogDataGrid m_aliasDialogDataGrid;

    /**
     * @return The data grid used in the alias dialog
     */
    public AliasDialogDataGrid getDataGrid () {
        return m_aliasDialogDataGrid;
    }
}
