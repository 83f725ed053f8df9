package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * UnionDialog
 */

public class UnionDialog extends DialogWidget
{
    /**
     * Locator for union dialog.
     */
    public static final String LOCATOR = "union-dialog";

    /**
     * For example, a count of 3 gives "Tables in union: 3"; isFileCountValid needs an exact match.
     */
    public static final String UNION_FILE_COUNT_FORMAT = "Tables in union: %d";

    public static final String UNION_CONN_CAPTION_FORMAT = "Connection: %s";

     /**
     * Header container of the dialog.
     */
    @TabFindBy(dataTbTestId = "union-dialog-Dialog-Header")
    private WebElement m_unionDialogHeader;

    /**
     * Apply button.
     */
    @TabFindBy(dataTbTestId = "UnionApply-Button")
    private ButtonWidget m_unionDialogApply;

    /**
     * Okay button.
     */
    @TabFindBy(dataTbTestId = "UnionOkay-Button")
    private ButtonWidget m_unionDialogOkay;

     /**
     * File count label, found by regular css.
     */
    @FindBy(css = "div[class*=FileCountLabel]")
    private WebElement m_unionDialogCountLabel;

    /**
     * Only the first caption is compared; if there are none, get(0) throws.
     */
    @FindBy(css = "div[class*=ConnectionCaption]")
    private List<WebElement> m_connectionInfo;

    /**
     * List of pills in the union dialog.
     */
    @FindBy(css = "div[class*=PillComponent__]")
    private List<WebElement> m_pills;

    /*
     * Remove buttons of the pills.
     */
    @FindBy(css = "img[class*=removeButton]")
    private List<WebElement> m_removePillButtons;

    public UnionDialog()
    {
        super(LOCATOR);
    }

    UnionDialog(By locator)
    {
        super(locator);
    }

    /**
     * @return the m_pills
     */
    public List<WebElement> getPills()
    {
        return m_pills;
    }

    /**
     * Allows for testing whether apply button is available
     *
     * @return whether apply button is enabled.
     */
    public boolean isApplyEnabled()
    {
        return m_unionDialogApply.isEnabled();
    }

    /**
     * is okay button enabled?
     *
     * @return bool if the okay button is enabled
     */
    public boolean isOkayEnabled()
    {
        return m_unionDialogOkay.isEnabled();
    }

    /**
     * Allows removal of table unions
     * @param index number of pill
     */
    public void removePill(int index)
    {
        clickOrTap(m_removePillButtons.get(index));
    }

    /**
     * Clicks Apply button.
     * Waits for the connectionEditUnion command
     */
    public void clickApply()
    {
        // Returns only after the connectionEditUnion command has run, not just after the click.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_unionDialogApply.click(), DocCommands.connectionEditUnion);
    }

    /**
     * Clicks the Okay button and wait for viz to load
     */
    public void clickOkay()
    {
        clickOrTap(m_unionDialogOkay);
        // Waits for the viz load for up to 60 seconds before checking that the dialog has closed.
        CommonVizContainer.waitForVizToLoad(60L);
        waitForDialogToDisappear();
    }

    /**
     * Validates file count element in union dialog
     *
     * @param fileCount number of files present.
     * @return boolean evaluating fileCount element
     */
    public boolean isFileCountValid(int fileCount)
    {
        return m_unionDialogCountLabel.getText().equals(String.format(UNION_FILE_COUNT_FORMAT, fileCount));
    }

    /**
     * validates the connection caption in union dialog
     *
     * @param connectionName name of connection
     * @return boolean evaluating connection caption element
     */
    public boolean isConnectionCaptionValid(String connectionName)
    {
        return m_connectionInfo.get(0).getText().equals(String.format(UNION_CONN_CAPTION_FORMAT, connectionName));
    }

    /**
     * Get names of pills present in union dialog
     *
     * @return List of Strings containing pill names
     */
    public List<String> getPillNames()
    {
        // Pill names come back in DOM order, which is the same order used by getPillByIndex and
        // removePill.
        return getPills().stream().map(x -> x.getText()).collect(Collectors.toList());
    }


    /**
     * Get pill by index
     *
     * @return pill
     */
    public WebElement getPillByIndex(int index)
    {
        return getPills().get(index);
    }
}
