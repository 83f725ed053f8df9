/*
 * Models the toolbar's button strip as a Control rooted at the tabAuthToolbarButtonArea element,
 * with its tabToolbarButton children injected into m_buttons. ButtonMap ties each enum constant to
 * a CSS class name. buttonToWebElement finds a button by scanning m_buttons for that class, and
 * webElementToButton goes the other way by parsing each class on an element. Every click by enum
 * constant ends in clickButton(WebElement), which taps the element and then waits for the viz to
 * load.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

/**
 * A group of buttons which do actions in the authoring area of the app
 */
public class AuthoringToolbarButtonArea extends Control {

  /**
   * Maps the enum ids of the widget buttons to the CSS class name of the widget button.
   */
  public enum ButtonMap {
    UNDO("undo"),
    REDO("redo"),
    SAVE("save"),
    NEW_CONNECTION("connect"),
    PAUSE_UPDATES("pause-updates"),
    RESUME_UPDATES("resume-updates"),
    PAUSE_UPDATES_DROPDOWN("pause-updates-dropdown"),
    RESUME_UPDATES_DROPDOWN("resume-updates-dropdown"),
    NEW_SHEET("new-sheet"),
    DUPLICATE_SHEET("duplicate-sheet"),
    CLEAR_SHEET("clear-sheet"),
    SWAP("swap"),
    SORT_ASCENDING("sort-ascending"),
    SORT_DESCENDING("sort-descending"),
    TOTALS("totals"),
    HIGHLIGHT("highlight-enable"),
    HIDE_LABELS("hide-labels"),
    SHOW_LABELS("show-labels"),
    FORMAT_WORKBOOK("format-workbook-off"),
    VIEW_SIZE("viewsize"),
    WINDOW_OPTIONS("window-options"),
    EXPORT("export"),
    MORE("tabToolbarMoreIcon");

    private String m_className;

    ButtonMap(String className) {
      m_className = className;
    }

    /**
     * Yields the CSS class name rather than the constant name. Both parse and buttonToWebElement
     * compare against this value, so changing it breaks every lookup.
     */
    @Override
    public String toString() {
      return m_className;
    }

    /**
     * Linear scan over values() with an exact, case-sensitive match, returning null when nothing
     * matches; for example, "undo" gives UNDO but "Undo" gives null.
     */
    private static ButtonMap parse(String className) {
      ButtonMap button = null;
      for (ButtonMap buttonTest : ButtonMap.values()) {
        if (buttonTest.toString().equals(className)) {
          button = buttonTest;
          break;
        }
      }
      return button;
    }
  }

  public static final By S_LOCATOR = By.className("tabAuthToolbarButtonArea");

  @FindBy(className = "tabToolbarButton") private List<WebElement> m_buttons;

  public AuthoringToolbarButtonArea(WebElement root) {
    super(S_LOCATOR);
  }

  /**
   * Counts only elements whose isDisplayed is true, so buttons present in the page but hidden are
   * left out.
   */
  public int getButtonCount() {
    int buttonCount = 0;
    for(WebElement button : m_buttons) {
      if (button.isDisplayed()) buttonCount++;
    }
    return buttonCount;
  }

  public boolean isButtonDisplayed(ButtonMap button) {
    return isElementDisplayed(buttonToWebElement(button));
  }

  /**
   * Skips elements with no class that maps to a ButtonMap constant, as well as hidden ones. The
   * result keeps the order of m_buttons.
   */
  public ArrayList<ButtonMap> getDisplayedButtons(){
    ArrayList<ButtonMap> displayedButtons = new ArrayList<>();
    for(WebElement btnElement : m_buttons) {
      ButtonMap button = webElementToButton(btnElement);
      if(button != null && btnElement.isDisplayed()){
        displayedButtons.add(button);
      }
    }

    return displayedButtons;
  }

  /**
   * Polls m_buttons every 5 seconds for up to 15 seconds until some element carries the button's
   * class. It returns null on timeout, so an absent button costs the full wait before callers such
   * as isButtonDisplayed or clickButton receive null.
   */
  protected WebElement buttonToWebElement(final ButtonMap button) {
    @SuppressWarnings("unchecked")
    Wait<WebDriver> wait = new FluentWait(getDriver())
        .withTimeout(Duration.ofSeconds(15))
        .pollingEvery(Duration.ofSeconds(5))
        .ignoring(NoSuchElementException.class);

    // A one-element array lets the anonymous condition record the match, because locals captured
    // by an inner class must be effectively final.
    final WebElement[] buttonElement = new WebElement[1];

    ExpectedCondition findButtonCondition = new ExpectedCondition<Boolean>() {
      @Override
      public Boolean apply(WebDriver webDriver) {
        try {
          // Takes the first element in m_buttons order whose class list contains the wanted name.
          for(WebElement element : m_buttons) {
            ArrayList<String> classes = getElementClasses(element);
            if (classes.contains(button.toString())) {
              buttonElement[0] = element;
              break;
            }
          }
        } catch (StaleElementReferenceException e) {
          // This can fail when the toolbar has been updated while we are running.
          // It's OK if this fails the first time around, because the retry will look
          // for the new element.
          return false;
        }
        // Keeps waiting until a button matches; if none matches before the timeout, the method
        // returns null.
        return buttonElement[0] != null;
      }
    };

    try {
      wait.until(findButtonCondition);
    } catch (TimeoutException e) {
      return null;
    }

    return buttonElement[0];
  }

  private ButtonMap webElementToButton(WebElement element) {
    ArrayList<String> classes = getElementClasses(element);
    ButtonMap button = null;
    for (String className : classes) {
      button = ButtonMap.parse(className);
      if (button != null) {
        return button;
      }
    }

    return null;
  }

  /**
   * Removes the two shared class names as substrings, then splits on single spaces. For example,
   * "tabToolbarButton tab-widget undo" becomes "  undo", which splits into two blank entries and
   * "undo"; the blank entries match no ButtonMap constant.
   */
  private ArrayList<String> getElementClasses(WebElement element) {
    return new ArrayList<>(
          Arrays.asList(element.getAttribute("class")
                .replace("tabToolbarButton", "")
                .replace("tab-widget", "")
                .split(" ")));
  }

  /**
   * Returns a fresh ContextMenu after the click and viz-load wait, without checking that a menu
   * actually opened.
   */
  public ContextMenu clickButtonWithContext(ButtonMap button) {
    clickButton(buttonToWebElement(button));
    return new ContextMenu();
  }

  protected void clickButton(ButtonMap button) {
    clickButton(buttonToWebElement(button));
  }

  /**
   * Picks the pause dropdown when it is displayed and otherwise the resume dropdown. When the
   * pause dropdown is absent, its check alone can take the full 15-second lookup wait before the
   * resume button is tried.
   */
  AutoUpdateContextMenu clickPauseResumeUpdatesButton() {
    if (this.isButtonDisplayed(ButtonMap.PAUSE_UPDATES_DROPDOWN)) {
      clickButton(ButtonMap.PAUSE_UPDATES_DROPDOWN);
    }
    else {
      clickButton(ButtonMap.RESUME_UPDATES_DROPDOWN);
    }
    //TODO: This needs to verify that an auto update menu is being displayed;
    return new AutoUpdateContextMenu();
  }

  /**
   * Every click by enum constant ends here, so each such click blocks until CommonVizContainer
   * reports that the viz has loaded.
   */
  protected void clickButton(WebElement button) {
    clickOrTap(button);
    CommonVizContainer.waitForVizToLoad();
  }
}
