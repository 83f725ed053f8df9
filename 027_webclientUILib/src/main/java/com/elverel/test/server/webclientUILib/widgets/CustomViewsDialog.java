package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DialogWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object for the custom views dialog. Views live in two lists, "My Views" and "Other Views";
 * the list methods here check My Views first and use Other Views as the fallback.
 */
public class CustomViewsDialog extends DialogWidget {

	/****************************** Enums **********************************/

	public enum ViewsList {
		MY_VIEWS,
		OTHER_VIEWS
	};
	
	/*********************** Private widget members ************************/

	@TabFindBy(className = "myViews")
	private CustomViewsListWidget m_myViewsList;
	
	@TabFindBy(className = "otherViews")
	private CustomViewsListWidget m_otherViewsList;
	
	@TabFindBy(dataTbTestId = "name-TextInput")
	private TextFieldInputWidget m_nameThisViewTextBox;
	
	@TabFindBy(dataTbTestId = "save-Button")
	private ButtonWidget m_saveViewButton;
	
	@TabFindBy(dataTbTestId = "default-view-Label")
	private CheckBoxWidget m_makeItDefaultCheckBox;
	
	@TabFindBy(dataTbTestId = "share-view-Label")
	private CheckBoxWidget m_makeItPublicCheckBox;
	
	@TabFindBy(dataTbTestId = "manage-header")
	private WebElement m_manageMode;
	
	@TabFindBy(dataTbTestId = "manage-Button")
	private ButtonWidget m_manageButton;
	
	@TabFindBy(dataTbTestId = "rename-TextInput")
	private TextFieldInputWidget m_renameTextBox;
	
	@TabFindBy(dataTbTestId = "deleteViewItem-areYouSure-container")
	private WebElement m_confirmDeleteContainer;
	
	@TabFindBy(dataTbTestId = "yes-Button")
	private ButtonWidget m_confirmDeleteButton;
	
	/************************** Private members **************************/

	/** 
	 * Support for the parameter disableUsernameInCustomizedViewURL.
	 * When true, use the luid (not the owner name) to verify which
	 * customized view is open in the URL.
	 */
	private boolean m_isRemoveUsernamesFromCVURLEnabled;
	
	/********************************* Constants ***************************/
	
	public static final String ORIGINAL_VIEW_NAME = StringConstants.CustomViewsStrings.ORIGINAL_VIEW;
	public static final String DEFAULT_VIEW_TEMPLATE = StringConstants.CustomViewsStrings.DEFAULT_VIEW_TEMPLATE;

	/**
	 * Dialog object for custom views.
	 * @param isRemoveUsernamesFromCVURLEnabled When set to true, this
	 * CustomViewsDialog object will store and determine the unique
	 * identification of Custom Views based on the view's LUID, instead of the
	 * view's creator's name. More details in the comment for
	 * m_isRemoveUsernamesFromCVURLEnabled.
	 */
	public CustomViewsDialog(boolean isRemoveUsernamesFromCVURLEnabled) {
		super();
		m_isRemoveUsernamesFromCVURLEnabled = isRemoveUsernamesFromCVURLEnabled;
	}

	/*************************** Public interface ***********************/

	/**
	 * Gets the current view name from the top link.
	 */
	public String getCurrentViewName() {
		return getCurrentView().getName();
	}
	
	/**
	 * Determines which list that the current view exists in.
	 */
	public ViewsList getListThatCurrentViewIsIn() {
		// My Views is checked first and only while it is displayed; Other Views is the fallback.
		// If neither list marks a current item, this throws rather than returning null.
		if (m_myViewsList.isElementDisplayed() && (m_myViewsList.getCurrentViewItem() != null)) {
			return (ViewsList.MY_VIEWS);
		}
		else if (m_otherViewsList.getCurrentViewItem() != null) {
			return (ViewsList.OTHER_VIEWS);
		}
		throw new IllegalStateException("Couldn't find Current View Item Views List");
	}
	
	/**
	 * Sets the checkbox for making this view the default checkbox.
	 * @param setAsDefault True sets the checkbox checked and customized
	 * view as the default, False sets the checkbox unchecked and unsets
	 * the customized view as the default.
	 */
	public CustomViewsDialog setDefaultView(boolean setAsDefault) {
		// Only toggles when the checkbox state differs from the wanted one, so calling this twice
		// with the same value leaves the box as asked instead of flipping it back.
		boolean checkBoxIsChecked =	isSetAsDefaultChecked();
		if ((!setAsDefault && checkBoxIsChecked)
				|| (setAsDefault && !checkBoxIsChecked)) {
			m_makeItDefaultCheckBox.toggle();
		}
		return this;
	}
	
