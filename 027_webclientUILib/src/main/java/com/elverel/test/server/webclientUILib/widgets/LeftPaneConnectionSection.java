/*
 * Page object for the connection list in the left pane of the data source view. PageFactory binds
 * the pane, the selected connection and the header, while the connection pills are found each time
 * they are needed and wrapped as ConnectionPill objects. Lookup by name, the list of names and
 * switchConnection all go through getConnectionPills, so each call reads the page again.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LeftPaneConnectionSection extends VizportalPageObjectBase {
  @FindBy(className = "tabAuthDSLeft")
  private WebElement m_leftPane;

  /**
   * The wait in getConnectionPills uses this locator across the whole page, while the search after
   * it looks only inside m_leftPane.
   */
  private By m_connectionPillLocator = By.className("pill");

  @FindBy(className = "tabAuthCSConnectionSelected")
  private WebElement m_selectedConnection;

  @FindBy(className = "tabAuthCSConnectionHeader")
  private WebElement m_connectionHeader;

  public LeftPaneConnectionSection() {
    // PageFactory fills the @FindBy fields with proxies that look the element up again on each
    // use, so the fields stay usable after the pane re-renders.
    PageFactory.initElements(getDriver(), this);
  }

  public ConnectionPill getSelectedConnection() {
    return new ConnectionPill(m_selectedConnection);
  }

  public String getConnectionHeader() {
    // Waits up to five seconds and retries through stale references; if the header never becomes
    // visible, the wait ends in a TimeoutException.
    WebDriverWait wait = new WebDriverWait(getDriver(), 5);
    wait.ignoring(StaleElementReferenceException.class)
        .until(ExpectedConditions.visibilityOf(m_connectionHeader));
    return m_connectionHeader.getText();
  }

  public List<ConnectionPill> getConnectionPills() {
    WebDriverWait wait = new WebDriverWait(getDriver(), 5);
    wait.ignoring(StaleElementReferenceException.class)
        .until(ExpectedConditions.presenceOfAllElementsLocatedBy(m_connectionPillLocator));

    List<ConnectionPill> pills = new ArrayList<>();
    List<WebElement> pillElements = m_leftPane.findElements(m_connectionPillLocator);
    for (WebElement element : pillElements) {
      ConnectionPill pill = new ConnectionPill(element);
      pills.add(pill);
    }
    return pills;
  }

  /**
   * Returns the first pill whose name matches ignoring case, so "sales" finds "Sales". Returns
   * null when nothing matches, including for a null name, because equalsIgnoreCase(null) is false.
   */
  public ConnectionPill getConnectionPillByName(String name) {
    ConnectionPill connection = null;

    List<ConnectionPill> pills = getConnectionPills();
    for (ConnectionPill pill : pills) {
      if (pill.getName().equalsIgnoreCase(name)) {
        return pill;
      }
    }
    return connection;
  }

  public void switchConnection(String connectionName) {
    ConnectionPill connection = getConnectionPillByName(connectionName);
    // An unknown name skips the selection, but the waits below still run, so the connection is
    // left unchanged without any error.
    if(connection != null) {
      ServerCommandWrapper.runActionAndWaitForCommand(() -> connection.select(), DocCommands.setActiveConnectionName);
    }
    ServerCommandWrapper.waitForCommandsToComplete();

    ServerCommandWrapper.waitForAllContentReady();

    waitForDocumentReady();
  }

 // Getter method for retrieving connection names.
  public List<String> getConnectionNames() {
    return getConnectionPills().stream().map(x -> x.getName()).collect(Collectors.toList()); 
  }
 
  // Getter method for retrieving active connection name.
  public String getActiveConnectionName() {
    return getSelectedConnection().getName();
  }
}
