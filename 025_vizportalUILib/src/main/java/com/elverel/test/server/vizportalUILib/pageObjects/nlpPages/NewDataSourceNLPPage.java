package com.elverel.test.server.vizportalUILib.pageObjects.nlpPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.NLPFieldsPanel;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.NLPUtil;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class NewDataSourceNLPPage extends DataSourceNLPBasePage
{
    @TabFindBy(dataTbTestId = "explorer-create-content-MenuButton")
    protected WebElement m_newContentButton;

    @TabFindBy(dataTbTestId = "NLP-datafields-control-TextInput")
    protected WebElement m_fieldsPanelTopSection;

    /**
     * This constructor is used when the url of the page is dynamic
     * in nature and hence the url has to be prepared here.
     */
    public NewDataSourceNLPPage(int unifiedDatasourceId, String siteName)
    {
        // Binding again fills the New-button and fields-panel locators that the base constructor
        // could not see.
        super(NewDataSourceNLPPage.prepareUrl(unifiedDatasourceId, siteName), null);
        Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
        m_fieldsPanel = new NLPFieldsPanel();
    }

    /**
     * This constructor is used when the url of the page is statically
     * known and hence the url regex is directly passed as parameter.
     */
    public NewDataSourceNLPPage(String relativeUrl, String queryParams)
    {
        super(relativeUrl, queryParams);
    }

    /**
     * Generates the Ask Data page URL for a datasource from its id
     *
     * @return The relative URL of the page
     */
    protected static String prepareUrl(int datasourceId, String siteName)
    {
        // Same fragment format as DataSourceNLPPage.prepareUrl. Keep the two in step when either
        // changes.
        StringBuffer url = new StringBuffer();

        // Generate fragment part of the url
        url.append("#");
        url.append(NLPUtil.getNLPRelatedPageUrl(datasourceId, siteName));
        url.append("/askData?:jsdebug=true");
        return url.toString();
    }

    /**
     * Wait for the 'New' button to be visible using WebDriverWait
     */
    public void waitForNewContentButton()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 5);
        wait.until(ExpectedConditions.visibilityOf(m_newContentButton));
    }

    /**
     * Wait for the Fields Panel header text for up to 180 seconds.
     */
    public void waitForFieldsPanelHeader()
    {
        // Allows 180 seconds to match the main UI readiness wait.
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 180);
        wait.until(p -> (isElementDisplayed(m_fieldsPanelTopSection)));
    }

    /**
     * Switch to the iframe within the vizportal page for data visualization.
     */
    public void switchFrame()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 30);
        // Unlike the parent's version, this does not wait for the question box, so callers must
        // wait for the elements they need themselves.
        wait.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector("[title='Data Visualization']")));
    }
}
