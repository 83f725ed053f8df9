/*
 * Wraps the row of content tabs on a place page and lets tests count, check and open them. The
 * constructor has PageFactory bind each tab by test id and then checks each binding. A tab that
 * does not resolve is looked up by its visible label among numbered tabs, and then by title among
 * React tabs. A tab found by neither lookup is stored as null, which the display checks report as
 * not displayed. Select methods click a tab, wait for Axios requests and return the page object
 * for the new content, while count methods parse the numeric badge inside a tab.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.PagePlace;
import com.elverel.test.server.vizportalUILib.enums.SubscriptionsPageType;
import com.elverel.test.server.vizportalUILib.enums.TasksPageType;
import com.elverel.test.server.vizportalUILib.pageObjects.ddaPages.SubscriptionsPage;
import com.elverel.test.server.vizportalUILib.pageObjects.extractManagementPages.TasksPage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ProjectsPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

public class ContentNavigationTabs extends VizportalPageObjectBase
{
    /**
     * Each tab field is bound by test id; the constructor later replaces any that does not resolve
     * with an element found by label, or with null.
     */
    @CustomByAnyTestId("subplace-tab-button-workbooks")
    private WebElement m_workbooksButton;

    @CustomByAnyTestId("subplace-tab-button-views")
    private WebElement m_viewsButton;

    @CustomByAnyTestId("subplace-tab-button-datasources")
    private WebElement m_dataSourcesButton;

    @CustomByAnyTestId("subplace-tab-button-projects")
    private WebElement m_projectsButton;

    @CustomByAnyTestId("subplace-tab-button-settings")
    private WebElement m_userSettingsButton;

    @CustomByAnyTestId("subplace-tab-button-subscriptions")
    private WebElement m_subscriptionsButton;

    @CustomByAnyTestId("subplace-tab-button-extractTasks")
    private WebElement m_extractRefreshesButton;

    @CustomByAnyTestId("subplace-tab-button-connectedWorkbooks")
    private WebElement m_connectedWorkbooksButton;

    @CustomByAnyTestId("subplace-tab-button-dataAlerts")
    private WebElement m_dataAlertsButton;

    /**
     * CSS selector for the count badge, searched inside a tab element rather than across the whole
     * page.
     */
    private static final String TAB_COUNT = "[tb-test-id=\"subplace-tab-count\"]";
    /**
     * Place the tabs belong to; only selectSubscriptions reads it, to choose the subscriptions
     * page type.
     */
    private PagePlace m_pagePlace;

    public ContentNavigationTabs(final PagePlace pagePlace)
    {
        // Binding must happen before the setTabIfNotSet calls below, since each of them reads a
        // bound field to test whether it resolves.
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
        m_pagePlace = pagePlace;

        // The names passed here are the visible tab labels used by the fallback search; a tab
        // found neither way leaves its field null.
        m_workbooksButton = setTabIfNotSet(m_workbooksButton, "Workbooks");
        m_viewsButton = setTabIfNotSet(m_viewsButton, "Views");
        m_dataSourcesButton = setTabIfNotSet(m_dataSourcesButton, "Data Sources");
        m_projectsButton = setTabIfNotSet(m_projectsButton, "Projects");
        m_userSettingsButton = setTabIfNotSet(m_userSettingsButton, "Settings");
        m_subscriptionsButton = setTabIfNotSet(m_subscriptionsButton, "Subscriptions");
        m_extractRefreshesButton =
                setTabIfNotSet(m_extractRefreshesButton,"Extract Refreshes");
        m_connectedWorkbooksButton =
                setTabIfNotSet(m_connectedWorkbooksButton, "Connected Workbooks");
        m_dataAlertsButton = setTabIfNotSet(m_dataAlertsButton, "Alerts");
    }

    /**
     * Returns the bound element when it resolves; otherwise returns the result of the name search,
     * which is null when no tab matches.
     */
    private WebElement setTabIfNotSet(WebElement tab, String tabName)
    {
        try
        {
            tab.getLocation();  // Getting location for legacy test-id, if legacy tabs are
                                // present, this is the fastest path to getting the tab.
            return tab;
        }
        catch (final NoSuchElementException e)
        {
            // The legacy tab is not present, so look the tab up by its name instead
            m_logger.debug(String.format("Failed to find legacy tab for %s", tabName));
            return getTabWithName(tabName);
        }
    }

    /*!
     *  Get a reference to a tab
     *  The number of tabs is unknown, so we check tab-by-tab until either: a match is found,
     *  or no further tab can be found.
     *
     *  The tab text is matched as a prefix, since tabs may also show a count.
     *  If no tab matches, the React tabs are searched by their title.
     */
    public WebElement getTabWithName(final String tabName)
    {
        // Root element of the document, so the test-id search covers the whole page.
        final WebElement context = getDriver().findElement(By.xpath("/*"));
        // Tab indexes start at 1. Example: if tab1 to tab3 exist and none matches, the lookup for
        // tab4 fails, the loop ends with numTabs at 4, and the log reports 3 tabs.
        int numTabs = 1;

        WebElement tab;
        do
        {
            try
            {
                tab = PageObjectUtilities.findByDataTestId(context,
                        String.format("workbook-space-tabs-tab%s-icon", numTabs));
                // Advanced only after a successful lookup, so numTabs - 1 is the number of tabs
                // found.
                numTabs++;
            }
            catch (final NoSuchElementException e)
            {
                // A null tab ends the scan, so tabs after a missing index are never examined.
                tab = null;
            }

            // Prefix match because the tab text may carry a count, such as "Views 12"; a name
            // that is a prefix of another tab's name can match that tab first.
            if (tab != null && tab.getText().trim().startsWith(tabName))
            {
                return tab;
            }
        } while (tab != null);
        m_logger.error(
                String.format("'%s' Tab not found after iterating through %s tabs",
                        tabName, numTabs - 1));
        // Reached only when no numbered tab matched; the React search is the last fallback.
        return getTabWithNameReact(tabName);
    }

    /**
     * Runs the same scan as getTabWithName over elements with ids sitetasks-space-tabs-tabN, but
     * matches the title attribute exactly instead of the text as a prefix; returns null when
     * nothing matches.
     */
    private WebElement getTabWithNameReact(final String tabName)
    {
        int numTabs = 1;

        WebElement tab;
        do
        {
            try
            {
                tab = getDriver()
                        .findElement(By.id(String.format("sitetasks-space-tabs-tab%s", numTabs)));
                numTabs++;
            }
            catch (final NoSuchElementException e)
            {
                tab = null;
            }

            if (tab != null && tab.getAttribute("title").equals(tabName))
            {
                return tab;
            }
        } while (tab != null);
        m_logger.error(
                String.format("'%s' Tab not found after iterating through %s react tabs",
                        tabName, numTabs - 1));
        return null;
    }

    public Integer getWorkbookCount()
    {
        return getTabCount(m_workbooksButton);
    }

    public boolean isWorkbookDisplayed()
    {
        return isTabDisplayed(m_workbooksButton);
    }

    public Integer getViewsCount()
    {
        return getTabCount(m_viewsButton);
    }

    public boolean isViewsDisplayed()
    {
        return isTabDisplayed(m_viewsButton);
    }

    public ProjectsPage selectProjects()
    {
        // Clicks and then waits for Axios requests, so the returned page is built after the tab's
        // content loads; selectSubscriptions and selectExtractRefreshes use the same order.
        click(m_projectsButton);
        waitForAxiosRequestToFinish();
        return new ProjectsPage();
    }

    public Integer getProjectsCount()
    {
        return getTabCount(m_projectsButton);
    }

    public boolean isProjectsDisplayed()
    {
        return isTabDisplayed(m_projectsButton);
    }

    public String getUserSettingsText()
    {
        return m_userSettingsButton.getText().trim();
    }

    public Integer getDataSourceCount()
    {
        return getTabCount(m_dataSourcesButton);
    }

    public boolean isDataSourcesDisplayed()
    {
        return isTabDisplayed(m_dataSourcesButton);
    }

    public SubscriptionsPage selectSubscriptions()
    {
        click(m_subscriptionsButton);
        waitForAxiosRequestToFinish();
        // The user details place gets its own subscriptions page type; every other place falls
        // back to WORKBOOK.
        if (m_pagePlace == PagePlace.UserDetailsPlace)
        {
            return new SubscriptionsPage(SubscriptionsPageType.UserDetailsPlace);
        }
        else
        {
            return new SubscriptionsPage(SubscriptionsPageType.WORKBOOK);
        }
    }

    public boolean isSubscriptionsDisplayed()
    {
        // The null check comes first because a tab that neither lookup found is stored as null.
        return m_subscriptionsButton != null && isElementDisplayed(m_subscriptionsButton);
    }

    public Integer getSubscriptionsCount()
    {
        return getTabCount(m_subscriptionsButton);
    }

    public TasksPage selectExtractRefreshes(final TasksPageType tasksPageType)
    {
        click(m_extractRefreshesButton);
        waitForAxiosRequestToFinish();
        // The caller chooses the tasks page type; unlike selectSubscriptions, it is not derived
        // from m_pagePlace.
        return new TasksPage(tasksPageType);
    }

    public Integer getExtractRefreshCount()
    {
        return getTabCount(m_extractRefreshesButton);
    }

    public boolean isExtractRefreshDisplayed()
    {
        return m_extractRefreshesButton != null && isElementDisplayed(m_extractRefreshesButton);

    }

    public Integer getConnectedWorkbooksCount()
    {
        return getTabCount(m_connectedWorkbooksButton);
    }

    public boolean isConnectedWorkbooksDisplayed()
    {
        return m_connectedWorkbooksButton != null
                && isElementDisplayed(m_connectedWorkbooksButton);
    }

    public boolean isDataAlertsDisplayed()
    {
        return isTabDisplayed(m_dataAlertsButton);
    }

    /**
     * Reads the badge inside the tab and parses it. Example: badge text " 12 " trims to "12" and
     * returns 12. A missing badge throws NoSuchElementException, and non-numeric text throws
     * NumberFormatException.
     */
    private Integer getTabCount(final WebElement tab)
    {
        return Integer
                .parseInt(tab.findElement(By.cssSelector(TAB_COUNT)).getText().trim());
    }

    /**
     * Returns false for a null tab or for one whose element cannot be found; returns true only
     * when the element exists and is displayed.
     */
    private boolean isTabDisplayed(final WebElement tab)
    {
        if (tab == null)
        {
            return false;
        }
        else
        {
            try
            {
                return tab.isDisplayed();
            }
            catch (final NoSuchElementException ex)
            {
            }
        }

        return false;
    }
}
