package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Represents the Left Panel content when it's in Worksheet Authoring mode
 */
public class WorksheetAuthoringLeftPanel extends AuthoringLeftView<WorksheetAuthoringLeftPanel>{

    /**
     * Created directly rather than bound by the page factory like the fields below.
     */
    private AOPane m_analyticsObjectPane = new AOPane();

    /**
     * In collapsed mode the expanded tab labels are not shown; use the collapsed buttons there
     * instead.
     */
    @FindBy(className = "tab-schemaViewer")
    private SchemaViewer m_schemaViewer;

    // When panel is in expanded mode, this is the element
    @FindBy(className = "tabTabLabelId-data")
    private WebElement m_dataTabExpanded;    // 'Data' header element
    
    @FindBy (className = "tabTabLabelId-analytics")
    private WebElement m_analyticsTabExpanded;

    // When panel is in collapsed mode, this is the element to click
    @FindBy(className = "data-tabButton")
    private WebElement m_dataTabCollapsed;   // Vertical button to show flyout

    // When panel is in collapsed mode, this is the element to click
    @FindBy(className = "analytics-tabButton")
    private WebElement m_analyticsTabCollapsed;   // Vertical button to show flyout

    public AOPane getAOPane() {
        return m_analyticsObjectPane;
    }

    /**
     * Returns the schema viewer pane
     */
    public SchemaViewer getSchemaViewerPane() {
        return m_schemaViewer;
    }

    public void clickDataTabExpanded() {
        m_dataTabExpanded.click();
    }
    
    public void clickAnalyticsTabExpanded() {
        m_analyticsTabExpanded.click();
    }

    /**
     * Opening the flyout resizes the viz port, so the click waits for that command and then for
     * all pending commands, keeping later steps off a half resized view.
     */
    public void clickDataTabCollapsed() {
        // The click will cause a setPortSize command to run
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_dataTabCollapsed.click(), VizqlserverCommands.setPortSize);
        ServerCommandWrapper.waitForCommandsToComplete();
    }
    
    /**
     * Same as the data tab: waits for setPortSize and then for every outstanding command.
     */
    public void clickAnalyticsTabCollapsed() {
        // The click will cause a setPortSize command to run
        ServerCommandWrapper.runActionAndWaitForCommand(() -> m_analyticsTabCollapsed.click(), VizqlserverCommands.setPortSize);
        ServerCommandWrapper.waitForCommandsToComplete();
    }

    /**
     * Visibility tells which mode the panel is in; the collapsed button shows only when the panel
     * is collapsed.
     */
    public boolean hasDataTabCollapsed() {
        return isVisible(m_dataTabCollapsed);
    }
    
    public boolean hasAnalyticsTabCollapsed() {
        return isVisible(m_analyticsTabCollapsed);
    }
}
