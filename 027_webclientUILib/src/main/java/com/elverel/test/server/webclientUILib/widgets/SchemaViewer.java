/*
 * Models the data pane of a viz for UI tests: locator-annotated fields describe its tabs, data
 * source list, search box, panes and field rows, and the name lookups scan those lists for an
 * exact, case-sensitive match. The has* checks sit on the lookups, and the field waits poll
 * hasField, so all three share the same matching rules. Search methods throw IllegalStateException
 * unless the search box is open, so openSchemaSearch must come first. Each menu action first opens
 * the context menu through clickSchemaMenuButton, which waits for the viz to load before an item
 * is clicked.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.commands.generatedObjs.Doc.SetActiveDataSourceCommand;
import com.elverel.presModel.generatedObjs.DataParams;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.commands.CommandParameter;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The schema viewer control on tableau.
 */
public class SchemaViewer extends Control {
    // Tab object ids
    @FindBy(className="tabTabLabelId-Data")
    private WebElement m_dataTab;
    /**
     * Pane contents element: its size is what getSize reports, and its display state is what
     * isVisible reports.
     */
    @FindBy(className="tab-schemaViewer")
    private WebElement m_dataTabContents;
    
    // Tab data source list
    @FindBy(className="tab-dataSources")
    private WebElement m_dataSourcesPane;
    /**
     * Data source rows that getDataSourceByName, getDataSourceNames and
     * checkStalenessOfDatasources read from.
     */
    @FindBy(css=".tab-dataSources .tab-dataSource")
    private List<DataSource> m_dataSources;
    /**
     * Element whose text is read as the active data source name.
     */
    @FindBy(className="tab-schema-dataSourceSelected")
    private WebElement m_selectedDataSource;

    // Tab schema search
    @FindBy(className="tab-schemaSearch")
    private WebElement m_schemaSearch;
    /**
     * Found by test id, not by class; it is read or typed into only while the search box is open.
     */
    @TabFindBy(dataTbTestId="Search-text-input-TextInput")
    private TextFieldInputWidget m_searchInput;
    /**
     * One toggle both opens and closes the search box, which is why open and close check the
     * current state before clicking.
     */
    @FindBy(className="tab-searchSchemaViewerButton")
    private WebElement m_searchToggle;
    /**
     * Clicked by clearSearchBox only when the input holds text.
     */
    @FindBy(className="clearButton")
    private WebElement m_clearSearchButton;
    /**
     * Opens the context menu that every menu action below goes through.
     */
    @FindBy(className="tab-schema-menu-button")
    private WebElement m_schemaMenuButton;

    // Tab panes
    private HashMap<SchemaPane.Type, SchemaPane> m_panes;
    @FindBy(css=".tab-schemaCommon")
    private SchemaPaneCommon m_commonPane;
    /**
     * The comma selector matches either the common pane's id or the standalone dimensions class,
     * so one field covers both layouts; the measures pane below works the same way.
     */
    @FindBy(css="#tab-schemaCommonDimensions, .tab-schemaDimensions")
    private SchemaPaneDimensions m_dimensionsPane;
    @FindBy(css="#tab-schemaCommonMeasures, .tab-schemaMeasures")
    private SchemaPaneMeasures m_measuresPane;
    @FindBy(css=".tab-schemaSets")
    private SchemaPaneSets m_setsPane;
    @FindBy(css=".tab-schemaParameters")
    private SchemaPaneParameters m_parametersPane;
    
    // Tab pane contents    
    @FindBy(css="#tab-schemaFieldContainers > .tab-schemaSection-content > .tab-schema-field")
    private List<FieldContainer> m_fieldContainers;
    /**
     * Rows from any of three containers land in one list, and a name lookup returns the first
     * match in document order.
     */
    @FindBy(css="#tab-schemaCommonDimensions .tab-schema-field, .tab-schemaDimensions .tab-schema-field, .dimensions .tab-schema-field")
    private List<Dimension> m_dimensions;
    @FindBy(css="#tab-schemaCommonMeasures .tab-schema-field, .tab-schemaMeasures .tab-schema-field, .measures .tab-schema-field")
    private List<Measure> m_measures;
    @FindBy(css=".tab-schemaSets .tab-schema-field")
    private List<Set> m_sets;
    /**
     * Rows of the parameters pane only; getParametersPane gives the pane object itself.
     */
    @FindBy(css=".tab-schemaParameters .tab-schema-field")
    private List<Parameter> m_parameters;
    