	/**
	 * Sets the checkbox for making this view public checkbox.
	 * @param setAsShared True sets the checkbox checked and view as public,
	 * False sets the checkbox unchecked and the view as private to others.
	 */
	public CustomViewsDialog setViewAsPublic(boolean setAsShared) {
		// Same toggle-only-on-mismatch rule as setDefaultView, so repeated calls are idempotent.
		boolean checkBoxIsChecked = isSetAsPublicChecked();
		if ((!setAsShared && checkBoxIsChecked) || (setAsShared && !checkBoxIsChecked)) {
			m_makeItPublicCheckBox.toggle();
		}
		return this;
	}
	
	/**
	 * Gets the list of view names in the list specified after retrieving it.
	 * @param listName: the list that the view list should be retrieved to
	 */
	public List<String> getViewNamesInList(ViewsList listName) {
		return getCustomViewsList(listName).getViewItemNames();
	}
	
	/**
	 * Enters a name for this custom view in 'Name this view' TextBox.
	 * @param viewName The name of this custom view.
	 * @return This CustomViewDialog.
	 */
	public CustomViewsDialog nameThisView(String viewName) {
		// Clears first so setText replaces any earlier name instead of appending to it.
		m_nameThisViewTextBox.clear();
		m_nameThisViewTextBox.setText(viewName);
		
		return this;
	}
	
	/**
	 * Changes a view to be the new default customized view.
	 * @param viewName The name of the view to be set to be the defualt.
	 */
	public boolean changeToDefaultView(String viewName) {
		ViewsList viewsList = getViewsListThatViewItemIsIn(viewName);
		return changeToDefaultView(viewName, viewsList);
	}
	
	/**
	 * Change to the default view, starting with a given CustomViewListItem.
	 * @param viewName: the name of the desired default view
	 * @param viewsList: which views list the default view is contained in
	 * @return Whether a pop-up was displayed (it should be when it is the
	 * current view).
	 */
	public boolean changeToDefaultView(String viewName, ViewsList viewsList) {
		return getCustomViewsList(viewsList).getViewItemByName(viewName).clickDefaultButton();
	}
	
	/**
	 * Determines if the view can have its privacy mode modified (public/private).
	 * @param viewName The name of the view
	 */
	public boolean canControlPrivacyMode(String viewName) {
		// Looks only in My Views; a name found only in Other Views throws from getViewItemByName.
		return m_myViewsList.getViewItemByName(viewName).isViewItemShareable();
	}
	
	/**
	 * Determines if save view textbox is visible currently.
	 * @return True if view needs name to be saved, false if not.
	 */
	public boolean isSaveViewAreaVisible() {
		return m_nameThisViewTextBox.isElementDisplayed();
	}
	
	/**
	 * Given the name of a view, it returns whether the view is or is not in
	 * the list. (Must be considered for creating views. A view with the same
	 * name cannot exist in the current workbook for the same user).
	 */
	public boolean isItemInViewList(String viewName, ViewsList listName) {
		CustomViewsListWidget viewList = getCustomViewsList(listName);
		// A hidden list counts as not containing the view, so an absent list gives false rather
		// than an error.
		return ((viewList.isElementDisplayed()) && viewList.isViewItemInList(viewName));
	}
	
	/**
	 * Determines if the view is set as the default view.
	 * @param viewName The view name of the views list $CustomViewsListWidget you are searching for.
	 * @return Whether the view is default or not.
	 */
	public boolean isDefaultView(String viewName) {
		ViewsList viewsList = getViewsListThatViewItemIsIn(viewName);
		return isDefaultView(viewName, viewsList);
	}
	
	/**
	 * Determines if the view is set as the default view, given the name of
	 * the view. It needs the name of the list to fully confirm the existence
	 * of the default view.
	 * @param viewName: The view name of the views list $CustomViewsListWidget you are searching for.
	 * @param viewsListName: The list that you want to search for it.
	 * @return Whether the view is default or not.
	 */
	public boolean isDefaultView(String viewName, ViewsList viewsListName) {
		return getCustomViewsList(viewsListName).getViewItemByName(viewName).isViewItemDefault();
	}
	
