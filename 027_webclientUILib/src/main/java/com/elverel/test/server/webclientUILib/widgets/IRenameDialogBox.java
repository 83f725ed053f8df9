package com.elverel.test.server.webclientUILib.widgets;

/**
 * Contract for rename dialogs; enterInput returns the dialog so it can be chained.
 */
public interface IRenameDialogBox {

    IRenameDialogBox enterInput(String inputText);

    <E extends Enum<E>> IRenameDialogBox enterInputAndWaitForCommand(String inputText, E endCommand);

    /**
     * Status or validation message shown in the dialog.
     */
    String getStatusMsg();

    String getText();

    void clickOK();

    /**
     * True when the rename can be reset to its original value.
     */
    boolean canReset();

    void waitForOkButtonToBeDisabled();

    boolean okButtonIsDisabled();

    /**
     * Generic click cancel function
     */
    void clickCancel();

    /**
     * Click the reset button for the renaming dialog and waits the appearance
     * of the RenameFieldDialogBox
     *
     * @return the dialog box shown after resetting the rename
     */
    RenameFieldDialogBox clickReset();

    <E extends Enum<E>> void clickOKAndWaitForCommand(E command);

}
