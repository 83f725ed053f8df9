/*
 * Exposes the filters on a content page's filter panel, each found by test id inside the panel
 * element. Every filter has a getter that wraps the element in a new control of the matching kind:
 * type-ahead dropdown, plain dropdown, calendar, text box, checkbox or popup menu. Each filter
 * also has a check that reports whether it is displayed. The getters keep no state, so every call
 * yields a fresh wrapper around the same cached element.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.filters;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PopupMenuControl;
import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

/**
 * Class that represents various filter tab on the content pages
 */
public class ContentPageFilterPanel extends FilterPanel
{
	@CacheLookup
	@CustomByTbTestId("filter-project")
	private WebElement m_projectFilter;

	@CacheLookup
	@CustomByTbTestId("filter-owner")
	private WebElement m_ownerFilter;

	@CacheLookup
	@CustomByTbTestId("filter-tag")
	private WebElement m_tagFilter;
	
	@CacheLookup
	@CustomByTbTestId("filter-modifiedAfter")
	private WebElement m_modifiedAfterFilter;

	@CacheLookup
	@CustomByTbTestId("filter-modifiedBefore")
	private WebElement m_modifiedBeforeFilter;

	@CacheLookup
	@CustomByTbTestId("filter-createdAfter")
	private WebElement m_createdAfterFilter;

	@CacheLookup
	@CustomByTbTestId("filter-createdBefore")
	private WebElement m_createdBeforeFilter;
	
	@CacheLookup
	@CustomByTbTestId("filter-lastRefreshedAfter")
	private WebElement m_lastRefreshAfterFilter;

	@CacheLookup
	@CustomByTbTestId("filter-lastRefreshedBefore")
	private WebElement m_lastRefreshBeforeFilter;

	@CacheLookup
	@CustomByTbTestId("filter-favorite")
	private WebElement m_favoriteFilter;

	@CacheLookup
	@CustomByTbTestId("filter-recent")
	private WebElement m_recentFilter;

	@CacheLookup
	@CustomByTbTestId("filter-serverName")
	private WebElement m_serverNameFilter;

	/**
	 * The value= form is the same as the shorthand used on the other fields.
	 */
	@CacheLookup
	@CustomByTbTestId(value="filter-databaseUsername")
	private WebElement m_dbUserNameFilter;

	@CacheLookup
	@CustomByTbTestId(value="filter-hasPassword")
	private WebElement m_hasPasswordFilter;

	@CacheLookup
	@CustomByTbTestId("filter-hasExtracts")
	private WebElement m_hasExtractsFilter;

	@CacheLookup
	@CustomByTbTestId("filter-connectionType")
	private WebElement m_connectionType;

	@CacheLookup
	@CustomByTbTestId("filter-serverPort")
	private WebElement m_serverPort;

	@CacheLookup
	@CustomByTbTestId("filter-dataConnectionParent")
	private WebElement m_dataConnectionparent;
	
	@CacheLookup
	@CustomByTbTestId("filter-hasAlert")
	private WebElement m_hasAlert;
	
	public ContentPageFilterPanel(WebElement searchContext)
	{
		super(searchContext);
		// Fields are bound after the superclass constructor runs, with lookups rooted at the same
		// panel element the superclass receives.
		PageFactory.initElements(new CustomElementLocatorFactory(searchContext), this);
	}

	/**
	 * A new wrapper is made on each call, so state held in one returned control is not seen by the
	 * next one.
	 */
	public TypeAheadFilterDropdownControl getProjectFilter()
	{
		return new TypeAheadFilterDropdownControl(m_projectFilter);
	}
	
	public boolean isProjectFilterDisplayed()
	{
		return isElementDisplayed(m_projectFilter);
	}
	
	public TypeAheadFilterDropdownControl getOwnerFilter()
	{
		return new TypeAheadFilterDropdownControl(m_ownerFilter);		
	}
	
	public boolean isOwnerFilterDisplayed()
	{
		return isElementDisplayed(m_ownerFilter);		
	}

	public TypeAheadFilterDropdownControl getConnectionTypeFilter()
	{
		return new TypeAheadFilterDropdownControl(m_connectionType);		
	}

	public boolean isConnectionTypeFilterDisplayed()
	{
		return isElementDisplayed(m_connectionType);
	}
	
