package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.common.DragAndDrop;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.CheckBoxWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.FluentWait;

/**
 * Abstracts the left pane on the data tab. The pane's construction and content will
 * vary depending on the database and table connected to.
 */
public class DataTabLeftPane extends Control
{
    /**
     * Locator string for this pane; it is public so callers can find the pane's root element from
     * outside this class.
     */
    public static final String LOCATOR = "tabAuthDSLeft";

    /**
     * This enum lists the possible sections in the data tab.
     */
    public enum Section {
        DATABASE(StringConstants.DataTabLeftPaneSections.DATABASE),
        SCHEMA(StringConstants.DataTabLeftPaneSections.SCHEMA),
        WAREHOUSE(StringConstants.DataTabLeftPaneSections.WAREHOUSE),
        TABLE(StringConstants.DataTabLeftPaneSections.TABLE),
        FILES(StringConstants.DataTabLeftPaneSections.FILES),
        SHEETS(StringConstants.DataTabLeftPaneSections.SHEETS),
        STOREDPROC(StringConstants.DataTabLeftPaneSections.STOREDPROC),
        TABLES(StringConstants.DataTabLeftPaneSections.TABLES)
        ;

        /**
         * The section header text, from localized string constants, so checks against it follow
         * the UI language in use.
         */
        private String m_name;

        private Section(String name) {
            m_name = name;
        }

        /**
         * Returns the header text, not the constant name; getSharedTableSection compares this
         * value with the header shown on screen.
         */
        public String toString() {
            return m_name;
        }
    }

    @FindBy(id = "dataTab-schema-component")
    private LeftPaneSchemaSection m_schemaSection;

    @FindBy(id = "dataTab-warehouse-component")
    private LeftPaneWarehouseSection m_warehouseSection;

    @FindBy(id = "tabDataTabTablesComponent")
    private LeftPaneSharedTableSection m_sharedTableSection;

    @TabFindBy(dataTbTestId = "data-interpreter-checkbox-Label")
    protected CheckBoxWidget m_dataInterpreterCheckbox;

    @FindBy(className = "fileDropArea")
    private WebElement m_tableDropTarget;

    @FindBy(className = "tabAuthCSAddConnection")
    private WebElement m_addConnection;

    @TabFindBy(dataTbTestId = "AddConnection-Button")
    private ButtonWidget m_addConnectionButton;

    @FindBy(id = "tabDataTabStoredProceduresComponent")
    private LeftPaneStoredProceduresSection m_storedProceduresSection;

    public DataTabLeftPane(WebElement webElement) {
        super(webElement);
    }

    /**
     * Gets the connection section
     */
    public LeftPaneConnectionSection getConnection() {
        // A new section object is built on every call, so each call locates the connection section
        // again and does not cache it.
        return new LeftPaneConnectionSection();
    }

    /**
     * Switches the connection to the one requested
     * @param connectionName name of the connection to switch to
     */
    public void switchConnection(String connectionName) {
        // Switching happens only when another connection is selected, so calling this with the
        // current name does nothing and does not wait.
        if (!getSelectedConnection().equals(connectionName)) {
            getConnection().switchConnection(connectionName);
            // After a switch the pane reloads behind a glass pane; waits up to 30 before touching
            // other sections.
            CommonVizContainer.waitForLoadingGlassPaneToDisappear(30);
        }
    }

    /**
     * Gets the currently selected connection
     */

    public String getSelectedConnection() {
        return getConnection().getSelectedConnection().getName();
    }

    /**
     * Gets the database
     */
    public LeftPaneDatabaseSection getDatabase() {
        return new LeftPaneDatabaseSection();
    }

    /**
     * Gets the schema
     */
    public LeftPaneSchemaSection getSchema() {
        return m_schemaSection;
    }

    /**
     * Gets the warehouse
     */
    public LeftPaneWarehouseSection getWarehouse() {
        return m_warehouseSection;
    }

