/*
 * Wraps one row of the React-based ConnectTo data grid. Each cell field is located by its data
 * test id inside this row's root element, and each getter returns that cell's visible text.
 * getName is what the grid's waitRowsToRefresh reads to probe rows, and exact-name matching in
 * searchRowsByStream compares against it.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.DataGridCellWidget;
import com.elverel.test.shared.sharedwidgets.DataGridRowWidget;

import org.openqa.selenium.WebElement;

/**
 * Class for the ConnectTo dialog Data Grid Row.
 * The ConnectTo dialog uses a different grid from other dialogs.
 * This grid is a React-based grid.
 */
public class ConnectToDialogDataGridRow extends DataGridRowWidget
{
    /**
     * Cell located by the "warning-cell" test id; its text is returned by getDQW.
     */
    @TabFindBy(dataTbTestId = "warning-cell")
    private DataGridCellWidget m_dQW;
        
    @TabFindBy(dataTbTestId = "isCertified-cell")
    private DataGridCellWidget m_isCertified;
    
    @TabFindBy(dataTbTestId = "name-cell")
    private DataGridCellWidget m_name;
    
    /**
     * The count cells, this one and the data-source count, are returned as display strings, so
     * callers must parse them to compare as numbers.
     */
    @TabFindBy(dataTbTestId = "workbookConnectionCount-cell")
    private DataGridCellWidget m_numConnectedWorkbooks;
    
    @TabFindBy(dataTbTestId = "extractLastUpdateTime-cell")
    private DataGridCellWidget m_lastRefreshed;
    
    @TabFindBy(dataTbTestId = "connections-cell")
    private DataGridCellWidget m_connectsTo;
    
    @TabFindBy(dataTbTestId = "project-cell")
    private DataGridCellWidget m_projectName;
    
    @TabFindBy(dataTbTestId = "owner-cell")
    private DataGridCellWidget m_ownerName;
    
    @TabFindBy(dataTbTestId = "connectionType-cell")
    private DataGridCellWidget m_connectionType;
    
    @TabFindBy(dataTbTestId = "contact-cell")
    private DataGridCellWidget m_contact;
    
    @TabFindBy(dataTbTestId = "hostName-cell")
    private DataGridCellWidget m_hostName;

    @TabFindBy(dataTbTestId = "datasourceConnectionCount-cell")
    private DataGridCellWidget m_numConnectedDatasources;
    
    @TabFindBy(dataTbTestId = "connectionDetails-cell")
    private DataGridCellWidget m_connectionDetails;
    

    /**
     * The root must be the row element, because every cell lookup below is scoped to it.
     */
    public ConnectToDialogDataGridRow(WebElement root)
    {
        super(root);
    }
    
    public String getDQW()
    {
        return m_dQW.getText();
    }
    
    public String getIsCertified()
    {
        return m_isCertified.getText();
    }
    
    /**
     * Read on every poll while the grid refreshes, so a stale row surfaces here as a
     * StaleElementReferenceException that the grid's wait ignores.
     */
    public String getName()
    {
        return m_name.getText();
    }
    
    public String getNumConnectedWorkbooks()
    {
        return m_numConnectedWorkbooks.getText();
    }
    
    public String getLastRefreshedAt()
    {
        return m_lastRefreshed.getText();
    }
    
    public String getConnectsTo()
    {
        return m_connectsTo.getText();
    }
    
    public String getProjectName()
    {
        return m_projectName.getText();
    }
    
    public String getOwnerName()
    {
        return m_ownerName.getText();
    }
    
    public String getConnectionType()
    {
        return m_connectionType.getText();
    }
    
    public String getContact()
    {
        return m_contact.getText();
    }
    
    public String getHostName()
    {
        return m_hostName.getText();
    }
    
    public String getNumConnectedDatasources()
    {
        return m_numConnectedDatasources.getText();
    }
    

    public String getConnectionDetails()
    {
        return m_connectionDetails.getText();
    }

}
