/*
 * Page object for the story flipboard area. Its elements are looked up only inside the zone
 * element passed to the constructor. It reads the title and subtitle shown when the flipboard is
 * empty, and returns "" if either is absent. It also collects the tb-test-id values of the tagged
 * divs on the dashboard. Every wait uses one shared 10-second WebDriverWait.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Story Flipboard Pane Page Object
 */
public class StoryFlipboard extends VizportalPageObjectBase {

    @FindBy(className = "tab-dashboard")
    WebElement m_dashboard;

    @FindBy(className = "tabEmptyFlipboardTitle")
    WebElement m_emptyFlipboardMessage;

    @FindBy(className = "tabEmptyFlipboardSubtitle")
    WebElement m_emptyFlipboardSubMessage;

    public static final String EMPTY_FLIPBOARD_MESSAGE = "Double-click from the list on the left";
    public static final String EMPTY_FLIPBOARD_SUB_MESSAGE = "To add a sheet here";
    /**
     * Used both as the CSS attribute to match and as the attribute to read.
     */
    public static final String UNIQUE_WS_ID = "tb-test-id";
    /**
     * Formatted with UNIQUE_WS_ID to give "div[tb-test-id]". This matches any div that has the
     * attribute, whatever its value.
     */
    private static final String ATTRIBUTE_CSS_SELECTOR = "div[%s]";
    private WebDriverWait m_wait;

    /**
     * Constructor
     */
    protected StoryFlipboard(WebElement flipboardZone) {
        // A DefaultElementLocatorFactory scoped to flipboardZone resolves the @FindBy fields
        // against that element, not the whole page.
        PageFactory.initElements(new DefaultElementLocatorFactory(flipboardZone), this);
        m_wait = new WebDriverWait(getDriver(), 10);
    }

    /**
     * Gets the text from the flipboard pane when it's empty
     */
    public String getEmptyFlipboardMessage() {
        return getText(m_emptyFlipboardMessage);
    }

    /**
     * Gets the sub text from the flipboard pane when it's empty
     */
    public String getEmptyFlipboardSubMessage() {
        return getText(m_emptyFlipboardSubMessage);
    }

    /**
     * Gets all open worksheets tiled view's flipboard test id
     * @return list of names of the tiledviewers
     */
    public List<String> getFlipboardViewerWorksheetList()  {
        // Waits up to 10 seconds for the dashboard. If it stays hidden, a TimeoutException reaches
        // the caller.
        m_wait.until(ExpectedConditions.visibilityOf(m_dashboard));
        String testIdCssSelector = String.format(ATTRIBUTE_CSS_SELECTOR, UNIQUE_WS_ID);
        List<String> testIdList = new ArrayList<> ();
        List<WebElement> tiledViewerList = m_dashboard.findElements(By.cssSelector(testIdCssSelector));
        for (WebElement element: tiledViewerList) {
            // Values are added in the order findElements returns the elements.
            testIdList.add(element.getAttribute(UNIQUE_WS_ID));
        }
        return testIdList;
    }

     /**
      * Shared by both empty-message getters. It returns "" when the element doesn't appear in time
      * or can't be found. A missing message and an empty one therefore look the same to callers.
      */
     private String getText(WebElement emptyFlipboardMessage) {
        try {
            m_wait.until(ExpectedConditions.visibilityOf(emptyFlipboardMessage));
            return emptyFlipboardMessage.getText();
        } catch (TimeoutException | NoSuchElementException e){
            m_logger.info(e.getMessage());
            return "";
        }
    }

}
