package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * This class represents the data tab when it is connected to a published data
 * source.
 */
public class DataTabPublishedDataSource extends DataTabBase {

    //
    // Elements found on the Data tab
    //

    /**
     * Select link to edit a published data source.
     */
    @FindBy(className = "tabAuthDataSourcePublishedEditButton")
    private WebElement m_editPublishedDataSourceSelectLink;

    /**
     * The published data source data grid on the upper left of the data tab when using a published data
     * source.
     */
    @FindBy(className = "tabConnectToPublishedDSDataGrid")
    private PublishedDataSourceDataGrid m_dataGrid;

    /**
     * Obtains the name of the published data source the viz is connected to.
     *
     * @return The data source name.
     */
    public String getPublishedDataSourceName() {
        // The name comes from the first grid row only; an empty grid throws an index exception.
        return m_dataGrid.getRows().get(0).getName();
    }

    /**
     * Click the button to edit the published data source.
     *
     * @return a published data source detail control.
     */
    public PublishedDataSourceDetail editPublishedDataSource() {
        clickOrTap(m_editPublishedDataSourceSelectLink);

        // Returns a new detail control right after the click, with no wait for it to appear.
        return new PublishedDataSourceDetail();
    }
}