	/**
	 * Server port uses a plain filter dropdown, not the type-ahead kind used for project, owner,
	 * connection type and tag.
	 */
	public FilterDropdownControl getServerPort()
	{
		return new FilterDropdownControl(m_serverPort);
	}

	public boolean isServerPortFilterDisplayed()
	{
		return isElementDisplayed(m_serverPort);
	}
	
	public TypeAheadFilterDropdownControl getTagFilter()
	{
		return new TypeAheadFilterDropdownControl(m_tagFilter);		
	}
	
	public boolean isTagFilterDisplayed()
	{
		return isElementDisplayed(m_tagFilter);		
	}
	
	public CalendarControl getModifiedAfterFilter()
	{
		// The calendar's own parts are searched inside the filter element, while its popup parts
		// are searched from the whole driver.
		return new CalendarControl(m_modifiedAfterFilter, getDriver());
	}

	public boolean isModifiedAfterFilterDisplayed()
	{
		return isElementDisplayed(m_modifiedAfterFilter);		
	}
	
	public CalendarControl getModifiedBeforeFilter()
	{
		return new CalendarControl(m_modifiedBeforeFilter, getDriver());
	}

	public boolean isModifiedBeforeFilterDisplayed()
	{
		return isElementDisplayed(m_modifiedBeforeFilter);		
	}
	
	public CalendarControl getcreatedAfterFilter()
	{
		return new CalendarControl(m_createdAfterFilter, getDriver());
	}

	public boolean isCreatedAfterFilterDisplayed()
	{
		return isElementDisplayed(m_createdAfterFilter);		
	}

	public CalendarControl getcreatedBeforeFilter()
	{
		return new CalendarControl(m_createdBeforeFilter, getDriver());
	}

	public boolean isCreatedBeforeFilterDisplayed()
	{
		return isElementDisplayed(m_createdBeforeFilter);
	}

	/**
	 * The server name and database user name filters are free-text controls.
	 */
	public FilterTextControl getServerNameFilter()
	{
		return new FilterTextControl(m_serverNameFilter);		
	}

	public boolean isServerNameFilterDisplayed()
	{
		return isElementDisplayed(m_serverNameFilter);
	}

	public FilterTextControl getDBUserNameFilter()
	{
		return new FilterTextControl(m_dbUserNameFilter);		
	}

	public boolean isDBUserNameFilterDisplayed()
	{
		return isElementDisplayed(m_dbUserNameFilter);
	}

	/**
	 * The has-extracts, favorite, has-alert and recent filters are checkbox controls.
	 */
	public FilterCheckboxControl getHasExtractFilter()
	{
		return new FilterCheckboxControl(m_hasExtractsFilter);		
	}

	public boolean isHasExtractFilterDisplayed()
	{
		return isElementDisplayed(m_hasExtractsFilter);
	}

	/**
	 * The has-password and data-connection-parent filters are popup menus rather than dropdowns.
	 */
	public PopupMenuControl getHasPassword()
	{
		return new PopupMenuControl(m_hasPasswordFilter);
	}

	public boolean isHasPasswordFilterDisplayed()
	{
		return isElementDisplayed(m_hasPasswordFilter);
	}

	public PopupMenuControl getDataConnectionParent()
	{
		return new PopupMenuControl(m_dataConnectionparent);		
	}

	public boolean isDataConnectionparentFilterDisplayed()
	{
		return isElementDisplayed(m_dataConnectionparent);
	}

	public FilterCheckboxControl getFavoriteFilter()
	{
		return new FilterCheckboxControl(m_favoriteFilter);		
	}

	public boolean isFavoriteFilterDisplayed()
	{
		return isElementDisplayed(m_favoriteFilter);
	}
	
	public FilterCheckboxControl getHasAlertFilter()
	{
		return new FilterCheckboxControl(m_hasAlert);		
	}
	
	public boolean isHasAlertFilterDisplayed()
	{
		return isElementDisplayed(m_hasAlert);
	}

	public FilterCheckboxControl getRecentFilter()
	{
		return new FilterCheckboxControl(m_recentFilter);		
	}

	public boolean isRecentFilterDisplayed()
	{
		return isElementDisplayed(m_recentFilter);
	}	
}
