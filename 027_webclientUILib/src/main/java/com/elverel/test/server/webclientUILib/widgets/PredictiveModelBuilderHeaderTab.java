/*
 * A page object for a header row of tabs. It reads the tabs' visible text, taking the first line
 * as the title and the second as the sub-title, and builds the expected titles and sub-titles from
 * the enum in declaration order so the two can be compared position by position. Clicking a tab
 * and checking whether it is enabled both map an enum constant to a fixed index in the tab list.
 * Those calls therefore rely on the page listing its tabs in the same order as the enum constants.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class PredictiveModelBuilderHeaderTab extends Control {

  public PredictiveModelBuilderHeaderTab(By elementLocator) {
    super(elementLocator);
  }

  public PredictiveModelBuilderHeaderTab(By elementLocator, WebDriver driver) {
    super(elementLocator, driver);
  }

  /**
   * Each constant pairs a tab title with the sub-title shown under it. The declaration order is
   * what values() returns, so it fixes both the expected lists and the indexes used by the click
   * and enabled lookups.
   */
  public static enum TabsTitleAndSubTitleOptions {
    CONNECT_TO_DATA("Connect to Data", "Spotify"),
    DEFINE_OBJECTIVE("Define Objective", "Click to Define"),
    TRAIN_MODEL("Train Model", "Click to Train"),
    MODEL_RESULTS("Model Results", "Model Not Run"),
    DEPLOY_MODEL("Deploy Model", "Click to Deploy");

    private final String m_title;
    private final String m_subTitle;

    private TabsTitleAndSubTitleOptions(String title, String subTitle) {
      this.m_title = title;
      this.m_subTitle = subTitle;
    }

    public String getTitle() {
      return m_title;
    }

    public String getSubTitle() {
      return m_subTitle;
    }
  }

  public static final String LOCATOR = "tb-flex-fill";

  /**
   * Tabs list returned from Header Tab Widget.
   */
  @TabFindBy(dataTbTestId = "editor-header-container-", matchType = CssMatchType.BEGINS_WITH)
  private List<ButtonWidget> m_tabsList;

  PredictiveModelBuilderHeaderTab(WebElement element) {
    super(element);
  }

  /**
   * Returns the list that the TabFindBy annotation fills with every element whose data test id
   * begins with "editor-header-container-", in page order.
   */
  public List<ButtonWidget> getAllTabs() {
    return m_tabsList;
  }

  public List<String> getTabsTitle() {
    List<String> tabsTitleList = new ArrayList<>();
    List<ButtonWidget> tabsList = getAllTabs();

    // The title is the first line of the tab text.
    for (ButtonWidget tab : tabsList) {
      // Splitting an empty text still yields one element, so temp[0] exists for every tab and an
      // empty tab gives an empty title.
      String[] temp = tab.getText().split("\n");
      tabsTitleList.add(temp[0].trim());
    }
    return tabsTitleList;
  }

  public List<String> getTabsSubTitle() {
    List<String> tabsSubTitleList = new ArrayList<>();
    List<ButtonWidget> tabsList = getAllTabs();

    // The sub-title is the second line of the tab text.
    for (ButtonWidget tab : tabsList) {
      String[] temp = tab.getText().split("\n");
      // This requires each tab's text to have a second line; text with no newline gives a
      // one-element array, and indexing [1] throws ArrayIndexOutOfBoundsException. For example,
      // "Train Model\nClick to Train" yields "Click to Train".
      tabsSubTitleList.add(temp[1].trim());
    }
    return tabsSubTitleList;
  }

  public List<String> getExpectedTitleForTabs() {
    List<String> tabsTitleList = new ArrayList<>();
    // values() follows declaration order, so the result is "Connect to Data", "Define Objective",
    // "Train Model", "Model Results", "Deploy Model", ready to compare index by index with
    // getTabsTitle.
    TabsTitleAndSubTitleOptions[] list = TabsTitleAndSubTitleOptions.values();
    for (TabsTitleAndSubTitleOptions titleAndSubtitle : list) {
      tabsTitleList.add(titleAndSubtitle.getTitle().trim());
    }

    return tabsTitleList;
  }

  public List<String> getExpectedSubTitleForTabs() {
    List<String> tabsSubTitleList = new ArrayList<>();
    TabsTitleAndSubTitleOptions[] list = TabsTitleAndSubTitleOptions.values();
    for (TabsTitleAndSubTitleOptions titleAndSubtitle : list) {
      tabsSubTitleList.add(titleAndSubtitle.getSubTitle().trim());
    }

    return tabsSubTitleList;
  }

  public void clickSpaceHeaerTab(TabsTitleAndSubTitleOptions tabsTitle) {
    List<ButtonWidget> tabsList = getAllTabs();
    // Each constant maps to its declaration position, from CONNECT_TO_DATA at 0 to DEPLOY_MODEL at
    // 4. The tab list must hold at least five tabs in enum order, or get throws
    // IndexOutOfBoundsException. A null argument makes the switch throw NullPointerException.
    switch (tabsTitle) {
      case CONNECT_TO_DATA:
        tabsList.get(0).clickButton();
        break;
      case DEFINE_OBJECTIVE:
        tabsList.get(1).clickButton();
        break;
      case TRAIN_MODEL:
        tabsList.get(2).clickButton();
        break;
      case MODEL_RESULTS:
        tabsList.get(3).clickButton();
        break;
      case DEPLOY_MODEL:
        tabsList.get(4).clickButton();
        break;
      default:
        break;
    }

  }

  public boolean isSpaceHeaerTabEnabled(TabsTitleAndSubTitleOptions tabsTitle) {
    List<ButtonWidget> tabsList = getAllTabs();
    // This uses the same position mapping as the click method, so it has the same five-tab
    // precondition.
    switch (tabsTitle) {

      case CONNECT_TO_DATA:
        return tabsList.get(0).isEnabled();
      case DEFINE_OBJECTIVE:
        return tabsList.get(1).isEnabled();
      case TRAIN_MODEL:
        return tabsList.get(2).isEnabled();
      case MODEL_RESULTS:
        return tabsList.get(3).isEnabled();
      case DEPLOY_MODEL:
        return tabsList.get(4).isEnabled();
      default:
        // Every current constant has a case, so false is reached only for a constant that has no
        // case here.
        return false;
    }
  }

}
