/*
 * Moves between the site and server admin pages from the top navigation bar and reports which nav
 * entries are shown. Each select method clicks its button and waits for outstanding requests to
 * finish, and only then builds the target page object, so that object's elements are located on
 * the loaded page. The accessors for the site picker, breadcrumb bar and viz viewer widgets return
 * fresh instances, each of which initialises its own elements.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.TasksPageType;
import com.elverel.test.server.vizportalUILib.pageObjects.extractManagementPages.TasksPage;
import com.elverel.test.server.vizportalUILib.pageObjects.schedulesPages.SchedulesPage;
import com.elverel.test.server.vizportalUILib.pageObjects.slapPages.GroupsPage;
import com.elverel.test.server.vizportalUILib.pageObjects.slapPages.SiteUsersPage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ProjectsPage;
import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.ViewsPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;

/**
 * Header Page.
 */
public class Headers extends VizportalPageObjectBase {


    // top nav buttons
    @CustomByAnyTestId("subplace-tab-button-projects")
    private WebElement m_projectsButton;

    /**
     * Unlike the projects button, these buttons are located only by data test id.
     */
    @CustomByDataTestId("top-nav-site-content")
    private WebElement m_contentButton;

    @CustomByDataTestId("top-nav-site-schedules")
    private WebElement m_scheduleButton;

    @CustomByDataTestId("top-nav-site-tasks")
    private WebElement m_taskButton;

    @CustomByDataTestId("top-nav-server-tasks")
    private WebElement m_serverTaskButton;

    @CustomByDataTestId("top-nav-site-groups")
    private WebElement m_groupsButton;

    @CustomByDataTestId("top-nav-site-users")
    private WebElement m_siteUserButton;

    @CustomByDataTestId("top-nav-server-users")
    private WebElement m_serverUserButton;

    /**
     * PageFactory fills the fields with proxies, so a missing button fails only when it is used,
     * which is what the availability checks rely on.
     */
    public Headers()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Returns a new picker on each call, so its cached framework type is detected again.
     */
    public HeaderSitePicker getHeaderSitePicker()
    {
        return new HeaderSitePicker();
    }

    public BreadCrumbBar getBreadCrumbBar()
    {
        return new BreadCrumbBar();
    }

    public VizViewerWidgetsBar getVizViewerWidgetsBar()
    {
        return new VizViewerWidgetsBar();
    }

    public ProjectsPage selectProjects()
    {
        click(m_projectsButton);
        waitForAxiosRequestToFinish();
        return new ProjectsPage();
    }

    public ViewsPage selectContent()
    {
        click(m_contentButton);
        waitForAxiosRequestToFinish();
        return new ViewsPage();
    }

    public SchedulesPage selectSchedules()
    {
        click(m_scheduleButton);
        waitForAxiosRequestToFinish();
        return new SchedulesPage();
    }

    public SiteUsersPage selectSiteUsers()
    {
        click(m_siteUserButton);
        waitForAxiosRequestToFinish();
        return new SiteUsersPage();
    }

    public boolean isUsersAvailable()
    {
        // True when either the site or the server users button is shown.
        return isElementDisplayed(m_siteUserButton) ||
               isElementDisplayed(m_serverUserButton);
    }

    public GroupsPage selectGroups()
    {
        click(m_groupsButton);
        waitForAxiosRequestToFinish();
        return new GroupsPage();
    }

    public boolean isGroupsAvailable()
    {
        return isElementDisplayed(m_groupsButton);
    }

    public boolean isSchedulesAvailable()
    {
        // A missing button throws NoSuchElementException when it is used, and that counts as not
        // available.
        try
        {
            return m_scheduleButton.isDisplayed();
        }
        catch(NoSuchElementException e)
        {
            return false;
        }
    }

    public TasksPage selectTasks(boolean isServerPage)
    {
        // Defaults to SERVER and switches to SITE only in the site branch, so the page type always
        // matches the button that was clicked.
        TasksPageType tasksPageType = TasksPageType.SERVER;
        if (isServerPage)
        {
            click(m_serverTaskButton);
        }
        else
        {
            tasksPageType = TasksPageType.SITE;
            click(m_taskButton);
        }

        waitForAxiosRequestToFinish();
        return new TasksPage(tasksPageType);
    }

    /**
     * Checks the server or the site task button according to the flag; absence of that button
     * gives false.
     */
    public boolean isTasksAvailable(boolean isServerPage)
    {
        try
        {
            if (isServerPage)
            {
                return m_serverTaskButton.isDisplayed();
            }
            return m_taskButton.isDisplayed();
        }
        catch(NoSuchElementException e)
        {
            return false;
        }
    }
}
