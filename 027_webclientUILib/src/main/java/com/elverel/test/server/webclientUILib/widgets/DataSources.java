package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class models the left-hand panel where data sources and their fields are contained (which is also called the
 * schema view).
 * 
 */
public class DataSources extends VizportalPageObjectBase
{
    private final String m_selectedClassName = "tab-schema-dataSourceSelected"; //$NON-NLS-1$
    private static final String SAVE_MENU_OPTION = "Save As Published Data Source";

    @FindBy(className = "tab-schema-dataSourceName")
    private WebElement m_datasource;

    private By m_promptDialog = By.className("tabDataConnectionPromptDialog");

    @FindBy(css = ".tabMenuContent")
    private WebElement m_tabMenuContent;

    @FindBy(css = ".tabMenuContent > .tabMenuItem > .tabMenuItemNameArea > .tabMenuItemName")
    private List<WebElement> m_datasourceMenuContent;

    @FindBy(className = "tab-schema-server-icon")
    private WebElement m_datasourceServerIcon;

    @FindBy(className = "tab-schema-dataSourceMenuButton")
    private WebElement m_datasourceSelectedMenuButton; // dropdown

    @CustomByDataTestId("Dialog-Provider-Dialog-CloseButton")
    private WebElement m_dialogCloseButton;

    @FindBy(css = ".tab-dataSource")
    private List<WebElement> m_tabDataSourceList;

    private static Logger s_logger = LoggerFactory.getLogger(DataSources.class);

    private DataSourceHybridPublishDialog m_dataSourceHybridPublishDialog;

    @TabFindBy(dataTbTestId = DataSourcePublishSuccessDialog.DIALOG_NAME + "-Dialog-Floater")
    private WebElement m_dataSourcePublishSuccessDialog;

    @TabFindBy(dataTbTestId = DataSourceOverwriteDialog.DIALOG_NAME + "-Dialog-Floater")
    private WebElement m_dataSourceOverwriteDialog;

    /**
     * Data source(database) menu content differs if it a extract or live, so this enum indicates the order of the menu
     * content for both the extract and for live.
     */
    enum DatasourceMenuContent
    {
        /**
         * Values are positions in the data source dropdown menu list, so reordering the menu
         * requires changing these indexes.
         */
        EDITDATASOURCE(0), REFRESH(1), RENAME(2), CLOSE(3), SAVE(4);

        private int m_menuItem;

        private DatasourceMenuContent(final int menuItem)
        {
            this.m_menuItem = menuItem;
        }

        public int getMenuItem()
        {
            return m_menuItem;
        }
    }

    /**
     * Constructor.
     */
    public DataSources()
    {
        // A custom locator factory is used so fields annotated with CustomByDataTestId and
        // TabFindBy are resolved, not only FindBy.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Clicks on the context menu to refresh the data associated with the specified data source or extract.
     */
    public void refresh()
    {
        clickOrTap(m_datasourceSelectedMenuButton);
        waitForWebElementToBeDisplayed(m_tabMenuContent);
        Actions action = new Actions(getDriver());
        // The menu item is picked by position from the dropdown, so it relies on the menu order in
        // DatasourceMenuContent.
        action.moveToElement(m_datasource).moveToElement(m_datasourceMenuContent.get(DatasourceMenuContent.REFRESH.getMenuItem())).click().perform();

        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Refresh is taken as done once the connection prompt dialog appears; a timeout after 10
        // seconds throws.
        wait.until(ExpectedConditions.visibilityOfElementLocated(m_promptDialog));
    }

    /**
     * Select an extract.
     * 
     * @param title
     *            Title or name of the extract.
     */
    public void selectExtract(final String title)
    {
        // The title is inserted into the CSS selector without escaping, so a title with a double
        // quote breaks the selector.
        String selector = String.format(".tab-dataSource[title=\"%s\"]", title);
        WebElement datasource = getDriver().findElement(By.cssSelector(selector));

        PageObjectUtilities.scrollElementView(datasource);
        clickOrTap(datasource);
        CommonVizContainer.waitForLoadingGlassPaneToDisappear(10);
    }

    /**
     * Select a datasource in context. Select a data source by clicking the data source title. If the datasource is already
     * selected, this method does nothing.
     * 
     * @param title
     *            Title or name of the data source.
     */
    public void select(final String title)
    {
        final int secondsToWaitForDataEngine = 10;

        // if the datasource is already selected, we will not wait for commands to complete
        if (isSelected(title))
        {
            return;
        }

        String selector = String.format(".tab-dataSource[title=\"%s\"]", title);
        WebElement datasource = getDriver().findElement(By.cssSelector(selector));

        PageObjectUtilities.scrollElementView(datasource);
        int secondsToWaitForAllCommands = 15;
        // The click is wrapped so the wait watches for the setActiveDataSource command triggered
        // by this click, up to 15 seconds.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(datasource), DocCommands.setActiveDataSource,
                secondsToWaitForAllCommands);

        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear(secondsToWaitForDataEngine);
    }
    
