package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.SitePickerGrid;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object for the site picker shown during login
 */
public class LoginSitePickerPage extends PageBase<LoginSitePickerPage> {
  static final String RELATIVE_URL = "/#/site";
  
  @CacheLookup
  @FindBy(className="tb-text-box-input")
  private WebElement m_sitePickerFilter;

  @CacheLookup
  @FindBy(className="tb-login-site-picker")
  private WebElement m_sitePickerContainer;
  
  private LoginSitePickerColumnHeaders m_columnHeaders;
  
  /**
   * Initializes a new instance of LoginSitePickerPage.
   */
  public LoginSitePickerPage() {
    // No query string; the picker lives on a fixed route.
    super(RELATIVE_URL, null);
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    // Assigned after initElements; getListGrid needs both the container and the headers.
    m_columnHeaders = new LoginSitePickerColumnHeaders();
  }
  
  /**
   * Type in text in Site Picker
   * @param site - name of desired site
   */
  public void inputTextLoginSitePicker(String site) {
    // Clearing first stops the new text from joining text left over from an earlier filter.
    m_sitePickerFilter.clear();
    m_sitePickerFilter.sendKeys(site);
    // The filtered list loads asynchronously, so the grid is read only after requests settle.
    waitForAngularRequestToFinish();
  }
  
  /**
   * Retrieve GridList Object
   * @return gridlist gridlist object
   */
  public SitePickerGrid getListGrid() {
      return new SitePickerGrid(m_sitePickerContainer, m_columnHeaders);
  }

  /**
   * Retrieve headers
   * @return column headers for list grid
   */

  public LoginSitePickerColumnHeaders getColumnHeaders() {
    return m_columnHeaders;
  }
  
  /**
   * click on the site picker in Browser
   * @param lg gridlist, 
   */
  public void clickSite (SitePickerGrid lg) {
      // Always clicks the first row, so the filter should narrow the list down to the intended
      // site first.
      lg.getRowByRowIndex(0).getCell(this.getColumnHeaders().SITENAME.getIndex()).click();
  }
  
  public final class LoginSitePickerColumnHeaders extends ColumnHeaders {
    /**
     * A single unlabeled column, found by position only.
     */
    public final ColumnHeader<GridDataTextCell> SITENAME = new ColumnHeader<>(0, null,
        GridDataTextCell.class);
  }
}
