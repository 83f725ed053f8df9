/*
 * Abstract base for pages that list users in a grid with search, selection and add or delete
 * actions. Subclasses supply the grid, the action bar and the full-name and checkbox columns, and
 * every row lookup here goes through those. Elements are bound by annotations. Actions that
 * trigger server calls wait for pending Angular requests, so the page is settled before the next
 * step reads it.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.UserPageActionBarBase;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddUsersDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.BulkImportUserDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.AngularListGrid;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;

import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public abstract class UserCommonPage<PageT, ActionBarT extends UserPageActionBarBase> extends PageBase<PageT> {

   protected static final String USER_URL_PART1 = "/#/";
   
   @CustomByTbTestId("subplace-tab-count")
   protected WebElement m_userCount;
   
   @FindBy(className = "tb-items-panel")
   protected WebElement m_userContainer;
   
   @CacheLookup
   @FindBy(css = "div[ng-controller=\"FilterPanelCtrl\"]")
   protected WebElement m_filterPanel;
   
   @CacheLookup
   @CustomByTbTestId("filter-search-input")
   protected WebElement m_searchTextBox;
   
   @CacheLookup
   @CustomByTbTestId("filter-search-button")
   protected WebElement m_searchButton;
   
   @CacheLookup
   @FindBy(className = "tb-clear-button")
   protected WebElement m_clearSearchButton;
   
   @CacheLookup
   @CustomByTbTestId("action-add-users")
   protected WebElement m_addUsersButton;
   
   @CacheLookup
   @CustomByTbTestId("selection-menu-button")
   protected WebElement m_selectionMenuButton;
   
   
   protected UserCommonPage(String relativeUrl, String queryParams) {
      super(relativeUrl, queryParams);
   }

   /**
    * Clicks first to focus the box, then clears any earlier text so the new input replaces it
    * rather than appending.
    */
   public void enterSearchText(String searchInput) {
      click(m_searchTextBox);
      m_searchTextBox.clear();
      m_searchTextBox.sendKeys(searchInput);
   }

   public void clickSearchButton() {
      click(m_searchButton);
      waitForAngularRequestToFinish();
   }

   public void clearSearchText() {
      click(m_clearSearchButton);
      waitForAngularRequestToFinish();
   }

   /**
    * Opens the selection menu and picks the second popup item (index 1) as the clear option; fewer
    * than two items throws IndexOutOfBoundsException.
    */
   public void clearSelection() {
      click(m_selectionMenuButton);
      waitForAngularRequestToFinish();
      WebElement clearSelectionOption = getDriver().findElements(By.className("tb-popup-menu-item")).get(1);
      click(clearSelectionOption);
      waitForAngularRequestToFinish();
   }
   
   /**
    * Strips both comma and dot so grouped counts parse in either locale style, e.g. "1,234" or
    * "1.234" both give 1234. Non-numeric text throws NumberFormatException.
    */
   public int getUserCount() {
      return Integer.parseInt(m_userCount.getText().trim().replace(",", "").replace(".", ""));
   }
   
   public abstract ActionBarT getUserPageActionBar();

   /**
    * Returns the confirmation dialog unconfirmed; the caller must confirm or cancel it.
    */
   public ConfirmationDialog deleteUsers(String... users) {
      this.toggleSelectionForUsers(users);
      getUserPageActionBar().delete();
      waitForAngularRequestToFinish();
      return new ConfirmationDialog();
   }

   public abstract AngularListGrid getListGrid();
   
   /**
    * Each click flips the checkbox, so a name that is already selected becomes unselected. The
    * assertion fails the test as soon as a name has no matching row.
    */
   public PageT toggleSelectionForUsers(String... fullNames) {
      AngularListGrid lg = getListGrid();
      for (String user : fullNames) {
         GridRow row = lg.getRowByColumnValue(getFullNameColumn().getIndex(), user);
         Assert.assertNotNull("couldn't find user: " + user, row);
            row.getCell(getCheckBoxColumn().getIndex()).click();
      }
      // Unchecked cast; it relies on subclasses declaring themselves as PageT so calls can be
      // chained.
      return (PageT)this ;
   }
   
   /**
    * Returns whatever the grid yields when no row matches; only toggleSelectionForUsers asserts
    * that a row exists.
    */
   public GridRow getUserRowByFullName(String user) {
      AngularListGrid lg = getListGrid();
      return lg.getRowByColumnValue(getFullNameColumn().getIndex(), user);
   }
   
   public List<String> getUserRowInTextByFullName(String user){
      AngularListGrid lg = getListGrid();
      return lg.getRowInTextByColumnValue(getFullNameColumn().getIndex(), user);
   }
   
   public boolean isUserExistInList(String user){
      AngularListGrid lg = getListGrid();
      return lg.hasRowWithColumnValue(getFullNameColumn().getIndex(), user);
   }
   
   public AddUsersDialog clickAddUsers() {
      click(m_addUsersButton);
      waitForAngularRequestToFinish();
      return new AddUsersDialog();
   }
   
   public boolean isAddUserDisplayed() {
      return isElementDisplayed(m_addUsersButton);
   }
   
   /**
    * Chains add users, the bulk-from-file option and file selection, and returns the import dialog
    * for the caller to finish.
    */
   public BulkImportUserDialog bulkImportUsers(String filePath) {
      return clickAddUsers().clickAddBulkFromFile().browseFile(filePath);
   }

   protected abstract ColumnHeader getFullNameColumn();
   
   protected abstract ColumnHeader getCheckBoxColumn();
   
}