    // Tab Selected Fields
    @FindBy(css=".tab-schema-field .selected")
    private List<Parameter> m_selectedFields;
    
    // Context Menu creation constants
    private final String m_createCalcField = StringConstants.SchemaViewerMenuOptions.CREATE_CALCULATED_FIELD;
    /**
     * Menu labels passed to clickMenuItem to pick an entry of the schema context menu.
     */
    private final String m_createParameterField = StringConstants.SchemaViewerMenuOptions.CREATE_PARAMETER;
    private final String m_showHiddenFields = StringConstants.SchemaViewerMenuOptions.SHOW_HIDDEN_FIELDS;
    private final String m_expandAllContainers = StringConstants.SchemaViewerMenuOptions.EXPAND_ALL_CONTAINERS;
    private final String m_collapseAllContainers = StringConstants.SchemaViewerMenuOptions.COLLAPSE_ALL_CONTAINERS;
    
    /**
     * Package-private, so only code in this package builds the viewer; the pane map starts empty.
     */
    SchemaViewer(WebElement element) {
        super(element);
        m_panes = new HashMap<>();
    }
    
    public SchemaPaneCommon getCommonPane() {
        return m_commonPane;
    }
    
    public SchemaPaneDimensions getDimensionsPane() {
        return m_dimensionsPane;
    }
    
    public SchemaPaneMeasures getMeasuresPane() {
        return m_measuresPane;
    }
    
    public SchemaPaneSets getSetsPane() {
        return m_setsPane;
    }
    
    public SchemaPaneParameters getParametersPane() {
        return m_parametersPane;
    }
   
    /**
     * Measures the pane contents rather than the root element of the control.
     */
    @Override
    public org.openqa.selenium.Dimension getSize() {
    	return m_dataTabContents.getSize();
    }

    // Returns a field if the name is found
    public Field getFieldByName(String name)
    {
        // Searches the list from getFields, so containers are matched first, then dimensions,
        // measures, parameters and finally sets; the first exact match wins, and null means no
        // match.
        for(Field field : getFields())
            if (field.getName().equals(name))
                return field;
        
        return null;
    }
    
    public FieldContainer getFieldContainerByName(String name)
    {
        for(FieldContainer container : getFieldContainers())
            if (container.getName().equals(name))
                return container;
        
        return null;
    }

    public Dimension getDimensionByName(String name)
    {
        for (Dimension dimension : getDimensions())
            if (dimension.getName().equals(name))
                return dimension;

        return null;
    }
    
    public Measure getMeasureByName(String name)
    {
        for (Measure measure : getMeasures())
            if (measure.getName().equals(name))
                return measure;

        return null;
    }
    
    public Parameter getParameterByName(String name)
    {
        for (Parameter parameter : getParameters())
            if (parameter.getName().equals(name))
                return parameter;
            
        return null;
    }
    
    public Set getSetByName(String name)
    {
        // The sets list is consulted only while the sets pane is shown; otherwise only group
        // dimensions can match.
        if (getSetsPane().isVisible())
            for (Set set : m_sets)
                if (set.getName().equals(name))
                    return set;
        
        // A group dimension is treated as a set
        Dimension dimension = getDimensionByName(name);
        // A dimension named "Region" whose icon is GROUP is returned wrapped as a new Set; with
        // any other icon the result is null.
        if (null != dimension && dimension.getIcon() == Field.Icon.GROUP)
            return new Set(dimension);      
            
        return null;
    }
    
    public DataSource getDataSourceByName(String name)
    {
        for(DataSource dataSource : getDataSources())
            if (dataSource.getName().equals(name))
                return dataSource;
        
        return null;
    }
    