    /**
     * Gets the shared table section, or null if its header doesn't match the requested section
     */
    public LeftPaneSharedTableSection getSharedTableSection(Section sectionName) {
        // A single element serves as the table, files, sheets, stored procedure and tables
        // section; its header text tells which one it is. The result is null on a mismatch, so
        // callers that dereference it will throw when the pane shows a different section.
        return m_sharedTableSection.getHeaderText().equals(sectionName.toString()) ? m_sharedTableSection : null;
    }

    /**
     * Gets stored procedures section
     */
    public LeftPaneStoredProceduresSection getStoredProcedures() {
        return m_storedProceduresSection;
    }

    /**
     * Determines if the user selected the data interpreter option
     * @return true if Data Interpreter is selected
     */
    public boolean isDataInterpreterSelected(){
        return m_dataInterpreterCheckbox.isSelected();
    }

    /**
     * Select data interpreter to show data Interpreter pane
     */
    public void selectDataInterpreter() {
        // The toggle is sent only when the state must change, so calling this again has no effect.
        if (!m_dataInterpreterCheckbox.isSelected()) {
            // The toggle is tied to the connectionToggleTableCleaning command so the wait follows
            // that server round trip and not just the click.
            ServerCommandWrapper.runActionAndWaitForCommand(() -> m_dataInterpreterCheckbox.toggle(), DocCommands.connectionToggleTableCleaning);
            ServerCommandWrapper.waitForCommandsToComplete(30);
            ServerCommandWrapper.waitForAllContentReady();
            CommonVizContainer.waitForLoadingGlassPaneToDisappear();
            // The label text, not the checkbox state, shows when cleaning has finished, so the
            // method waits for the label to change.
            m_dataInterpreterCheckbox.waitForLabelText("Cleaned with Data Interpreter", 10);
        }
    }

    /**
     * Mirror of selectDataInterpreter: it clears the option only when it is set and waits for the
     * label to return to its unselected text.
     */
    public void deselectDataInterpreter() {
        if (m_dataInterpreterCheckbox.isSelected()) {
            ServerCommandWrapper.runActionAndWaitForCommand(() -> m_dataInterpreterCheckbox.toggle(), DocCommands.connectionToggleTableCleaning);
            ServerCommandWrapper.waitForCommandsToComplete(30);
            ServerCommandWrapper.waitForAllContentReady();
            CommonVizContainer.waitForLoadingGlassPaneToDisappear();
            m_dataInterpreterCheckbox.waitForLabelText("Use Data Interpreter", 10);
        }
    }

    /**
     * Checks if a particular section is visible in the left pane
     * @param section the section to check
     * @return true if the section is visible
     */
    public boolean isSectionVisible(Section section) {
        // For the shared table section cases, a header mismatch gives null to isElementDisplayed;
        // whether that reads as not visible depends on isElementDisplayed.
        switch (section){
            case DATABASE :
                return getDatabase().isVisible();
            case SCHEMA:
                return isElementDisplayed(m_schemaSection);
            case WAREHOUSE:
                return isElementDisplayed(m_warehouseSection);
            case TABLE:
                return isElementDisplayed(getSharedTableSection(Section.TABLE));
            case FILES:
                return isElementDisplayed(getSharedTableSection(Section.FILES));
            case SHEETS:
                return isElementDisplayed(getSharedTableSection(Section.SHEETS));
            case STOREDPROC:
                return isElementDisplayed(getSharedTableSection(Section.STOREDPROC));
            case TABLES:
                return isElementDisplayed(getSharedTableSection(Section.TABLES));
            default:
                return false;
        }
    }

    /**
     * Wait for warehouse section to appear in left panel
     */
    public void waitForWarehouseSectionToBeDisplayed() {
        // Warehouse loading can be slow, so the timeout is 120 seconds, polled every 20 ms.
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(120))
                .pollingEvery(Duration.ofMillis(20));