	/**
	 * Determines if the view is shared.
	 * @param viewName The name of the view.
	 * @return True if it is shared, False if not.
	 */
	public boolean isSharedView(String viewName) {
		// Only My Views is searched; a name held only by Other Views throws.
		return m_myViewsList.getViewItemByName(viewName).isViewItemPublic();
	}
	
	/**
	 * Determines if the Manage Button is present by checking that it is displayed.
	 */
	public boolean isManageButtonEnabled() {
		return m_manageButton.isElementDisplayed();
	}
	
	/**
	 * Check whether the set as Public check box is visible on the page.
	 * @return The status of the visibility of the check box.
	 */
	public boolean isSetAsPublicCheckboxVisible() {
		return m_makeItPublicCheckBox.isElementDisplayed();
	}
	
	public boolean isSetAsPublicChecked() {
		return m_makeItPublicCheckBox.isSelected();
	}
	
	public boolean isSetAsDefaultChecked() {
		return m_makeItDefaultCheckBox.isSelected();
	}
	
	/**
	 * Determines if page is in manage mode.
	 */
	public boolean isInManageMode() {
		return isElementDisplayed(m_manageMode);
	}
	
	/**
	 * Checks whether the current URL contains the name of the expected view.
	 * @param viewName is the unconverted view name-- its name on the page.
	 */
	public static boolean isViewNameInCurrentUrl(String viewName) {
		// Leaves any frame first so the URL read below is the top-level page's URL.
		WebDriverInstance.getDriver().switchTo().defaultContent();
		UrlModel url = new UrlModel();
		url.setOrganicUrlAndIgnoreAllParameters(WebDriverInstance.getDriver().getCurrentUrl());
		final String originalViewUrlParam = "original_view";
		
		// The name is reduced to word characters and "-" before comparing, e.g. "My View 1!"
		// becomes "MyView1".
		String expectedViewName = convertViewNameToUrlName(viewName);
		// The original view is marked by the original_view query flag ("yes" or "y"), not by a
		// view name in the path.
		if (expectedViewName.equals(ORIGINAL_VIEW_NAME)) {
			Map<String, String> queryParams = url.getQueryParamMap();
			if (queryParams.containsKey(originalViewUrlParam)) {
				return (queryParams.get(originalViewUrlParam).equals("yes") || 
						queryParams.get(originalViewUrlParam).equals("y"));
			}
			else {
				return false;
			}
		}
		else {
			String customViewUrlName = url.getCustomizedViewName();
			//Using luid value of customzied view, this if guards against when the url does not have
			//a customized view, which returns null from UrlModel.getCustomizedViewName
			if (customViewUrlName == null) {
				return false;
			} else {
				// The comparison is exact, so the URL segment must equal the reduced name
				// character for character.
				return (customViewUrlName.equals(expectedViewName));
			}
		}
	}
	
	@Override
	protected boolean isFocusOn(WebElement element) {
		return element.equals(getActiveElement());
	}
	
	public boolean isFocusOnNameThisViewTextBox() {
		return isFocusOn(m_nameThisViewTextBox.getWrappedElement());
	}
	
	public boolean isFocusOnSaveViewButton() {
		return m_saveViewButton.isFocusOnButton();
	}
	public boolean isFocusOnManageButton() {
		return m_manageButton.isFocusOnButton();
	}
	
	public boolean isFocusOnMakeItDefaultCheckbox() {
		return m_makeItDefaultCheckBox.isFocusOnCheckbox();
	}
	
	public boolean isFocusOnMakeItPublicCheckbox() {
		return m_makeItPublicCheckBox.isFocusOnCheckbox();
	}
	
	/**
	 * Checks whether the specified item in the given views list is focused. 
	 */
	public boolean isFocusOnViewItemInList(final String viewName, final ViewsList viewsList) {
		return getCustomViewsList(viewsList).isFocusOnItem(viewName);
	}
	
	public boolean isFocusOnViewItemInList(final int viewIndex, final ViewsList viewsList) {
		return getCustomViewsList(viewsList).isFocusOnItem(viewIndex);
	}
	
	/********************* Public interface affecting the url ***************/
	
	/**
	 * Take action to save a view as neither default nor shared.
	 * @param viewName The name of the view that you would like to create in
	 * "Name this view" text box.
	 * @return The view mode page loaded after saving the view.
	 */
	public <T extends ViewModePage> T saveCustomView(String viewName) {
		return saveCustomView(viewName, false, false);
	}
	