    // Returns all the fields/dimensions/measures/parameters/sets in a consolidated list
    public List<Field> getFields()
    {        
        // Order matters to getFieldByName: containers, dimensions, measures, parameters, then
        // sets.
        List<Field> fields = new ArrayList<Field>();
        
        fields.addAll(getFieldContainers());
        fields.addAll(getDimensions());
        fields.addAll(getMeasures());
        fields.addAll(getParameters());
        // Sets are only included when the sets pane is shown
        if (getSetsPane().isVisible()) {
            // Sets come from the pane object here, not from the m_sets list that getSetByName
            // reads.
            fields.addAll(getSetsPane().getSets());
        }
        
        return fields;
    }
    
    public List<String> getFieldNames()
    {
        List<String> fieldNames = new ArrayList<String>();
        
        for(Field field : getFields())
            fieldNames.add(field.getName());
        
        return fieldNames;
    }

    public List<FieldContainer> getFieldContainers()
    {
        return m_fieldContainers;
    }
    
    public List<Dimension> getDimensions()
    {
        return m_dimensions;
    }
    
    public List<Measure> getMeasures()
    {
        return m_measures;
    }
    
    public List<Parameter> getParameters()
    {
        return m_parameters;
    }
    
    public List<DataSource> getDataSources()
    {
        return m_dataSources;
    }
    
    public String getActiveDataSourceName()
    {
    	// need to wait until element is attached to page
    	// might not be during page transitions
    	WebDriverWait wait = (WebDriverWait) (new WebDriverWait(getDriver(), 10)).ignoring(StaleElementReferenceException.class);
    	// Waits up to 10 seconds, ignoring stale exceptions, until the element is attached.
    	// Scrolling and the clickable wait follow, and the text is read only after the loading
    	// overlay is gone, so a half-loaded label is not returned.
    	wait.until(ExpectedConditions.not(ExpectedConditions.stalenessOf(m_selectedDataSource)));
        PageObjectUtilities.scrollElementView(m_selectedDataSource);
        wait.until(ExpectedConditions.elementToBeClickable(m_selectedDataSource));
        CommonVizContainer.waitForLoadingGlassPaneToDisappear(10);
        return m_selectedDataSource.getText();
    }
    
    public boolean hasFieldContainer(String name)
    {
        return getFieldContainerByName(name) != null;
    }
    
    public boolean hasDimension(String name)
    {
        return getDimensionByName(name) != null;
    }
    
    public boolean hasMeasure(String name)
    {
        return getMeasureByName(name) != null;
    }
    
    public boolean hasParameter(String name)
    {
        return getParameterByName(name) != null;
    }
    
    public boolean hasSet(String name)
    {
        return getSetByName(name) != null;
    }
    
    public boolean hasField(String name)
    {
    	return (hasFieldContainer(name) 
    			|| hasDimension(name) 
    			|| hasMeasure(name) 
    			|| hasParameter(name)
    			|| hasSet(name));
    }
    
    public DropTarget dropTarget() {
        return m_dimensionsPane.getDropTarget();
    }
    
    public DropTarget dropTargetMeasuresPane() {
        return m_measuresPane.getDropTarget();
    }
    
    public DropTarget dropTargetDimensionsPane() {
        return m_dimensionsPane.getDropTarget();
    }
    
    /* Schema Search methods */
    public SchemaViewer openSchemaSearch() {
        // Toggles only when closed, so a second call leaves the box open instead of closing it.
        if (!isSearchBoxOpen()) {
            WebDriverWait wait = new WebDriverWait(getDriver(), 10);
            wait.until(ExpectedConditions.elementToBeClickable(m_searchToggle));
            clickOrTap(m_searchToggle);
        }
        
        return this;
    }
    
    public SchemaViewer closeSchemaSearch() {
        // Skips the click when the box is already closed, for the same reason as openSchemaSearch.
        if (isSearchBoxOpen())
            clickOrTap(m_searchToggle);
        
        return this;
    }
    
    public boolean isSearchBoxOpen() {
        return this.isElementDisplayed(m_schemaSearch);
    }
    
    public SchemaViewer clickSearchBox() {
        clickOrTap(m_schemaSearch);
        return this;
    }
    
    public String getSearchBoxContents() {
        if (!isSearchBoxOpen())
            throw new IllegalStateException("The search box must be open to contain text.");
        
        // Reached only while the box is open; a closed box throws before this read.
        return m_searchInput.getText();
    }
    
