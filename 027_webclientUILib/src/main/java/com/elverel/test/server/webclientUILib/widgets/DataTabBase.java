/*
 * Page object for the data tab, located by its root class and driven through Selenium. Fields are
 * bound by standard FindBy or by TabFindBy test ids, and most actions first wait for server
 * commands, content readiness, viz loading or glass panes to clear before reading or clicking. The
 * data-source menu element is shared with DataTabDataSourceSwitcher, whose constructor clicks it
 * open, so each switcher created here opens the menu and the caller must close it again, as
 * getDataSourceList does. Opening the filter dialog returns an EditDataSourceFiltersDialog only
 * after it appears.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.ScreenshotTestRule;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.filterDialog.EditDataSourceFiltersDialog;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.sharedwidgets.DropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Abstract base; subclasses inherit every field binding and action declared here.
 */
public abstract class DataTabBase extends Control
{
    /**
     * Serves as the control root passed to the superclass and as the target of the visibility and
     * load checks.
     */
    private static final By S_LOCATOR = By.className("tabAuthDataTab");

    @FindBy(className="tabAuthDSMenu")
    private WebElement m_selectingDS;

    @FindBy(className="fileMenu")
    private WebElement m_fileMenuBar;

    @FindBy(className="dataMenu")
    private WebElement m_dataMenuBar;

    @FindBy(className="helpMenu")
    private WebElement m_helpMenuBar;

    @TabFindBy(dataTbTestId = "renameDataSource-TextInput")
    private TextFieldInputWidget m_dsNameInDataTab;

    @FindBy(className = "tabAuthDSJoinBox")
    private WebElement m_joinBox;

    @FindBy(className = "tab-dsauthdlg")
    private WebElement m_dsAuthDialog;

    @FindBy(className = "edit-mode")
    private WebElement m_dsAuthDialogEditMode;

    @FindBy(className = "tabAuthDSHeader")
    private LiveExtractToggleFilter m_liveExtractToggleFilter;
    
    @TabFindBy(dataTbTestId = "show-aliases-checkbox-Label")
    private CheckBoxWidget m_showAliases;
    
    @TabFindBy(dataTbTestId = "show-hidden-fields-checkbox-Label")
    private CheckBoxWidget m_showHiddenFields;
    
    @FindBy(css ="div[class*=lineEditWithButtonContainer]")
    private WebElement m_rowCountTextBox;
    
    @FindBy(css = "div[class*=sortFieldsLabel]")
    private WebElement m_sortFields;
    
    @TabFindBy(dataTbTestId = "DataColumnSortSelector-Dropdown") 
    private DropdownWidget m_sortFieldsDropdown;
    
    @TabFindBy(dataTbTestId = "dataPreviewArea-data-grid")
    private DataGrid m_dataGrid;

    @TabFindBy(dataTbTestId = "dataPreviewArea")
    private DataPreviewArea m_dataPreviewArea;

    @TabFindBy(dataTbTestId = "dataPreviewArea-drawer-header")
    private DataPreviewAreaHeader m_dataPreviewAreaHeader;

    @TabFindBy(dataTbTestId = "detailsPane")
    private WebElement m_detailsPane;

    @TabFindBy(dataTbTestId = "launch-data-source-filters-dialog-Button")
    private ButtonWidget m_addOrEditDataSourceFilterButton;


    @TabFindBy(dataTbTestId = "filter-info-text")
    private WebElement m_dataSourceFilterCount;



    public DataTabBase()
    {
        super(S_LOCATOR);
    }