       /**
     * Gets the list of datasources;
     */
    public List<WebElement> getDataSourceList()
    {
        return m_tabDataSourceList;
    }

    /**
     * Get the datasource name.
     * 
     * @return The datasource name.
     */
    public String getDatasourceName()
    {
        // The element is re-fetched while waiting because the name label can be replaced when the
        // schema view rerenders.
        WebDriverWait wait = (WebDriverWait) new WebDriverWait(getDriver(), 5).ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.refreshed(ExpectedConditions.visibilityOf(m_datasource)));
        return m_datasource.getText();
    }

    /**
     * Selects the data source by the datasource's index as it appears in the UI.
     * 
     * @param index
     *            The index number.
     */
    public void selectByIndex(final int index)
    {
        int secondsToWaitForAllCommands = 15;
        int secondsToWaitForDataEngine = 10;
        // Index is zero-based in UI order; an index outside the list throws from List.get.
        WebElement datasource = m_tabDataSourceList.get(index);
        // Class list is split on single spaces and matched exactly, so a partial class-name match
        // does not count as selected.
        if (Arrays.asList(datasource.getAttribute("class").split(" ")).contains(m_selectedClassName)) {
            return;
        }

        PageObjectUtilities.scrollElementView(datasource);

        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(datasource), DocCommands.setActiveDataSource,
                secondsToWaitForAllCommands);
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear(secondsToWaitForDataEngine);
    }

    /**
     * Identifies whether a specific data source is selected.
     * 
     * @param title
     *            The title or name of the connection as it appears in the data pane.
     * 
     * @return <code>true</code> if the data source is selected; <code>false</code> if it is not.
     */
    public boolean isSelected(final String title)
    {
        String selector = String.format(".tab-dataSource[title=\"%s\"]", title);
        WebElement datasource = getDriver().findElement(By.cssSelector(selector));
        s_logger.info(String.format("### custom debug: class = %s", datasource.getAttribute("class")));
        s_logger.info(String.format("### custom debug: title = %s", datasource.getAttribute("title")));

        PageObjectUtilities.scrollElementView(datasource);
        // Selected means the element carries the class tab-schema-dataSourceSelected.
        return Arrays.asList(datasource.getAttribute("class").split(" ")).contains(m_selectedClassName);
    }

    /**
     * Saves the extracted datasource as a datasource.
     * 
     * @param title
     *            Title or name of the data source.
     */
    public void clickSaveExtractDatasource(final String title)
    {
        int numTries = 0;
        final int maxTries = 3;
        final int secondsToWait = 15;
        // retry until the datasource menu gets populated
        while (numTries < maxTries) {
            try {
                selectExtract(title);
                clickOrTap(m_datasourceSelectedMenuButton);
                waitForWebElementToBeDisplayed(m_tabMenuContent, secondsToWait);
            } catch (TimeoutException e) {
                if (numTries == maxTries - 1) { //for the last try signal we have a problem
                    m_logger.error("Timed out waiting for data source menu to appear", e);
                } 
                numTries++;
                continue; // we try again if we timed out
            }
            break; //the fall thru case
        }
        
        // SAVE is item 4 of the menu, so the menu must have at least five items here.
        clickOrTap(m_datasourceMenuContent.get(DatasourceMenuContent.SAVE.getMenuItem()));
        m_dataSourceHybridPublishDialog = getDataSourceHybridPublishDialog();
    }
    
    /**
     * Saves the datasource.
     * 
     * @param title
     *            Title or name of the data source.
     */
    public void clickSaveDatasource(final String title)
    {
        select(title);
        clickOrTap(m_datasourceSelectedMenuButton);
        waitForWebElementToBeDisplayed(m_tabMenuContent);
        clickOrTap(m_datasourceMenuContent.get(DatasourceMenuContent.SAVE.getMenuItem()));
        m_dataSourceHybridPublishDialog = getDataSourceHybridPublishDialog();
    }

    /**
     * Gets the DataSourceHybridPublishDialog.
     * 
     * @return The DataSourceHybridPublishDialog corresponding to this DataSource.
     */
    public DataSourceHybridPublishDialog getDataSourceHybridPublishDialog()
    {
        // Waits for the dialog and then for pending commands and the glass pane, so its fields are
        // ready to use.
        DataSourceHybridPublishDialog dataSourceHybridPublishDialog = (DataSourceHybridPublishDialog) new DataSourceHybridPublishDialog().waitForDialogToAppear();
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        return dataSourceHybridPublishDialog;
    }

    public boolean saveDatasourceOverwrite()
    {
        // Requires an earlier save call to have set the publish dialog; otherwise this throws a
        // NullPointerException.
        m_dataSourceHybridPublishDialog.clickPublishButton();

        try {
            // Success here means the overwrite confirmation appeared within 20 seconds.
            waitForWebElementToBeDisplayed(m_dataSourceOverwriteDialog, 20);
        } catch (TimeoutException e) {
            m_logger.error("Timed out waiting for error dialog to appear", e);
            return false;
        }
        return true;
    }

    /**
     * Waits for the datasource success dialog to appear. It is examined only for visibility.
     */
    public boolean saveDatasourceSuccess()
    {
        return saveDatasourceSuccess(45);
    }

    /**
     * Waits for the datasource success dialog to appear for the specified number of seconds. It is examined only for
     * visibility.
     * 
     * @param timeoutInSeconds
     *            The number of seconds to wait for the dialog to appear.
     */
    public boolean saveDatasourceSuccess(int timeoutInSeconds)
    {
        m_dataSourceHybridPublishDialog.clickPublishButton();
        // Publishing sends server commands; the same timeout is used for the commands and again
        // for the dialog, so the worst case is about twice it.
        ServerCommandWrapper.waitForCommandsToComplete(timeoutInSeconds);
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();

        try {
            waitForWebElementToBeDisplayed(m_dataSourcePublishSuccessDialog, timeoutInSeconds);
        } catch (TimeoutException e) {
            m_logger.error("Timed out waiting for save datasource success dialog to appear", e);
            return false;
        }
        return true;
    }

    public boolean saveAndReplaceDatasourceSuccess()
    {
        return saveAndReplaceDatasourceSuccess(45);
    }

    public boolean saveAndReplaceDatasourceSuccess(int timeoutInSeconds)
    {
        // Ticks the replace box first, then publishes as a normal save.
        m_dataSourceHybridPublishDialog.clickOnReplaceDatasourceCheckbox();
        return saveDatasourceSuccess(timeoutInSeconds);
    }

    public void selectEmbedPasswordCredentials()
    {
        // isEmbedCredentialsChecked always returns false, so this always clicks and can untick a
        // box that was already ticked.
        if (!m_dataSourceHybridPublishDialog.isEmbedCredentialsChecked()) {
            m_dataSourceHybridPublishDialog.clickOnEmbedCredentialsCheckbox();
        }
    }

    public boolean serverIconPresence()
    {
        try {
            waitForWebElementToBeDisplayed(m_datasourceServerIcon);
        } catch (TimeoutException e) {
            m_logger.error("Timed out waiting for datasource server to appear", e);
            return false;
        }
        return true;
    }

    public boolean closeDialog()
    {
        try {
            DataSourcePublishSuccessDialog dataSourcePublishSuccessDialog = new DataSourcePublishSuccessDialog();
            ServerCommandWrapper.waitForCommandsToComplete();
            CommonVizContainer.waitForLoadingGlassPaneToDisappear();
            dataSourcePublishSuccessDialog.clickClose();
            dataSourcePublishSuccessDialog.waitForDialogToDisappear();
        } catch (TimeoutException e) {
            m_logger.error("Timed out waiting for publish dialog", e);
            return false;
        }
        return true;
    }

    /**
     * Clicks the save data source from the data menu.
     */
    public void clickSaveDatasourceFromDataTab()
    {
        AuthoringMenuBar menuBar = PageObjectUtilities.getPlatformSpecificWidget(AuthoringMenuBar.class);
        DataContextMenu dataContextMenu = menuBar.openDataMenu();
        final int waitForSaveDSCommands = 160;
        final int secondsToJustWait = 30;
        // The save dialog takes a server round trip, hence up to 160 seconds for
        // getWebSaveDatasourceDialog.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> dataContextMenu.clickMenuItemContaining(SAVE_MENU_OPTION),
                DocCommands.getWebSaveDatasourceDialog, waitForSaveDSCommands);
        ServerCommandWrapper.waitForCommandsToComplete(secondsToJustWait);
        ServerCommandWrapper.waitForAllContentReady();
        m_dataSourceHybridPublishDialog = getDataSourceHybridPublishDialog();
    }

}