    public SchemaViewer enterSearchText(String text) {
        if (!isSearchBoxOpen())
            throw new IllegalStateException("The search box must be open before entering search text.");
        
        m_searchInput.enterText(text);
        return this;
    }
    
    public SchemaViewer backspaceInSearchBox(int numBackspaces) {
        if (!isSearchBoxOpen())
            throw new IllegalStateException("The search box must be open before entering search text.");
        
        // Builds one string of repeated BACK_SPACE keys: 3 sends three backspaces in a single
        // sendKeys call, and 0 or a negative count sends an empty string.
        String backspaces = "";
        for (int i = 0; i < numBackspaces; i++) {
            backspaces += Keys.BACK_SPACE.toString();
        }
        m_searchInput.sendKeys(backspaces);
        return this;
    }
       
    public SchemaViewer clearSearchBox() {
        if (!isSearchBoxOpen())
            throw new IllegalStateException("The search box must be open before entering search text.");
        
        // Only clear when there is text
        if (!m_searchInput.getText().equals(""))
            clickOrTap(m_clearSearchButton);
        
        return this;
    }
    
    public void sendKeys(CharSequence keys) {
        // Keys go to whatever element has focus, which need not be the search input.
        getActiveElement().sendKeys(keys);
    }
    /* End Schema Search methods */
    
    public SchemaViewer waitForFieldToAppear(String fieldName) {
    	// Polls every 100 ms for up to 5 seconds, ignoring stale exceptions. Each poll logs every
    	// current field name, then succeeds once hasField finds the name; otherwise the wait times
    	// out.
    	WebDriverWait wait = (WebDriverWait) (new WebDriverWait(getDriver(), 5)).ignoring(StaleElementReferenceException.class).pollingEvery(Duration.ofMillis(100));
        m_logger.info(String.format("Waiting for field '%s' to appear in schema viewer...", fieldName));
        wait.until(d -> {
            m_logger.info(String.format("Fields present in SchemaViewer - waitForFieldToAppear(): %s", getFields().stream().map(Field::getName).collect(Collectors.toList())));
            return hasField(fieldName);
        });
        return this;
    }
    
    public SchemaViewer waitForFieldToDisappear(String fieldName) {
        // Mirror of waitForFieldToAppear: it succeeds once hasField no longer finds the name, with
        // the same timing and logging.
        WebDriverWait wait = (WebDriverWait) (new WebDriverWait(getDriver(), 5)).ignoring(StaleElementReferenceException.class).pollingEvery(Duration.ofMillis(100));
        m_logger.info(String.format("Waiting for field '%s' to disappear in schema viewer...", fieldName));
        wait.until(d -> {
            m_logger.info(String.format("Fields present in SchemaViewer - waitForFieldToDisappear(): %s", getFields().stream().map(Field::getName).collect(Collectors.toList())));
            return !hasField(fieldName);
        });
        return this;
    }
    
    public ContextMenu clickSchemaMenuButton() {
        clickOrTap(m_schemaMenuButton);
        // The viz wait runs before the menu wrapper is built, so callers can click an item right
        // away.
        CommonVizContainer.waitForVizToLoad();
        
        return new ContextMenu();
    }
    
    /*
     * Opens the schema menu and creates a calculated field through it
     */
    public CalculationDialog getCalcDialogFromSchema() {
    	// Opens the menu, picks the create-calculation entry, then returns the dialog only once it
    	// is shown.
    	clickSchemaMenuButton().clickMenuItem(m_createCalcField);
    	CalculationDialog calcDialog = new CalculationDialog();
    	return calcDialog.waitForDialogToAppear();
    }
    
    /*
	 * Opens the schema menu and creates a parameter through it
	 */
	public ParameterDialog getParameterDialogFromSchema() {
		// Same sequence as the calculation dialog, using the create-parameter entry.
		clickSchemaMenuButton().clickMenuItem(m_createParameterField);
		ParameterDialog parameterDialog = new ParameterDialog();
		return (ParameterDialog) parameterDialog.waitForDialogToAppear();
	}
    
