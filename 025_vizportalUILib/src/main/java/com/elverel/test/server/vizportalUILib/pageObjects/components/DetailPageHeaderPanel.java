/*
 * Models the header of a detail page: its name and description, breadcrumb links to projects, the
 * favorite toggle, hit and favorites counts, and workbook actions. Fields are bound through
 * PageFactory. Those marked @CacheLookup are resolved once and then reused, so they go stale if
 * the header re-renders. The rename and download checks go through action menus that are built on
 * first use from the action-menu element and then kept. The edit and new workbook clicks move the
 * driver to the last window handle and wait for the authoring page to load.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.DatasourcePageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars.ProjectPageActionMenu;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationInputDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class DetailPageHeaderPanel extends VizportalPageObjectBase
{
    @CustomByAnyTestId("place-description-text")
    private WebElement m_description;

    @CustomByAnyTestId("place-name")
    private WebElement m_name;

    @CustomByAnyTestId("edit-text")
    private WebElement m_editName;

    /**
     * A cached lookup resolves once and reuses the element, so it goes stale if the header
     * re-renders.
     */
    @CacheLookup
    @CustomByAnyTestId("projects-link")
    private WebElement m_projectsLink;

    @CacheLookup
    @CustomByAnyTestId("project-link")
    private WebElement m_projectLink;

    @CustomByAnyTestId("edit-text-input")
    private WebElement m_renameInput;

    @FindBy(className = "tb-favorite-button")
    private WebElement m_favorite;

    @CacheLookup
    @CustomByAnyTestId("place-hits-total")
    private WebElement m_hitsCount;

    @CacheLookup
    @FindBy(className = "tb-place-description-line-favorites")
    private WebElement m_favoritesCount;

    final static String SELECTED_CLASS = "tb-selected";

    @CacheLookup
    @CustomByDataTestId("action-edit-workbook-detail")
    private WebElement m_editWorkbook;

    @CacheLookup
    @CustomByDataTestId("action-new-workbook-detail")
    private WebElement m_newWorkbook;

    @CacheLookup
    @CustomByDataTestId("action-download-detail")
    private WebElement m_download;

    // Header action menus, created lazily on first use
    private ProjectPageActionMenu m_projectDetailsMenu = null;
    /**
     * Both menus wrap the element found by the same action-menu selector, and each keeps its own
     * cached instance.
     */
    private DatasourcePageActionMenu m_datasourceDetailsMenu = null;

    public DetailPageHeaderPanel()
    {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * The first call looks up the menu wrapper and throws NoSuchElementException if it is absent;
     * later calls return the stored menu without checking the page again.
     */
    public ProjectPageActionMenu getProjectHeaderMenu()
    {
        if (null == m_projectDetailsMenu)
        {
            WebElement menuWrapper = getDriver()
                    .findElement(By.cssSelector("[data-tb-test-id='action-menu']"));
            m_projectDetailsMenu = new ProjectPageActionMenu(menuWrapper);
        }

        return m_projectDetailsMenu;
    }

    public DatasourcePageActionMenu getDatasourceHeaderMenu()
    {
        if (null == m_datasourceDetailsMenu)
        {
            WebElement menuWrapper = getDriver()
                    .findElement(By.cssSelector("[data-tb-test-id='action-menu']"));
            m_datasourceDetailsMenu = new DatasourcePageActionMenu(menuWrapper);
        }

        return m_datasourceDetailsMenu;
    }

    public String getPageDescription()
    {
        return m_description.getText();
    }

    public String getPageName()
    {
        return m_name.getText();
    }

    public void clickProjectsLink()
    {
        click(m_projectsLink);
        waitForAxiosRequestToFinish();
    }

    public void clickProjectLink()
    {
        click(m_projectLink);
        waitForAxiosRequestToFinish();
    }

    public String getProjectsLinkText()
    {
        return m_projectsLink.getText();
    }

    public String getProjectLinkText()
    {
        return m_projectLink.getText();
    }

    public boolean isRenameButtonDisplayed()
    {
        // Reports whether the Rename action is enabled in the project action menu.
        return getProjectHeaderMenu().areActionsEnabled(ProjectPageActionMenu.ProjectActions.Rename);
    }

    public ConfirmationInputDialog clickRenamePlace()
    {
        return getProjectHeaderMenu().rename();
    }

    public void clickDownload()
    {
        click(m_download);
    }

    public WebAuthoringPage clickEditWorkbook()
    {
        click(m_editWorkbook);
        waitForAxiosRequestToFinish();
        // Switch to the most recently opened tab
        List<String> tabs = new ArrayList<String>(getDriver().getWindowHandles());
        // Takes the last handle in iteration order as the new tab; the driver stays on that tab
        // after the method returns.
        getDriver().switchTo().window(tabs.get(tabs.size() - 1));
        WebAuthoringPage page = new WebAuthoringPage();
        // Waits for the authoring page to load before returning it.
        page.waitTillPageIsLoaded();
        return page;
    }

    public WebAuthoringPage clickNewWorkbook()
    {
        click(m_newWorkbook);
        waitForAxiosRequestToFinish();
        // Switch to the most recently opened tab
        List<String> tabs = new ArrayList<String>(getDriver().getWindowHandles());
        getDriver().switchTo().window(tabs.get(tabs.size() - 1));
        WebAuthoringPage page = new WebAuthoringPage();
        page.waitTillPageIsLoaded();
        return page;
    }

    /**
     * A button that cannot be found counts as not displayed.
     */
    public boolean isEditWorkbookDisplayed()
    {
        try
        {
            return m_editWorkbook.isDisplayed();
        }
        catch (final NoSuchElementException ex)
        {
        }

        return false;
    }

    public boolean isNewWorkbookDisplayed()
    {
        try
        {
            return m_newWorkbook.isDisplayed();
        }
        catch (final NoSuchElementException ex)
        {
        }

        return false;
    }

    public boolean isDownloadDisplayed()
    {
        try
        {
            // The catch also covers the first menu lookup inside getDatasourceHeaderMenu, so a
            // page without an action menu returns false.
            return getDatasourceHeaderMenu().areActionsEnabled(DatasourcePageActionMenu.DatasourceActions.Download);
        }
        catch (final NoSuchElementException ex)
        {
        }

        return false;
    }

    public boolean isFavorited()
    {
        return m_favorite.getAttribute("class").contains(SELECTED_CLASS);
    }

    public void clickFavorite()
    {
        click(m_favorite);
        waitForAxiosRequestToFinish();
    }

    /**
     * Returns the raw text unparsed, unlike getFavoritesCount.
     */
    public String getHitsCountText()
    {
        return m_hitsCount.getText();
    }

    public int getFavoritesCount(){
        // The text must be a bare integer, for example "5" gives 5; anything else throws
        // NumberFormatException.
        return Integer.parseInt(m_favoritesCount.getText());
    }
 }