        wait.until((d) ->  m_warehouseSection.isSelectorDropdownVisible());
    }

    /**
     * Waits for schema selection widget to be available
     */
    public void waitForSchemaSelectionToBeDisplayed() {
        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                .withTimeout(Duration.ofSeconds(15))
                .pollingEvery(Duration.ofMillis(20));
        // The condition polls until the schema widget is displayed on screen.
        wait.until((d) -> isElementDisplayed(m_schemaSection));
    }

    /**
     * Verifies a list of sections are all visible
     * @param sections to verify
     * @return true if every section is visible
     */
    public boolean validateSections(List<Section> sections) {

        // Stops at the first hidden section; an empty list gives true.
        for (Section section : sections)
        {
            if (!isSectionVisible(section))
                return false;
        }

        return true;
    }

    public WebElement getTableSectionDropTarget() {
        return m_tableDropTarget;
    }

    /**
     * Gets the drop target for this object
     * @return the drop target
     */
    public DropTarget getDropTarget() {
        return new DropTarget(this);
    }

    /**
     * Add connection in the data tab empty canvas/add more data pane
     * @return new data source dialog
     */
    public NewDataSourceDialog addConnection() {
        // Clicks or taps the button's centre, computed from its own size; for example, a 100 by 40
        // button is hit at 50, 20.
        clickOrTap(m_addConnectionButton,m_addConnectionButton.getSize().width/2,m_addConnectionButton.getSize().height/2);
        // Waits up to 20 for the new data source dialog before returning it.
        return (NewDataSourceDialog) new NewDataSourceDialog().waitForDialogToAppear(20);
    }

    public ButtonWidget getAddConnectionButton(){
        return m_addConnectionButton;
    }

    /**
     * This method drags a pill from left pane to the specified dropTarget.
     * @param   tableName The table pill's name
     * @param   dropTarget Represents a drop target.
     * @return  The left pane
     */

    public DataTabLeftPane dragTablePillFromLeftPaneToObjectGraph(String tableName, DropTarget dropTarget) {
        // Only the TABLE section is used; if the shared section shows another header this is null
        // and the next line throws.
        LeftPaneSharedTableSection leftPaneTableSection = getSharedTableSection(Section.TABLE);
        // Get the pill item on the left pane.
        LeftPaneTablePill pillItem = leftPaneTableSection.getPillByName(tableName);

        // Drag it to the object graph canvas.
        pillItem.dragAndDrop(dropTarget);

        // Wait till viz finishes loading
        CommonVizContainer.waitForVizToLoad(30);

        return this;
    }

    /**
     * Drags a table or custom sql pill to the drop target
     * @param paneSection section holding the pill
     * @param pillName name of the pill
     * @param dropTarget drop target
     * @return The left pane
     */
    public DataTabLeftPane dragPillFromLeftPaneToObjectGraph(Section paneSection, String pillName, DropTarget dropTarget) {
        // Throws if the shared section's header does not match paneSection, because the lookup
        // returns null.
        LeftPaneSharedTableSection leftPaneTableSection = getSharedTableSection(paneSection);

        leftPaneTableSection.getPillByName(pillName).dragAndDrop(dropTarget);
        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    /**
     * This method drags multiple pills from left pane and drop in union dialog
     * @param leftPaneTableSection section holding the pills
     * @param pillCaption captions of the pills to drag
     * @param dropTarget drop target
     * @return The left pane
     */
    public DataTabLeftPane dragMultiplePillsFromLeftPaneToTarget(
            LeftPaneSharedTableSection leftPaneTableSection,
            List<String> pillCaption,
            DropTarget dropTarget) {
        // Select multiple checkbox field
        LeftPaneTablePill sourcePill = leftPaneTableSection.selectMultiplePills(pillCaption);
        // Does not wait for load afterwards; callers such as dragUnionToReplace go on to confirm a
        // dialog.
        sourcePill.dragAndDrop(dropTarget);
        return this;
    }

    /**
     * Drags a new pill to target dropTarget
     * @param pillCaption Pill to be dragged from left panet
     * @param dropTarget drop target
     * @param sectionName section name (table/files/sheets/stored procedures
     */
    public void dragPillToReplace(String pillCaption, DropTarget dropTarget, Section sectionName) {
        LeftPaneSharedTableSection leftPaneTableSection = getSharedTableSection(sectionName);

        // The pill to be dragged from left pane - table, custom SQL, stored procs
        LeftPaneTablePill sourcePill = leftPaneTableSection.getPillByName(pillCaption);
        sourcePill.dragAndDrop(dropTarget);
    }

    /**
     * Drag a new Union to drop target
     * @param dropTarget drop target
     * @param sectionName section name (table/files/sheets)
     * @return UnionDialog and wait till dialog appears
     */
    private UnionDialog dragNewUnion(DropTarget dropTarget, Section sectionName) {
        // Same null rule as other lookups: the section must currently show sectionName.
        LeftPaneSharedTableSection leftPaneTableSection = getSharedTableSection(sectionName);

        // Drag a new Union onto the target
        DragAndDrop.dragAndDrop(leftPaneTableSection.getUnionOption(), dropTarget);

        // Wait for the Union dialog to appear
        return (UnionDialog) new UnionDialog().waitForDialogToAppear();
    }

    /**
     * Drag new union to drop target and select the pills from left panel to replace
     * @param dropTarget drop target
     * @param unionPills Pill to be dragged from left panel and added to union dialog
     * @param sectionName sectionName (table/files/sheets)
     */
    public void dragUnionToReplace(DropTarget dropTarget, List<String> unionPills, Section sectionName) {
        // The union dialog must be open before the pills are dropped, since the dialog itself is
        // the drop target.
        UnionDialog unionDialog = dragNewUnion(dropTarget, sectionName);

        // The section is looked up again; this relies on it still showing sectionName after the
        // union dialog opens.
        dragMultiplePillsFromLeftPaneToTarget(getSharedTableSection(sectionName), unionPills, new DropTarget(unionDialog));
        unionDialog.clickOkay();
    }

    /**
     * Drag a new Custom SQL to drop target
     * @param dropTarget drop target
     * @param sectionName (table/ files/sheets)
     * @return CustomSQLDialog
     */
    private CustomSQLDialog dragCustomSQL(DropTarget dropTarget, Section sectionName) {
        LeftPaneSharedTableSection leftPaneTableSection = getSharedTableSection(sectionName);
        leftPaneTableSection.addNewCustomSQLByDragAndDrop(dropTarget);
        return (CustomSQLDialog) new CustomSQLDialog().waitForDialogToAppear();
    }

    /**
     * Drag new Custom SQL to drop target, sets custom SQL query and clicks ok
     * @param dropTarget drop target
     * @param customSQL the SQL query to set
     * @param sectionName (table/files/sheets)
     */
    public void dragCustomSQLToReplace(DropTarget dropTarget, String customSQL, Section sectionName) {
        CustomSQLDialog customSQLDialog = dragCustomSQL(dropTarget, sectionName);
        customSQLDialog.setCustomSQL(customSQL);
        // Confirms and waits for the connectionAddNewCustomSql command.
        customSQLDialog.clickOkay(DocCommands.connectionAddNewCustomSql);
    }

    /**
     * Drag stored procedures object from left pane to drop target
     * @param procName Pill to be dragged
     * @param dropTarget drop target
     */
    public void dragStoredProcedureToReplace(String procName, DropTarget dropTarget) {
        // Uses the dedicated stored procedures component, not the shared table section, so there
        // is no header check here.
        LeftPaneTablePill sourcePill = getStoredProcedures().getStoredProcByName(procName);
        sourcePill.dragAndDrop(dropTarget);
    }
}
