/*
 * Drives the dashboard jumpstarts connection dialog rooted at the workbookTemplatesDetail element.
 * A connection type is chosen from a dropdown; getJumpstarts then waits for the container, and
 * reads each template element into a Jumpstart holding its id, name and Use button. The
 * clickUseDashboard overloads pick one record by position or by id, click its button, wait for the
 * viz to load, and return the create-workbook dialog. Each clickUseDashboard call rescans the
 * page, so no records are cached between calls.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.testBasics.TestBase;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DashboardJumpstartsConnectionDialog extends Control {
  private static Logger s_logger = Logger.getLogger(TestBase.class);
  private static By s_workbookTemplatesDetail = By.className("workbookTemplatesDetail");

  @TabFindBy(dataTbTestId = "select-connectionType-type-id")
  private SingleSelectDropdownWidget m_connectionTypeDropdown;

  @TabFindBy(dataTbTestId = "help-more-link-TextLink")
  private TextLinkWidget m_learnMoreLink;

  public static final class Jumpstart {
    public final String m_id;
    public final String m_name;
    public final ButtonWidget m_useButton;

    public Jumpstart(
        String id,
        String name,
        ButtonWidget useButton) {

      m_id = id;
      m_name = name;
      m_useButton = useButton;
    }
  }

  public DashboardJumpstartsConnectionDialog() {
    super(s_workbookTemplatesDetail);
  }

  // Connection type dropdown

  public List<String> getConnectionTypes() {
    // The opened dropdown is cast through Object to ListWidget, so this works only if the runtime
    // object really is a ListWidget; otherwise a ClassCastException is thrown.
    return ((ListWidget) (Object) m_connectionTypeDropdown.open()).getItemNames();
  }

  public void selectConnectionType(String name) {
    ((ListWidget) (Object) m_connectionTypeDropdown.open()).selectItem(name);
  }

  // Learn more link
  public void clickLearnMoreLink() {
    m_learnMoreLink.clickLink();
  }

  /**
   * Waits up to 20 seconds for the container to be visible, and throws TimeoutException if it
   * never appears.
   */
  private void waitForDialogContainerToBeReady() {
    (new WebDriverWait(getDriver(), 20))
      .until(ExpectedConditions.visibilityOfElementLocated(s_workbookTemplatesDetail));
  }

  /**
   * Gets metadata for all the jumpstarts in the currently selected connection type, including
   * the "Use Dashboard" button of each one.
   */
  public List<Jumpstart> getJumpstarts() {
    waitForDialogContainerToBeReady();

    Collection<WebElement> templateElements = waitForElementsToBePresent(
        () -> findElements(By.cssSelector("[id^=template]")));

    return templateElements.stream()
        .map(e -> {
          // Template elements are those whose id starts with "template". Stripping "template-"
          // gives the jumpstart id, e.g. "template-sales" becomes "sales".
          String jumpstartId = e.getAttribute("id").replace("template-", "");

          // The name is read from a fixed child path: the element's second div, then that div's
          // third div.
          String name = e.findElement(By.xpath("div[2]/div[3]")).getText();

          s_logger.info("Id: " + jumpstartId + ", name: " + name);

          // The button's test id is rebuilt from the stripped id, e.g. "sales" looks up
          // select-template-sales-Button.
          WebElement useDashboardButtonEl =
              e.findElement(TabBy.dataTbTestId("select-template-" + jumpstartId + "-Button"));
          return new Jumpstart(jumpstartId, name, new ButtonWidget(useDashboardButtonEl));
        })
        .collect(Collectors.toList());
  }

  /**
   * Clicks on the "Use Dashboard" button for the specified jumpstart, by position.
   * @return A dialog to create a workbook based on the jumpstart.
   */
  public DashboardJumpstartsCreateWorkbookDialog clickUseDashboard(int index) {
    // The index is into the freshly scanned list in page order; an out-of-range index throws
    // IndexOutOfBoundsException.
    Jumpstart jumpstart = getJumpstarts().get(index);
    jumpstart.m_useButton.clickButton();

    // The returned dialog's constructor additionally waits for the dialog itself to appear.
    CommonVizContainer.waitForVizToLoad();

    return new DashboardJumpstartsCreateWorkbookDialog();
  }

  /**
   * Clicks on the "Use Dashboard" button for the specified jumpstart, by id.
   * @return A dialog to create a workbook based on the jumpstart.
   */
  public DashboardJumpstartsCreateWorkbookDialog clickUseDashboard(String id) {
    // The first match wins if ids repeat; if no id matches, Optional.get throws
    // NoSuchElementException.
    Jumpstart jumpstart = getJumpstarts().stream()
        .filter(j -> j.m_id.equals(id))
        .findFirst()
        .get();
    jumpstart.m_useButton.clickButton();

    CommonVizContainer.waitForVizToLoad();

    return new DashboardJumpstartsCreateWorkbookDialog();
  }
}
