/*
 * Drives the connection type picker shown when adding a data source in the web client. Each tab is
 * found by scanning the inherited sub-header elements for the display text held in ConnectionType,
 * clicked, and paired with a new page object for the dialog it opens. Only the Connectors path
 * waits for its dialog to become visible before returning. selectPublishedDatasource chains the On
 * This Site flow to search for, pick and connect a published data source.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.common.dialogs.connection.ConnectionTypePicker;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Interface wrapping the javascript version of the datasource connection type picker UI.
 */
public class NewDataSourceConnectionTypePicker extends ConnectionTypePicker
{

    @FindBy(css = "[data-test-id='Templates']")
    private WebElement m_templatesTab;
    /**
     * An enum representing the possible values of the ConnectionTypePicker.
     */
    public enum ConnectionType
    {
        /**
         * Each label must equal a sub-header's visible text exactly, since lookups compare
         * getText() against toString().
         */
        FILES("Files"), CONNECTORS("Connectors"), ON_THIS_SITE("On This Site"), JUMPSTARTS("Dashboard Starters");

        private final String m_type;

        ConnectionType(String type)
        {
            m_type = type;
        }

        @Override
        public String toString()
        {
            return m_type;
        }
    }

    private WebElement getConnectionPickerItemElement(ConnectionType item)
    {
        for (WebElement e : m_connectionTypePickerSubHeaders)
        {
            if (e.getText().equals(item.toString()))
            {
                m_logger.debug(item.toString() + " found in connection picker items list");
                return e;
            }
        }

        m_logger.debug(item.toString() + " not found in connection picker items list");
        // When no label matches, null is returned, and the click methods pass it on to clickOrTap
        // unchanged.
        return null;
    }

    public List<String> getAvailableConnectionTypes()
    {
        final List<String> connectionTypes = new ArrayList<>();

        for (final WebElement e : m_connectionTypePickerSubHeaders)
        {
            connectionTypes.add(e.getText());
        }

        m_logger.info(String.format("Found the following connection types: %s", String.join(", ", connectionTypes)));

        return connectionTypes;
    }

    public ConnectToDialogDetail clickOnThisSite()
    {
        m_logger.debug("clicking 'On This Site' connection type");
        clickOrTap(getConnectionPickerItemElement(ConnectionType.ON_THIS_SITE));
        return new ConnectToDialogDetail();
    }

    public ConnectorTypeSelectionDialog clickConnectors()
    {
        m_logger.debug("clicking 'Connectors' connection type");
        clickOrTap(getConnectionPickerItemElement(ConnectionType.CONNECTORS));
        ConnectorTypeSelectionDialog dialog = new ConnectorTypeSelectionDialog();
        dialog.waitForVisibility();
        return dialog;
    }

    public FileUploadConnectionDialog clickFiles()
    {
        clickOrTap(getConnectionPickerItemElement(ConnectionType.FILES));
        return new FileUploadConnectionDialog();
    }

    public DashboardJumpstartsConnectionDialog clickDashboardJumpstarts()
    {
        clickOrTap(getConnectionPickerItemElement(ConnectionType.JUMPSTARTS));
        return new DashboardJumpstartsConnectionDialog();
    }

    /**
     * Finds the tab by its Templates test id instead of its label, so it does not depend on the
     * displayed tab name.
     */
    public DashboardJumpstartsConnectionDialog clickDashboardJumpstartsWithTestId()
    {
        clickOrTap(m_templatesTab);
        return new DashboardJumpstartsConnectionDialog();
    }

    /**
     * Helper function for selecting a published datasource.
     * 
     * @param dataSourceName the name of the datasource
     * @return this picker
     */
    NewDataSourceConnectionTypePicker selectPublishedDatasource(String dataSourceName)
    {
        ConnectToDialogDetail connectToDialogDetail = clickOnThisSite();
        List<ConnectToDialogDataGridRow> rows = connectToDialogDetail.searchDataSources(dataSourceName);
        connectToDialogDetail.waitForDocumentReady();
        // Picks the first search hit, so the name should be specific enough for the wanted data
        // source to come first; an empty result makes get(0) throw IndexOutOfBoundsException.
        connectToDialogDetail.selectDataSource(rows.get(0));
        connectToDialogDetail.clickConnect();

        return this;
    }
}
