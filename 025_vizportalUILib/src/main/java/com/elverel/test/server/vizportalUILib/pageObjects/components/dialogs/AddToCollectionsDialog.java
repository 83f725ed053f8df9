/*
 * Page object for the add-to-collections dialog, found by its floater test id and built on the
 * shared dialog widget. A collection is chosen in the filtering list, either directly or after a
 * search that waits for exactly one result; the add button then waits for the dialog to close,
 * while the create button hands off to a create-collection dialog that must appear before it is
 * returned.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class AddToCollectionsDialog extends DialogWidget
{
    // locator of the dialog floater
    private static final String DIALOG_NAME = "add-to-collections-dialog";
    /**
     * All child test ids share the DIALOG_NAME prefix, so changing it moves the floater locator
     * and all four fields together.
     */
    private static final By S_LOCATOR = TabBy.dataTbTestId(DIALOG_NAME + "-Dialog-Floater");

    @TabFindBy(dataTbTestId = DIALOG_NAME + "-list-container")
    private FilteringListWidget m_collectionsFilteringList;

    @TabFindBy(dataTbTestId = DIALOG_NAME + "-create-Button")
    private ButtonWidget m_createNewCollectionButton;

    @TabFindBy(dataTbTestId = DIALOG_NAME + "-cancel-Button")
    private ButtonWidget m_cancelButton;

    @TabFindBy(dataTbTestId = DIALOG_NAME + "-save-Button")
    private ButtonWidget m_addToCollectionsButton;

    public AddToCollectionsDialog()
    {
        super(S_LOCATOR);
    }

    /**
     * Clicks the add button and waits for the dialog to close
     */
    public void clickAddButton()
    {
        clickOrTap(m_addToCollectionsButton);
        waitForDialogToDisappear();
    }

    /**
     * Clicks 'Create New Collection' button to open the create new collection dialog
     * @return new Create Collections Dialog object
     */
    public CreateCollectionDialog clickNewCollection()
    {
        clickOrTap(m_createNewCollectionButton);
        // The cast requires waitForDialogToAppear to return an object of the
        // CreateCollectionDialog type.
        return (CreateCollectionDialog) new CreateCollectionDialog().waitForDialogToAppear();
    }

    public AddToCollectionsDialog searchAndSelectCollectionItem(String collectionName)
    {
        m_collectionsFilteringList.search(collectionName);
        // The search must narrow the list to exactly one item; if the name matches two collections
        // or none, the wait times out after 15 seconds instead of selecting.
        waitForSearchResultsToLoad(1);
        selectCollectionItem(collectionName);
        return this;
    }

    public AddToCollectionsDialog selectCollectionItem(String collectionName)
    {
        m_collectionsFilteringList.selectItem(collectionName);
        return this;
    }

    private void waitForSearchResultsToLoad(int expectedCount)
    {
        // 15 second timeout, polling every 100 milliseconds
        FluentWait wait = (FluentWait) new WebDriverWait(getDriver(), 15, 100);
        wait.until(driver -> m_collectionsFilteringList.getItemNames().size() == expectedCount);
    }

}