	/**
	 * Take action to save a view.
	 * @param viewName The name of the view that you would like to create in
	 * "Name this view" text box.
	 * @param isDefault: whether or not we should make this view the Default
	 * (by default, we should set false)
	 * @param isShared: whether or not to share this view
	 * @return The view mode page loaded after saving the view.
	 */
	public <T extends ViewModePage> T saveCustomView(String viewName, boolean isDefault, boolean isShared) {
		// first, check if a set as public checkbox is currently visible. If it isn't,
		// the view cannot be shared.
		boolean setAsPublicCheckboxIsVisible = isSetAsPublicCheckboxVisible();
		// Fails before any field is touched, so a refused share leaves the dialog unchanged.
		if (!(setAsPublicCheckboxIsVisible) && isShared) {
			throw new IllegalStateException("If the checkbox to make the view public isn't visible, then you cannot share the view.");
		}	

		// These three values are captured before clicking Save; waitForSavingAView compares
		// against them to tell how the page will change.
		String currentUrlUniqueIdentifier = getUrlUniqueIdentifier();
		String currentViewName = getCurrentViewName();
		ViewsList currentViewList = getListThatCurrentViewIsIn();
		
		//enters the name of the new view, and sets as the default or not depending on isDefault
		nameThisView(viewName);
		setDefaultView(isDefault);
		
		//set as shared only if the checkbox is visible; an error is thrown if it is
		//set as shared and the checkbox isn't visible.
		if (setAsPublicCheckboxIsVisible) {
			// When the checkbox is hidden, isShared is already known to be false, so skipping it
			// keeps the view private.
			setViewAsPublic(isShared);
		}
		//Click Save View button to save the view.
		m_saveViewButton.clickButton();
		
		//Wait until the url changes, meaning if you are saving the same view and
		//you stay on the same page, it will wait until the server returns so your
		//URL doesn't change. If you are changing from a Different views list, wait
		//on the url change, meaning that you have changed the pages.
		return waitForSavingAView(viewName, currentViewName, currentViewList, currentUrlUniqueIdentifier);
	}
	
	/**
	 * Deleting a current view.
	 * @param viewName The name of the view that you like to delete.
	 * @return Dashboard (View Mode) if deleting the current view, otherwise null.
	 */
	public <T extends ViewModePage> T deleteView(String viewName) {
		// Decided before deleting, since the current view can show either as its plain name or in
		// the default view template form.
		boolean deletingCurrentView = false;
		String currentView = getCurrentViewName();
		if (currentView.equals(viewName) || currentView.equals(
				MessageFormat.format(DEFAULT_VIEW_TEMPLATE, viewName))) {
			deletingCurrentView = true;
		}
		m_myViewsList.getViewItemByName(viewName).clickDeleteButton();
		
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		// Waits for the confirmation overlay to appear, then for it to close after confirming, so
		// the delete has finished before any URL check.
		wait.until(d -> deleteOverlayContainerExists());
		
		if (m_confirmDeleteButton.isElementDisplayed()) {
			m_confirmDeleteButton.clickButton();
		} else {
			throw new IllegalStateException("Could not find delete confirmation button");
		}

		wait.until(d -> !deleteOverlayContainerExists());
		if (deletingCurrentView) {
			// Only deleting the current view moves the page, so only then is there a new page
			// object to return; otherwise the result is null.
			waitForUrlNotToContainArg(viewName);
			return (T) DashboardViewModePage.getPageObjectFromCurrentUrl();
		}
		return null;
	}
	
	/**
	 * @param viewName: the name of the view that you want to rename
	 * @param newViewName: the name that you want to change it to
	 */
	public <T extends ViewModePage> T renameAView(String viewName, String newViewName) {
		m_myViewsList.getViewItemByName(viewName).clickRenameButton();
		
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		wait.until(d -> renameTextBoxExists());
		
		if (m_renameTextBox.isElementDisplayed()) {
			m_renameTextBox.setText(newViewName);
			// ENTER commits the rename; the box closing afterwards is the signal that it was
			// accepted.
			m_renameTextBox.sendKeys(Keys.ENTER);
		} else {
			throw new IllegalStateException("Could not find the rename text box");
		}

		wait.until(d -> !renameTextBoxExists());
		CommonVizContainer.waitForLoadingGlassPaneToDisappear();
		return (T) DashboardViewModePage.getPageObjectFromCurrentUrl();
	}
	
