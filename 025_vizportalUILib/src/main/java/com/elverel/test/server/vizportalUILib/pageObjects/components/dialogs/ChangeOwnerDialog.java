/*
 * Drives the change-owner dialog: it types a search into its user filtering list, then picks a
 * result by index. Each action blocks until the page shows its effect, so calls can be chained. A
 * search call returns only once at least the expected number of names is listed, and a select call
 * returns only once that row reports itself as selected.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class ChangeOwnerDialog extends ConfirmationDialogReact {
	@TabFindBy(dataTbTestId = "filtering-list-set-owner")
	private FilteringListWidget m_userFilteringList;

	public ChangeOwnerDialog search(String searchString, int expectedNumberOfResults) {
		m_userFilteringList.search(searchString);
		waitForResultsToLoad(expectedNumberOfResults);
		return this;
    }

	public ChangeOwnerDialog selectItemAtIndex(int index) {
		m_userFilteringList.selectItemAtIndex(index);
		waitForItemAtIndexSelected(index);
		return this;
	}

	private void waitForItemAtIndexSelected(int index) {
		// The wait times out after 15 seconds and re-checks every 5000 ms, so the row is checked
		// at about 0, 5, 10 and 15 s. A stale row from a re-render counts as a failed check and is
		// tried again.
		FluentWait wait = new WebDriverWait(getDriver(), 15L, 5000L).ignoring(StaleElementReferenceException.class);
        wait.until((driver) -> m_userFilteringList.findElement(By.cssSelector(String.format("[data-itemindex=\"%d\"]", index))).getAttribute("aria-selected").equals("true"));
    }

	private void waitForResultsToLoad(int expectedNumberOfResults) {
		FluentWait wait = new WebDriverWait(getDriver(), 15L, 5000L).ignoring(StaleElementReferenceException.class);
		// Uses at least, not exactly: with an expected count of 2, a list of 3 names passes. An
		// expected count of 0 passes on the first check.
		wait.until((driver) -> m_userFilteringList.getItemNames().size() >= expectedNumberOfResults);
	}
}
