/*
 * Drives the settings tab of a content item's detail page in the browser. The constructor builds
 * the address through ContentPage.prepareUrl and then binds the annotated element fields, so those
 * fields work only after construction. getSettings reads the settings table into a label-to-text
 * map whose keys match the labels in the nested enums. Each click method presses a control, calls
 * waitForAngularRequestToFinish and, for most controls, returns a fresh component object for what
 * opens. The show/hide tabs radios are found by label text under the tabbed-views control.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ContentNavigationTabs;
import com.elverel.test.server.vizportalUILib.pageObjects.components.DescriptionEditControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.DetailPageHeaderPanel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.TagEditBox;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDropdownDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationListDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.StringConstants;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class SettingsPage extends PageBase<SettingsPage> {
	
	// Settings-tab-exclusive constants
	static final String RELATIVE_URL = "details";	
	
	/**
	 * Filled by getSettings and never cleared, so a label read earlier keeps its value until a
	 * later read of the same label overwrites it, and every call returns this same instance.
	 */
	private HashMap<String, String> m_settingEntries;
	
	/**
	 * Only handed to ContentNavigationTabs; null when the no-argument constructor is used.
	 */
	private PagePlace m_pagePlace;
	
	//This is a common element for all parts of setting page. It is static but we do not cache it, cache only individual entries.
	@FindBy(className="tb-details")
	private WebElement m_settingPanel;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-delete")
	private WebElement m_deleteButton;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-chown")
	private WebElement m_changeOwnerButton;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-move-to-project")
	private WebElement m_moveProjectButton;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-change-display-tabs")
	private WebElement m_tabbedViews;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-change-tags")
	private WebElement m_changeTagsButton;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-change-tags-save")
	private WebElement m_changeTagsSaveButton;
	
	@CacheLookup
	@CustomByTbTestId("settings-action-change-tags-cancel")
	private WebElement m_changeTagsCancelButton;
	
	@CacheLookup
	@CustomByTbTestId("settings-owner")
	private WebElement m_ownerCell;
	
	/**
	 * Attribute pair that picks the read-only part of the tags cell, so getSettings leaves the
	 * edit box out of the tags value.
	 */
	private static final String TAG_SETTING_ATTRIBUTE_KEY = "ng-show";
	private static final String TAG_SETTING_ATTRIBUTE_VALUE = "!editMode";
	
	/**
	 * Matches a label whose child span has exactly the given text, e.g. .//label[span[text()='Show
	 * Tabs']]; the text sits between single quotes, so it must not contain one.
	 */
	private static final String LABEL_CONTROL_XPATH_FORMAT=".//label[span[text()='%s']]";
	
	public SettingsPage()
	{
		this(null,null,null,null,null, null);
	}
	
	public SettingsPage(String siteName,Integer projectId, Integer workbookId,Integer datasourceId, PagePlace place, String queryParams)
	{
		super(ContentPage.prepareUrl(RELATIVE_URL,siteName,projectId,workbookId,datasourceId) , queryParams);
		// Until this line the annotated fields are null, so nothing may use them before binding.
		PageFactory.initElements(new CustomElementLocatorFactory(getDriver() ), this);
		m_settingEntries = new HashMap<String,String>();
		m_pagePlace = place;
	}
	
	public ContentNavigationTabs getNavigationTabs(){
		return new ContentNavigationTabs(m_pagePlace);
	}
	

	public DetailPageHeaderPanel getDetailsPageHeader()
	{
		return new DetailPageHeaderPanel();
	}
	
	public HashMap<String,String> getSettings()
	{
		// Parses a copy of the panel's HTML with Jsoup, so all rows come from one snapshot instead
		// of live element lookups per row.
		Document output = Jsoup.parse(getRawOuterHtml(m_settingPanel));
		
		Elements rows = output.getElementsByTag("tr");
		
		// The tags row is special: in edit mode it also holds an edit box, so only the
		// non-edit text of that cell is read.
		
		//iterate over all table rows
		for (Element row : rows)
		{
			//grab a list of the index and content pairs
			Elements cells = row.getElementsByTag("td");
			
			
			//make sure that we got more than one entry from this row to avoid any issues with non-setting elements on the page
			if(cells.size() >= 2)
			{
				String name = cells.get(0).text();
				String value;
				// needed special handling for tags to ignore <input> type elements
				if (name.equals(StringConstants.ContentPageColumns.TAGS.getString()))
				{
					// Elements.text() joins the text of all matching elements with spaces, so
					// several tags come back as one string.
					value = cells.get(1).getElementsByAttributeValue(TAG_SETTING_ATTRIBUTE_KEY, TAG_SETTING_ATTRIBUTE_VALUE).text();
				}
				else
				{
					value = cells.get(1).text();
				}
				
				// Rows with a blank first cell are skipped, and a later row with the same label
				// replaces the earlier value; a row reading "Size" and "2 MB" stores "2 MB" under
				// "Size".
				if (!StringUtils.isBlank(name))
					m_settingEntries.put(name, value);
			}
		}
		
		return m_settingEntries;
	}
	
	
	
	public ConfirmationDialog clickDelete()
	{
		click(m_deleteButton);
		
		// Waiting here means the returned dialog object is built only after the request started by
		// the click settles; the other click methods keep the same click, wait, return order.
		waitForAngularRequestToFinish();
		
		return new ConfirmationDialog();
	}
	
	public ConfirmationListDialog clickMove()
	{
		click(m_moveProjectButton);
		
		waitForAngularRequestToFinish();
		
		return new ConfirmationListDialog();
	}
	
	public boolean isMoveDisplayed()
	{
		return isElementDisplayed(m_moveProjectButton);
	}
	
	public boolean isDeleteDisplayed()
	{
		return isElementDisplayed(m_deleteButton);
	}
	
	public void clickOwnerName()
	{
		// Clicks the first link in the owner cell directly; findElement throws
		// NoSuchElementException if the cell has no link.
		m_ownerCell.findElement(By.tagName("a")).click();
		
		waitForAngularRequestToFinish();
	}
	
	public TagEditBox clickChangeTags()
	{
		click(m_changeTagsButton);
		
		waitForAngularRequestToFinish();
		
		return new TagEditBox();
	}
	
	public TagEditBox clickChangeTagsSave()
	{
		click(m_changeTagsSaveButton);
		
		waitForAngularRequestToFinish();
		
		return new TagEditBox();
	}
	
	public void clickChangeTagsCancel()
	{
		click(m_changeTagsCancelButton);
		
		waitForAngularRequestToFinish();
	}
	
	public ConfirmationDropdownDialog clickChangeOwner()
	{
		click(m_changeOwnerButton);
		
		waitForAngularRequestToFinish();
		
		return new ConfirmationDropdownDialog();
	}
	
	public void clickShowTabs()
	{
		click(getShowTabsElement());
		
		waitForAngularRequestToFinish();
	}
	
	public void clickHideTabs()
	{
		click(getHideTabsElement());
		
		waitForAngularRequestToFinish();
	}
	
	public boolean isDisplayedTabs()
	{
		// The show radio is checked first; if neither radio is selected an exception is thrown
		// rather than assuming a default.
		if(getShowTabsElement().isSelected())
			return true;
		else if(getHideTabsElement().isSelected())
			return false;
		else
			throw new IllegalStateException("Neither show tabs nor hide tabs radio box is checked");
	}
	
	public DescriptionEditControl getDescriptionControl()
	{
		return new DescriptionEditControl();
	}
	
	/**
	 * Each constant's toString is its row label, the key to use on the getSettings map, e.g.
	 * getSettings().get(WorkbookSettings.OWNER.toString()).
	 */
	public enum ProjectSettings
	{
		OWNER(StringConstants.ContentPageColumns.OWNER.getString()),
		CREATED(StringConstants.ContentPageColumns.CREATED.getString());
		
		private final String m_name;
		
		private ProjectSettings(String name)
		{
			m_name = name;
		}
		
		@Override
		public String toString(){
		   return m_name;
		}
	}
	
	public enum WorkbookSettings
	{
		OWNER(StringConstants.ContentPageColumns.OWNER.getString()),
		PROJECT(StringConstants.ContentPageColumns.PROJECT.getString()),
		TAGS(StringConstants.ContentPageColumns.TAGS.getString()),
		SIZE(StringConstants.ContentPageColumns.SIZE.getString()),
		UPDATED(StringConstants.ContentPageColumns.UPDATED.getString());
		
		private final String m_name;
		
		private WorkbookSettings(String name)
		{
			m_name = name;
		}
		
		@Override
		public String toString(){
		   return m_name;
		}
	}
	
	public enum DataSourceSettings{
		OWNER(StringConstants.ContentPageColumns.OWNER.getString()),
		PROJECT(StringConstants.ContentPageColumns.PROJECT.getString()),
		TAGS(StringConstants.ContentPageColumns.TAGS.getString()),
		EXTRACT("Extract"),
		DATA_EXTRACT_REFRESH(StringConstants.ContentPageColumns.DATA_EXTRACT_REFRESH.getString()),
		UPDATED(StringConstants.ContentPageColumns.UPDATED.getString());
		
		private final String m_name;
		
		private DataSourceSettings(String name)
		{
			m_name = name;
		}
		
		@Override
		public String toString(){
		   return m_name;
		}
	}
	
	private WebElement getShowTabsElement()
	{
		return findRadioElement("Show Tabs");
	}
	
	private WebElement getHideTabsElement()
	{
		return findRadioElement("Hide Tabs");
	}
	
	/**
	 * Searches only below the tabbed-views control and returns the first input inside the matching
	 * label.
	 */
	private WebElement findRadioElement(String searchText)
	{
		WebElement label = m_tabbedViews.findElement(By.xpath(String.format(LABEL_CONTROL_XPATH_FORMAT, searchText)));
		
		return label.findElement(By.tagName("input"));
	}
	
}
