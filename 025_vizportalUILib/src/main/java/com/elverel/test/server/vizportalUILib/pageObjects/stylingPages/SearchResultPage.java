package com.elverel.test.server.vizportalUILib.pageObjects.stylingPages;

import com.elverel.test.server.vizportalUILib.pageObjects.pages.VizportalPageBase;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page object representing the searchresult page
 */
public class SearchResultPage extends VizportalPageBase<SearchResultPage> {
    private static final String RELATIVE_URL = "/#/search";

    @TabFindBy(dataTbTestId = "search-field-TextInput")
    private TextFieldInputWidget m_searchInput;

    @TabFindBy(dataTbTestId = "SearchResultPage")
    private WebElement m_searchMicroView;

    /**
     * Constructs SearchResultPage
     *
     * @param pageUrl The pageUrl
     */
    public SearchResultPage(UrlModel pageUrl) {
        // The relative url is set on the passed model itself before the site is added, so the
        // caller's UrlModel is changed.
        super(pageUrl.setRelativeUrl(RELATIVE_URL));
        addSiteToRelativeUrl();
        // Annotated fields are initialised only after the url is set, so they are not usable while
        // the super constructor runs.
        Control.initElements(getDriver(), this);
    }

    /**
     * Enters and searches the search term
     *
     * @param searchTerm The search term
     */
    public SearchResultPage search(String searchTerm) {
        // A carriage return is sent after the text so the search is submitted immediately.
        m_searchInput.setTextWithCarriageReturn(searchTerm);
        return this;
    }

    /**
     * Gets the search term
     *
     * @return the page search term
     */
    public String getSearchTerm() {
        return m_searchInput.getText();
    }

    /**
     * Waits for the search microview to be displayed
     */
    public void waitForSearchMicroViewToDisplay() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Polls up to 10 seconds; the microview must be present and visible.
        wait.until(d -> m_searchMicroView.isDisplayed());
    }
}