	/**
	 * Click 'Enter Manage Mode" button and wait for manage Mode to be visible on the screen.
	 */
	public CustomViewsDialog enterManageMode() {
		if (isManageButtonEnabled()) {
			m_manageButton.clickButton();
			// The same button both enters and leaves manage mode; the wait is tied to the manage
			// header, not to the button.
			new WebDriverWait(getDriver(), 5).until(d -> isInManageMode());
			return this;
		} else {
			throw new IllegalStateException("Could not find 'Manage' button enabled.");
		}
	}
	
	/**
	 * Click exit manager mode button and wait for manager mode to disappear from the screen.
	 */
	public CustomViewsDialog exitManageMode() {
		// Uses isDisplayed here, unlike enterManageMode, which uses isManageButtonEnabled.
		if (m_manageButton.isDisplayed()) {
			m_manageButton.clickButton();
			new WebDriverWait(getDriver(), 5).until(d -> !isInManageMode());
			return this;
		} else {
			throw new IllegalStateException("Could not find 'Done' button.");
		}
	}
	
	/**
	 * @param viewName: the name of the view to open
	 * @param listName: the views list containing viewName
	 */
	public <T extends ViewModePage> T openCustomizedView(String viewName, ViewsList listName) {
		// The URL identifier and current view are captured before the click so waitForOpeningAView
		// can pick the right signal to wait on.
		String currentUrlUniqueIdentifier = getUrlUniqueIdentifier();
		CustomViewListItem currentView = getCurrentView();
		String currentViewName = currentView.getName();
		CustomViewListItem customView = getCustomViewsList(listName).getViewItemByName(viewName);
		customView.clickViewItem();
		return (T) waitForOpeningAView(customView, viewName, currentView, currentViewName, currentUrlUniqueIdentifier);
	}
	
	/**
	 * Opens the default view.
	 */
	public <T extends ViewModePage> T openDefaultView() {
		String currentUrlUniqueIdentifier = getUrlUniqueIdentifier();
		CustomViewListItem currentView = getCurrentView();
		String currentViewName = currentView.getName();
		// Throws if neither list has a default item.
		CustomViewListItem defaultView = getDefaultView();
		String defaultViewName = defaultView.getName();
		defaultView.clickViewItem();
		return (T) waitForOpeningAView(defaultView, defaultViewName, currentView, currentViewName, currentUrlUniqueIdentifier);
	}
	
	/***************************** Private and protected functions *******/
	
	/**
	 * Wait until the unique identifier has changed in the url.
	 * @param initialUniqueIdentifier The unique identifier of the view that was there previous to changes
	 */
	public void waitForUrlUniqueIdentifierToChange(String initialUniqueIdentifier) {
		// Ends as soon as the owner name or LUID in the URL differs from the captured value,
		// including a change to or from "".
		PageObjectUtilities.getHighResolutionWaitObject().until(d-> 
			!initialUniqueIdentifier.equals(getUrlUniqueIdentifier()));
	}
	
	/** 
	 * Waits for the url to contain a given String.
	 * @param viewName is the view name including potentially the Default View text; the Default
	 * View text will be removed for verification
	 */
	public static void waitForUrlToContainArg(String viewName) {
		final String viewNameEdited = removeDefaultViewText(viewName);
		// Polls for up to 30 seconds. URL read failures that mention getCurrentUrl are treated as
		// "not yet" while the page is moving; any other WebDriverException ends the wait.
		PageObjectUtilities.getHighResolutionWaitObject(30).until(d-> {
			try {
				return isViewNameInCurrentUrl(viewNameEdited);
			}
			catch(WebDriverException e){
				if(e.getMessage().contains("getCurrentUrl")){
					//Ignore failures to read the current url and keep waiting
					return false;
				}
				throw e;
			}	
		});
	}
	
	/**
	 * Returns the list widget for a given views list.
	 * @param list: the views list to return the widget for
	 */
	public CustomViewsListWidget getCustomViewsList(ViewsList list) {
		switch(list) {
		case MY_VIEWS:
			return m_myViewsList;
		case OTHER_VIEWS:
			return m_otherViewsList;
		}
		// Reached only for a null-safe fallthrough; a null list throws NullPointerException from
		// the switch before this line.
		throw new IllegalStateException("This Views List does not exist: " + list);
	}
	
	/*********************** Private presummed methods ************************/
	