    public DataPreviewArea getDataPreviewArea()
    {
    // Waits for commands, all content and the viz to load, then pauses a fixed 2 seconds before
    // returning the bound field. An interrupt only prints its stack trace, and the area is still
    // returned.
    ServerCommandWrapper.waitForCommandsToComplete(30);
    ServerCommandWrapper.waitForAllContentReady();

    CommonVizContainer.waitForVizToLoad(30);

    // Give the preview components some time to render
    try {
        Thread.sleep(2000);
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
    
        return m_dataPreviewArea;
    }

    public DataPreviewAreaHeader getDataPreviewAreaHeader()
    {
        return m_dataPreviewAreaHeader;
    }

    public DataGrid getDataGrid()
    {
        return m_dataGrid;
    }

    /**
     * Builds a new MetaDataGrid on each call without waiting; use waitForMetaDataGrid when the
     * grid may still be loading.
     */
    public MetaDataGrid getMetaDataGrid()
    {
        return new MetaDataGrid();
    }

    public MetaDataGrid waitForMetaDataGrid()
    {
    	// The column and row locators must both be clickable, each within a 30 timeout, before the
    	// grid object is built.
    	PageObjectUtilities.waitForElementClickable(MetaDataGrid.COLS_LOCATE_BY, 30);
    	PageObjectUtilities.waitForElementClickable(MetaDataGrid.ROWS_LOCATE_BY, 30);
        return new MetaDataGrid();
    }

    public DataTabDataSourceSwitcher getDataSourceSwitcher()
    {
        // Each call builds a new switcher, which opens the data-source menu as a side effect.
        return new DataTabDataSourceSwitcher(m_selectingDS);
    }

    /**
     * Indicates whether Data tab is visible
     * @return boolean
     */
    public boolean isDataTabVisible()
    {
        return isElementDisplayed(S_LOCATOR);
    }


    public void waitForDataTabToLoad()
    {
        // Polls up to 15 seconds for the tab root, treating stale or missing elements as not yet
        // loaded, then allows up to 160 for the loading glass pane to clear.
        WebDriverWait wait = (WebDriverWait)
                new WebDriverWait(getDriver(), 15)
                .ignoring(StaleElementReferenceException.class)
                .ignoring(NoSuchElementException.class);

        wait.until(ExpectedConditions.presenceOfElementLocated(S_LOCATOR));

        CommonVizContainer.waitForLoadingGlassPaneToDisappear(160);
    }

    /**
     * Retrieves the Data Source name
     *
     * @return String
     */
    public String getDataSourceName()
    {
        WebDriverWait wait = (WebDriverWait)
                new WebDriverWait(getDriver(), 5)
                .ignoring(StaleElementReferenceException.class);

        // If the name input is not clickable within 5 seconds, a TimeoutException is thrown rather
        // than an empty name returned.
        wait.until(ExpectedConditions.elementToBeClickable(m_dsNameInDataTab));
        return m_dsNameInDataTab.getText();
    }

    /**
     * Updates the Data Source name
     *
     * @param dataSourceName - new Data Source name
     */
    public void updateDataSourceName(String dataSourceName)
    {
        m_dsNameInDataTab.setText(dataSourceName);
    }

    public Dimension getJoinBoxDimensions()
    {
        return m_joinBox.getSize();
    }

    public Dimension getDataPreviewAreaDimensions()
    {
        // Goes through getDataPreviewArea, so this call carries its waits and its 2-second pause.
        return getDataPreviewArea().getSize();
    }

    public Dimension getDataGridDimensions()
    {
        return getDataGrid().getSize();
    }

    public Dimension getDetailsPaneDimensions()
    {
        return m_detailsPane.getSize();
    }

    public void selectDataSourceInDataTab(String dataSourceToSelect)
    {
        // Same as the two-argument form with no sign-in expected after the switch.
        selectDataSourceInDataTab(dataSourceToSelect, false);
    }

    public void selectDataSourceInDataTab(String dataSourceToSelect,
            boolean isAuthRequired)
    {
        // Content, document, tab, menu element and clear glass are awaited in this order so the
        // menu click below lands on a ready, unobscured element.
        ServerCommandWrapper.waitForAllContentReady();
        waitForDocumentReady();
        waitForDataTabToLoad();
        waitForElementToLoad(m_selectingDS);
        CommonVizContainer.waitForClearGlassToDisappear();

        clickOrTap(m_selectingDS);

        // Click again if the menu did not open
        try
        {
            // Building a ContextMenu serves as a probe: a TimeoutException means the menu did not
            // open, so it is clicked once more, with a single retry.
            new ContextMenu();
        }
        catch (TimeoutException ex)
        {
            clickOrTap(m_selectingDS);
        }

        // A fresh menu object waits for visibility, then for the requested item, before the click
        // is issued.
        ContextMenu dataTabContextMenu =
                new ContextMenu().waitForMenuToBeVisible();
        dataTabContextMenu.waitForMenuItemToBePresent(dataSourceToSelect);

        // Issue the command to switch the data source
        ServerCommandWrapper.runActionAndWaitForCommand(
                () -> dataTabContextMenu.clickMenuItemNoWait(dataSourceToSelect),
                DocCommands.setActiveDataSourceName, 160);

        // After the setActiveDataSourceName command is seen, any remaining commands and content
        // loading are awaited as well.
        ServerCommandWrapper.waitForCommandsToComplete(160);
        ServerCommandWrapper.waitForAllContentReady();

        // When sign-in is needed, the method waits for the sign-in dialog to open instead of
        // document readiness and leaves the dialog open for the caller.
        if (isAuthRequired)
        {
            SignInDialog signInDialog = new SignInDialog();
            signInDialog.waitTillOpen();
        }
        else
        {
            waitForDocumentReady();
        }

        // The loading glass pane wait runs in both branches.
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    }

    public LiveExtractToggleFilter getLiveExtractToggleFilter()
    {
        return m_liveExtractToggleFilter;
    }
    
    public String getShowAliasesText()
    {
    	return m_showAliases.getText();
    }
    
    public String getShowHiddenFieldsText()
    {
    	return m_showHiddenFields.getText();
    }
    
    public void checkShowHiddenFieldsCheckBox() 
    {
    	// The check and uncheck helpers toggle only when the current state differs, so repeated
    	// calls leave the box in the requested state.
    	if (!m_showHiddenFields.isSelected()) 
    	{
    	    m_showHiddenFields.toggle();
    	}
    }
    
    public void checkShowAliasesCheckBox() 
    {
    	if(!m_showAliases.isSelected())
    	{
    		m_showAliases.toggle();
    	}
    }
    
    public void unCheckShowHiddenFieldsCheckBox()
    {
    	if(m_showHiddenFields.isSelected()) 
    	{
    		m_showHiddenFields.toggle();
    	}    	
    }
    
    public void unCheckShowAliasesCheckBox()
    {
    	if(m_showAliases.isSelected()) 
    	{
    		m_showAliases.toggle();
    	}    	
    }
    
    public Boolean isRowCountTextBoxDisplayed()
    {
    	return isElementDisplayed(m_rowCountTextBox);
    }
    
    public String getSortFieldsTextDataTab()
    {
    	return m_sortFields.getText();
    }
    
    public void checkShowHiddenFields() 
    {
    	// Clicks unconditionally, so unlike checkShowHiddenFieldsCheckBox it flips whatever state
    	// the box was in.
    	clickOrTap(m_showHiddenFields);    	
    }
    public void selectSortingOrder(String sortingOrderName)
    {
    	// The localization screenshot is taken while the dropdown list is open, before an item is
    	// chosen and the viz reloads.
    	m_sortFieldsDropdown.open();
    	ScreenshotTestRule.captureLocalizationScreenshot();
    	m_sortFieldsDropdown.selectItem(sortingOrderName);
        CommonVizContainer.waitForVizToLoad();
    }
    
    public List<String> getDataSourceList()
    {
    	List<String> datasourceList = new ArrayList<>();
    	// Building the switcher opens the menu; its item names are read, then the menu is closed
    	// with Escape before the list is returned.
    	DataTabDataSourceSwitcher dsSwitcher = new DataTabDataSourceSwitcher(m_selectingDS);
    	datasourceList = dsSwitcher.getDataSourceSwitcherList();
    	dsSwitcher.closeDataSourceSwitcherList();
    	return datasourceList;
    }
    
    /**
     * Opens the add/edit Datasource filter dialog by clicking 'add' (+) or 'edit' button
     */
    public EditDataSourceFiltersDialog clickAddOrEditDataSourceFilters()
    {
        // Returns only after the dialog reports it has appeared.
        m_addOrEditDataSourceFilterButton.clickButton();
        EditDataSourceFiltersDialog dialog = new EditDataSourceFiltersDialog();
        dialog.waitForDialogToAppear();
        return dialog;
    }
    
    /**
     * Gets the number of filters added to the datasource
     *
     * @return int
     */
    public int getDataSourceFilterCount() 
    {
      // The filter info text must be a plain integer such as "3"; any other text throws
      // NumberFormatException.
      return Integer.parseInt(m_dataSourceFilterCount.getText());
    }   

    /**
     * Gets the text on the add/edit add Datasource filter button
     *
     * @return String
     */
    public String getAddOrEditButtonText()
    {
        return m_addOrEditDataSourceFilterButton.getText();
    }    

}
