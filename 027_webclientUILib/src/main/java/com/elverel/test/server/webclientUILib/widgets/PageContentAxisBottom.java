package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.Color;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
* Page content component - bottom axis.
*/
public class PageContentAxisBottom extends PageContentAxis {
/**
 * Bottom axis component locator
 */
    @FindBy(className = "tab-tvBottomAxis")
    @CacheLookup
    private WebElement m_bottomAxis;

    /**
     * Sort indicator
     */
    @TabFindBy(dataTbTestId="sort-indicator-hover")
    private WebElement m_sortIndicator;

    /**
     * Matches either the region resizer or the axis or header resizer inside the bottom
     * interaction layer; the first match is used.
     */
    @FindBy(css = ".tab-tvXBottomRegionResizer, .tab-tvBottomAxisInteraction .tab-vizAxisResizer,.tab-tvBottomAxisInteraction .tab-vizHeaderResizer")
    private WebElement m_bottomAxisResizer;
    /**
     * Initializes the elements of this widget
     */
    @Override
    public void init(){

        // Finds elements from the page root through the custom locator factory, so TabFindBy
        // fields are resolved.
        Control.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * overload of init to look up this object's elements under an enclosing element
     * @param enclosingElement element to lookup this object's elements
     */
    @Override
    public void init(WebElement enclosingElement){
        // Finds elements only under the enclosing element, using the standard Selenium factory.
        Control.initElements(new DefaultElementLocatorFactory(enclosingElement), this);
    }

    /**
     * This method returns all components labels
     * @return - String list of all label values
     */
    @Override
    public List<String> getTextElements() {
        // Header labels are appended after the tick labels, so the list keeps tick labels first.
        List<String> tickLabelsOrHeaderLabels = super.getTextElements();

        List<WebElement> headerLabelElements = getHeaderLabelElements();

        //Add the text of all header labels
        for (WebElement element:headerLabelElements) {
            tickLabelsOrHeaderLabels.add(element.getText());
        }

        return tickLabelsOrHeaderLabels;

    }

    /**
     * This method returns all header label elements for the bottom axis.
     * Note that this does not include simple axis elements (ticks and labels).
     * @return - List of all header label elements
     */
    private List<WebElement> getHeaderLabelElements() {

        return WebDriverInstance.getDriver().findElements(
                By.cssSelector(getSceneMarginSelector() + " .tab-vizHeader"));
    }

    private WebElement getHeaderLabelElementByName(List<WebElement> headerLabelElements, String headerLabelName) {

        // An empty or null list returns null, so the caller sees the same result as no match.
        if(headerLabelElements == null || headerLabelElements.size() == 0)
            return null;

        for( int idx = 0; idx < headerLabelElements.size(); idx++) {
            // The match is exact and case-sensitive, and the first match wins.
            if(headerLabelElements.get(idx).getText().equals(headerLabelName)) {
                return headerLabelElements.get(idx);
            }
        }
        return null;
    }


    /**
     * Every name is checked before any click, so one unknown name throws IllegalStateException and
     * nothing is selected.
     */
    public void selectMultipleHeaders(List<String> headerNames){
        List<WebElement> elementsToSelect = new ArrayList<>();

        for( int idx = 0; idx < headerNames.size(); idx++) {

            // Headers are found again on each pass, so an element that changed after an earlier
            // lookup is not reused.
            WebElement headerLabelElement = getHeaderLabelElementByName(getHeaderLabelElements(), headerNames.get(idx));
            if(headerLabelElement == null) {
                throw new IllegalStateException("Cannot find element \"" + headerNames.get(idx) + "\"");
            }
            elementsToSelect.add(headerLabelElement);
        }

        multipleClickWithinContentView(elementsToSelect);
    }

    /**
     * Gets the axis element selector string associated with the scene margin
     * @return String representation of analogous CSS selectors
     */
    @Override
    public String getSceneMarginSelector() {
        return ".tab-vizBottomSceneMargin";
    }

    /**
     * Sort indicator element
     * @return the sort indicator element
     */
    @Override
    public WebElement getSortIndicator(){
        return m_sortIndicator;
    }

    @Override
    protected WebElement getResizerElement() {
        return m_bottomAxisResizer;
    }

    /**
     * Getter for the WebElement from PageContentAxis
     * @return Returns the WebElement this PageComponent wraps
     */
    @Override
    public WebElement getElement() {
        return m_bottomAxis;
    }

    /**
     * Returns the Type of this PageContentComponent
     * @return Type.VIZ_AXIS_BOTTOM
     */
    @Override
    public PageContentView.Type getComponentType() {
        return PageContentView.Type.VIZ_AXIS_BOTTOM;
    }

    @Override
    public Ubertip getUbertip() {

        // Clicks at a y offset of 5 instead of using the default click position.
        click(null, 5);
        Ubertip ubertip = new Ubertip();
        return ubertip.waitForUbertipDisplayed();
    }

    @Override
    public List<WebElement> getRuntimeLabelElements() {

        return WebDriverInstance.getDriver().findElements(
                By.cssSelector(".tab-vizBottomSceneMargin .tab-vizHeaderWrapper"));

    }

    public List<String[]> getAxisTicks() {
        // Searches only under the bottom axis element, so ticks from other axes are not
        // returned.
        List<WebElement> lineElements = getElement().findElements(
                By.cssSelector(".tab-vizAxisTick line"));

        List<String[]> axisTicks = new ArrayList<>();
        for (WebElement tick : lineElements) {
            // Each entry is {stroke color as hex, stroke-width CSS string}.
            axisTicks.add(new String[] {Color.fromString(tick.getCssValue("stroke")).asHex(),
                tick.getCssValue("stroke-width")});
        }
        return axisTicks;
    }
}