	/**
	 * Returns the Unique Identifier from the URL.
	 * If m_isRemoveUsernamesFromCVURLEnabled is set,
	 * this function will use the luid instead of the owner name.
	 * @return The assumed unique identifier from the URL. If no identifier is
	 * found, this function will return a String with size 0.
	 */
	private String getUrlUniqueIdentifier() {
		// Returns "" instead of throwing for blank or non-workbook URLs, so callers can always
		// compare with equals.
		UrlModel url = new UrlModel();
		//URL can be of two types: empty (about:blank) or workbook url
		//if the url is of the wrong type, return a empty string
		try{
			url.setOrganicUrlAndIgnoreAllParameters(getDriver().getCurrentUrl());	
		}
		//thrown from regex, it includes out of bounds exceptions
		catch(IndexOutOfBoundsException e1){
			return "";

		}
		//thrown from url, including about:blank
		catch(IllegalArgumentException e2) {
			return "";
		}
		final String urlUniqueIdentifier;
		// The flag picks whether the owner name or the view LUID identifies the view in the URL.
		if(m_isRemoveUsernamesFromCVURLEnabled == false){
			urlUniqueIdentifier = url.getCustomizedViewOwnerName();
		}else{
			urlUniqueIdentifier = url.getCustomizedViewLuid();
		}		
		if (urlUniqueIdentifier == null) {
			return "";
		}
		else {
			return urlUniqueIdentifier;
		}	
	}
	
	/**
	 * Gets the current view.
	 * This is to compare the current view against another view to see if it is the same view,
	 * and hence see whether a pop up needs to be accounted for.
	 * @return The view item corresponding to Current View.
	 */
	private CustomViewListItem getCurrentView() {
		
		// Same order as getListThatCurrentViewIsIn: My Views is used only when displayed and
		// holding a current item.
		if (m_myViewsList.isElementDisplayed()) {
			CustomViewListItem currentViewItem = m_myViewsList.getCurrentViewItem();
			if (currentViewItem != null) {
				return currentViewItem;
			}
		}
		
		final CustomViewListItem currentViewItem = m_otherViewsList.getCurrentViewItem();
		
		if (currentViewItem != null) {
			return currentViewItem;
		}
		
		throw new IllegalStateException("Couldn't find Current View Item");
	}
	
	/**
	 * Gets the default view item.
	 * 
	 * @return The view item corresponding to Default View.
	 */
	private CustomViewListItem getDefaultView() {
		
		if (m_myViewsList.isElementDisplayed()) {
			CustomViewListItem defaultViewItem = m_myViewsList.getDefaultViewItem();
			if (defaultViewItem != null) {
				return defaultViewItem;
			}
		}
		final CustomViewListItem defaultViewItem = m_otherViewsList.getDefaultViewItem();
		
		if (defaultViewItem != null) {
			return defaultViewItem;
		}
			
		throw new IllegalStateException("Couldn't find Default View Item");
	}
	
	/**
	 * Figures out which views list is being used, given that the view is in it.
	 * @param viewName: the name of the view it is looking for a list containing
	 */
	private ViewsList getViewsListThatViewItemIsIn(String viewName) {
		// Both lists are checked for visibility, so a hidden list never matches; if neither list
		// has the name, this throws.
		if (m_myViewsList.isElementDisplayed() && m_myViewsList.isViewItemInList(viewName)) {
			return ViewsList.MY_VIEWS;
		}
		// Double check that the "Other Views" list container is actually present before using it
		else if (m_otherViewsList.isElementDisplayed() && m_otherViewsList.isViewItemInList(viewName)) {
			return ViewsList.OTHER_VIEWS;
		}
		else {
			throw new IllegalStateException("This view does not exist: " + viewName);
		} 
	}
	
	/**
	 * Used to determine if delete container exists; used in a lambda function to see when
	 * the container disappears.
	 */
	private boolean deleteOverlayContainerExists() {
		return isElementDisplayed(m_confirmDeleteContainer);
	}
	
	/**
	 * Used to determine if the rename text box target exists; used in a lambda
	 * function to see when the container disappears.
	 */
	private boolean renameTextBoxExists() {
		return m_renameTextBox.isElementDisplayed();
	}
	
	/** 
	 * Waits for the url to no longer contain a given String.
	 * @param viewName is the view name including potentially the Default View text; the Default
	 * View text will be removed for verification
	 */
	private static void waitForUrlNotToContainArg(String viewName) {
		final String viewNameEdited = removeDefaultViewText(viewName);
		PageObjectUtilities.getHighResolutionWaitObject().until(d -> 
			!isViewNameInCurrentUrl(viewNameEdited));
	}
	