    public SchemaViewer clickShowHiddenFields() {
        ContextMenu contextMenu = clickSchemaMenuButton();
        contextMenu.clickMenuItem(m_showHiddenFields);
        // Waits again after the item is clicked so the pane has refreshed before the caller
        // continues; the expand and collapse actions below do the same.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    public SchemaViewer clickExpandAllContainers() {
        ContextMenu contextMenu = clickSchemaMenuButton();
        contextMenu.clickMenuItem(m_expandAllContainers);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
    
    public SchemaViewer clickCollapseAllContainers() {
        ContextMenu contextMenu = clickSchemaMenuButton();
        contextMenu.clickMenuItem(m_collapseAllContainers);
        CommonVizContainer.waitForVizToLoad();
        return this;
    }
        
    public boolean isVisible()
    {
        // Checks the pane contents, not the data tab label.
        return isElementDisplayed(m_dataTabContents);
    }
    
    /* Data Source Selection Methods */ 
    public DataSource selectDataSource(String datasourceName) {
    	// The lookup happens before the active-name check, so the element is in hand for the
    	// click.
    	DataSource datasourceElement = getDataSourceByName(datasourceName);
            
    	// no need to click on it if it's already selected
    	if (!getActiveDataSourceName().equals(datasourceName)) {
    		// The click and the staleness wait run only when the name differs from the active data
    		// source name.
    		clickOrTap(datasourceElement);
    		// make sure the click response happens before continuing
    		WebDriverWait wait =  (WebDriverWait) (new WebDriverWait(getDriver(), 5)).pollingEvery(Duration.ofMillis(20));
    		// once source is selected, it will disappear
    		wait.until(ExpectedConditions.stalenessOf(datasourceElement));
    	}
    	
    	// When a switch happened, the returned element is the one the wait saw go stale, so a
    	// fresh lookup is needed to use it again.
    	return datasourceElement;
	}

    /*
     * Sets the active data source through a server command and waits until it is shown as active
     */
	public void selectDataSourceViaCommand(String datasourceName) {
        // Sends the set-active command with the data source name as its parameter, then polls the
        // active name for up to 10 seconds until it matches.
        ServerCommandWrapper.executeServerCommand(new SetActiveDataSourceCommand()
        		.setParameters(new CommandParameter(DataParams.datasource, datasourceName)), ServerCommandWrapper.CCUIBlocking.none);        
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(d -> getActiveDataSourceName().equals(datasourceName));
	}

	public boolean hasDatasource(String datasourceName) {
		// True when an exact, case-sensitive name match exists in the data source list.
		return (getDataSourceByName(datasourceName) != null);
	}
	
	public int getTotalSelectedFields() {
		// Counts matches at call time, so the result can change between calls.
		return m_selectedFields.size();
	}

	public List<String> getDataSourceNames() {
		// Names come back in the same order as the data source rows.
		List<String> names = new ArrayList<String>();
		
		for(DataSource dataSource : getDataSources())
            names.add(dataSource.getName());
		
		return names;
	}

	private WebElement waitForDataSourceToBeClickable(String datasourceName) {
		// Scrolls the matched row into view, then waits up to 5 seconds, ignoring stale
		// exceptions, until it can be clicked.
		WebElement datasourceElement = getDataSourceByName(datasourceName);	
        PageObjectUtilities.scrollElementView(datasourceElement);
        
        // make sure the data source is visible and clickable before continuing
        WebDriverWait wait = (WebDriverWait) (new WebDriverWait(getDriver(), 5)).ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.elementToBeClickable(datasourceElement));
    
        return datasourceElement;
	}
	
	/*
	 * Waits for the first data source to become stale (no longer attached to the DOM),
	 * then waits for the viz to load. A timeout or an empty list is ignored.
	 */
	public void checkStalenessOfDatasources() {
		// Ten-second limit for the first data source row to detach.
		WebDriverWait wait = new WebDriverWait(getDriver(), 10);
		try {
			wait.until(ExpectedConditions.stalenessOf(getDataSources().get(0)));
		} catch(TimeoutException | IndexOutOfBoundsException e) {
		}
		CommonVizContainer.waitForVizToLoad();
	}

}
