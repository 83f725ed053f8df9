/*
 * Reads the title, subtitle and message of the data source error panel. The constructor binds the
 * annotated fields through PageFactory against the driver, so each element is looked up in the
 * page when a field is used, not when the widget is built.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class DataSourceErrorWidget extends VizportalPageObjectBase {

  @FindBy(css=".tb-data-source-error-container > .tb-data-source-error")
  private WebElement m_dataSourceErrorTitle;
  @FindBy(css=".tb-data-source-error-container > .tb-data-source-error-sub")
  private WebElement m_dataSourceErrorSubTitle;
  @FindBy(css=".tb-data-source-error-container > .tab-data-source-msg > .tb-data-source-error-message")
  private WebElement m_dataSourceErrorMessage;

  public DataSourceErrorWidget(){
    PageFactory.initElements( getDriver(), this);
  }

  public boolean isVisible() {
    return isElementDisplayed(m_dataSourceErrorTitle, false);
  }

  /**
   * With the panel absent, these getters throw NoSuchElementException from the PageFactory proxy;
   * check isVisible first.
   */
  public String getErrorTitle() {
    return m_dataSourceErrorTitle.getText();
  }
  
  public String getErrorSubTitle() {
	    return m_dataSourceErrorSubTitle.getText();
	  }
  
  public String getErrorMessage() {
	    return m_dataSourceErrorMessage.getText();
	  }
  

	}