	/**
	 * Waits for opening a view depending on various conditions. If the view you are opening is the same,
	 * then a pop up will be opened and you need to wait for the pop up to disappear. If the view is opened
	 * and it has a different name, then you wait for the url to contain the name of the new view. If you're
	 * opening a different view with the same name, then you wait for the unique identifier in the url
	 * to change.
	 * @param viewOpened: the customized/original viewItem being opened
	 * @param viewOpenedName: the name of the view being opened
	 * @param currentView: the view item before clicking on a new view
	 * @param currentViewName: the name of the view before clicking on a new view
	 * @param currentUrlUniqueIdentifier: the url unique identifier before clicking on a new view to open
	 */
	@SuppressWarnings("unchecked")
	private <T extends ViewModePage> T waitForOpeningAView(CustomViewListItem viewOpened, String viewOpenedName, CustomViewListItem currentView, String currentViewName, String currentUrlUniqueIdentifier) {
		// Three cases. Reopening the same item changes no URL, so the dialog closing is the
		// signal. A different item with the same name keeps the name in the URL, so the identifier
		// must change. Otherwise the new name shows up in the URL.
		if (currentView.equals(viewOpened)) {
			//wait for the dialog to disappear if you're opening the same view
			waitForDialogToDisappear();
		} else if (currentViewName.equals(viewOpenedName)) {
			//a different view with the same name is being opened.
			waitForUrlUniqueIdentifierToChange(currentUrlUniqueIdentifier);
		} else {
			waitForUrlToContainArg(viewOpenedName);
		}
		ViewModePage viewModePage = DashboardViewModePage.getPageObjectFromCurrentUrl();
		viewModePage.waitTillPageIsLoaded();
		return (T) viewModePage;
	}
	
	/**
	 * Partially waits for saving a view depending on various conditions. If the view you are saving is
	 * the same customized view, then a pop up will be opened and you need to wait for the pop up to
	 * disappear until you can verify the url contains the new view. If the view is saved and it is a different
	 * customized view, then you wait for the url to contain the name of the new view (will take some more time
	 * as opposed to the pop up case).
	 * @param viewSavedName: the customized view being saved
	 * @param currentViewName: the name of the view before clicking on a new view
	 */
	@SuppressWarnings("unchecked")
	private <T extends ViewModePage> T waitForSavingAView(String viewSavedName, String currentViewName, ViewsList currentViewList, String currentUrlUniqueIdentifier) {
		// Saving over the current My Views name updates it in place, so the dialog closing is the
		// signal. The same name coming from Other Views makes a new view with a new identifier. A
		// new name shows up in the URL.
		if (currentViewName.equals(viewSavedName) && currentViewList.equals(ViewsList.MY_VIEWS)) {
			waitForDialogToDisappear();
		} else if (currentViewName.equals(viewSavedName)) {
			//a view with the same name from another list is being saved.
			waitForUrlUniqueIdentifierToChange(currentUrlUniqueIdentifier);
		} else {
			waitForUrlToContainArg(viewSavedName);
		}
		ViewModePage viewModePage = DashboardViewModePage.getPageObjectFromCurrentUrl();
		viewModePage.waitTillPageIsLoaded();
		return (T) viewModePage;
	}
	
	/**
	 * Removes every character that is neither a word character nor "-".
	 */
	private static String convertViewNameToUrlName(String name) {
        // The "+" removes runs of characters in one pass, e.g. "a  b!!" becomes "ab".
        final Pattern replacePattern = Pattern.compile("[^\\w-]+");
        return replacePattern.matcher(name).replaceAll("");
	}
	
	/**
	 * Removes the text "(Default View)", if it exists in viewName. It will
	 * return a new string with that text removed if it does exist, and will just
	 * return viewName if it doesn't exist. Then remove white space for use in url checking.
	 */
	private static String removeDefaultViewText(String viewName) {
		// Formats the template with an empty argument to get just the surrounding text, then
		// strips it. All whitespace is also removed, to match convertViewNameToUrlName.
		final String viewNameEdited = viewName.replace(
				MessageFormat.format(DEFAULT_VIEW_TEMPLATE, ""), "");
        return viewNameEdited.replaceAll("\\s+", "");
	}
}
