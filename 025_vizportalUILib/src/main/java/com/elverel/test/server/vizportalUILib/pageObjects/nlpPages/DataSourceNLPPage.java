package com.elverel.test.server.vizportalUILib.pageObjects.nlpPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.NLPFieldsPanel;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.NLPUtil;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * A class representing the Natural Language page of a given datasource.
 */
public class DataSourceNLPPage extends DataSourceNLPBasePage
{
    /**
     * Set only by the id-based constructor. It stays 0 when the URL constructor is used.
     */
    protected int m_unifiedDatasourceId;
    private boolean m_isVizportal = false;
    private String m_siteName;

    /**
     * This constructor is used when the url of the page is dynamic
     * in nature and hence the url has to be prepared here.
     */
    public DataSourceNLPPage(int unifiedDatasourceId, String siteName)
    {
        // The URL is built statically because it must exist before super runs.
        super(DataSourceNLPPage.prepareUrl(unifiedDatasourceId, siteName), null);
        // Binds again so that fields declared in this subclass are filled in as well.
        Control.initElements(new CustomElementLocatorFactory(this.getDriver()), this);
        m_unifiedDatasourceId = unifiedDatasourceId;
        m_siteName = siteName;
        // Created after binding so that the panel is not overwritten by the base-class
        // initialization.
        m_fieldsPanel = new NLPFieldsPanel();
    }

    /**
     * This constructor is used when the url of the page is statically
     * known and hence the url regex is directly passed as parameter.
     */
    public DataSourceNLPPage(String relativeUrl, String queryParams)
    {
        super(relativeUrl, queryParams);
    }

    // Return the datasource id
    public int getDatasourceId()
    {
        return m_unifiedDatasourceId;
    }

    /**
     * Generates the Ask Data page URL for a datasource from its id
     *
     * @return The relative URL of the page
     */
    protected static String prepareUrl(int datasourceId, String siteName)
    {
        // Produces a fragment URL of the form "#" plus the page path plus
        // "/askData?:jsdebug=true". The jsdebug flag keeps the page in debug JavaScript mode.
        StringBuffer url = new StringBuffer();

        // Generate fragment part of the url
        url.append("#");
        url.append(NLPUtil.getNLPRelatedPageUrl(datasourceId, siteName));
        url.append("/askData?:jsdebug=true");
        return url.toString();
    }

    /**
     * Switch to the iframe within the vizportal page for data visualization.
     * Wait for the question input box to appear.
     */
    public void switchFrame()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 30);
        // Switches the driver into the visualization iframe. Later lookups resolve inside that
        // frame until the driver switches back.
        wait.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector("[title='Data Visualization']")));
        wait.until(p -> (isElementDisplayed(m_nlpQuestionTextBox)));

        // Set only after both the frame and the input are confirmed.
        m_isVizportal = true;
    }

    public void switchEntitySearchFrame()
    {
        WebDriverWait wait = new WebDriverWait(this.getDriver(), 30);
        wait.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.cssSelector("[title='Data Visualization']")));
        wait.until(p -> (isElementDisplayed(m_nlpEntitySearchTextBox)));

        m_isVizportal = true;
    }
}
