/*
 * Page object for one worksheet view, built from the worksheet's root element. It routes clicks,
 * hovers and keystrokes at pixel offsets through the PageContentView and its viz container. Each
 * annotation helper pairs an input action with a short WebDriverWait on the annotation chrome list
 * from the viz region container. It returns once the chrome of the expected type shows, or a
 * TimeoutException is thrown. The map scale, map search and map objects are created once in the
 * constructor and shared, while the floating zoom toolbar is rebuilt on each request.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.AnnotationsCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import java.awt.Color;
import java.util.List;

import org.apache.log4j.Logger;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.ui.WebDriverWait;

public class Worksheet extends VizportalPageObjectBase {

    // A reference to the DistanceReadout in this viz
    @FindBy(className = "tabDistanceReadout")
    @CacheLookup
    private WebElement m_distanceReadout;

    // Containers
    private WebElement m_worksheetElement;

    // Page content elements
    private PageContentView m_pageContentView;
    private MapScale m_mapScaleWidget;
    private MapSearch m_mapSearchWidget;
    private Map m_map;

    public Worksheet(WebElement worksheetElement) {
        // initElements runs first because its default decorator also proxies undecorated
        // WebElement fields; assigning m_worksheetElement afterwards replaces that proxy with the
        // element passed in. The distance readout is searched across the whole page through the
        // driver, not inside this worksheet, and @CacheLookup keeps the first match.
        PageFactory.initElements(getDriver(), this);
        m_worksheetElement = worksheetElement;
        m_pageContentView = new PageContentView(worksheetElement);
        m_mapScaleWidget = new MapScale(m_worksheetElement);
        m_mapSearchWidget = new MapSearch(m_worksheetElement);
        m_map = new Map(this);
    }

    public PageContentView getPageContentView() {
        return m_pageContentView;
    }

    public FloatingZoomToolbar getFloatingZoomToolbar() {
        // A new toolbar is built and initialised against the page content view on every call, so
        // callers do not share toolbar state.
        return new FloatingZoomToolbar(m_worksheetElement).init(m_pageContentView);
    }

    public MapScale getMapScale() {
        return m_mapScaleWidget;
    }

    public MapSearch getMapSearchWidget() {
        return m_mapSearchWidget;
    }

    public String getDistanceReadout() {
        if (null != m_distanceReadout) {
            return m_distanceReadout.getText();
        } else {
            return null;
        }
    }

    public WebElement getElement() {
        return m_worksheetElement;
    }

    public Map getMap() {
        return m_map;
    }

    public void activate() {
        m_worksheetElement.click();
    }

    public String getTitle() {
        // The text comes from the title zone's toString rather than a getText call.
        return getPageContentView().getPageContentTitle().toString();
    }

    public String getCaption() {
        return getPageContentView().getPageContentCaption().toString();
    }

    public String getTitleFormatting(TextZone.TextFormattingType formattingType) {
        return getPageContentView().getPageContentTitle().getFormatting(formattingType);
    }

    public Worksheet clickOnTitle() {
        getPageContentView().getPageContentTitle().clickOnTitle();
        return this;
    }

    public Worksheet rightClickOnTitle() {
        getPageContentView().getPageContentTitle().rightClickOnTitle();
        return this;
    }

    public Worksheet doubleClickOnTitle() {
        getPageContentView().getPageContentTitle().doubleClickOnTitle();
        return this;
    }

    public Worksheet clickOnTitleMenu() {
        getPageContentView().getPageContentTitle().clickOnTitleMenu();
        return this;
    }

    public ContextMenu clickOnCaptionMenu() {
        return getPageContentView().getPageContentCaption().clickOnCaptionMenu();
    }

    public AnnotationChrome selectAnnotation(int x, int y) {
        clickOnViz(x, y);
        final List<AnnotationChrome> annotationChromes = getAnnotationChromes();
        // The wait polls for at most one second and throws TimeoutException if no displayed
        // selection chrome appears. Only the first chrome in the list is checked, so a different
        // chrome type at index 0 keeps the wait failing.
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        wait.until(d -> {
            if (annotationChromes.size() == 0) {
                return false;
            } else {
                AnnotationChrome chrome = annotationChromes.get(0);
                return chrome.isDisplayed()
                        && chrome.getType() == AnnotationChrome.AnnotationChromeType.SELECTION_CHROME;
            }
        });

        return annotationChromes.get(0);
    }

    public AnnotationPointTarget selectAnnotationTarget(int x, int y) {
        clickOnViz(x, y);
        final AnnotationPointTarget annotationTarget = getAnnotationPointTarget();
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        wait.until(d -> {
            return annotationTarget.isElementDisplayed();
        });
        return annotationTarget;
    }

    public VizContextMenu openContextMenu(int x, int y) {
        rightClickOnViz(x, y);
        VizContextMenu menu = new VizContextMenu();

        // Context menus get five seconds to show, longer than the one-second annotation waits.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(d ->  {
            return menu.isElementDisplayed();
        });
        return menu;
    }

    public RichTextEditingDialog editAnnotation(int x, int y) {
        doubleClickOnViz(x, y);
        RichTextEditingDialog meteDialog = new RichTextEditingDialog();
        meteDialog.waitForDialogToAppear();
        return meteDialog;

    }

    /**
     * Hovers at the offset, then waits the same way as selectAnnotation but for a HOVER_CHROME.
     */
    public AnnotationChrome hoverOnAnnotation(int x, int y) {
        hoverMouseOnViz(x, y);
        return getAnnotationHoverChrome();
    }

    public AnnotationChrome hoverOnAnnotation(Color rgb, Image vizImage) {
        vizImage.hoverOnColor(rgb);
        return getAnnotationHoverChrome();
    }

    public Worksheet deleteAnnotation() {
        Actions actions = new Actions(getDriver());

        // The DELETE key goes to the tab-tvView element, and the call returns only after the
        // removeAnnotation command has been seen. The chrome count check and viz load wait below
        // then confirm the result on screen.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> sendKeysToViz(Keys.DELETE),
                AnnotationsCommands.removeAnnotation);

        final List<AnnotationChrome> annotationChromes = getAnnotationChromes();
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        wait.until(d -> {
            return annotationChromes.size() == 0;
        });

        CommonVizContainer.waitForVizToLoad();

        return this;
    }

    public List<AnnotationChrome> getAnnotationChromes() {
        return getPageContentView().getVizRegionContainer().getAnnotationChromes();
    }

    public List<AnnotationChrome> waitForAnnotationChromes(int num) {
        final List<AnnotationChrome> annotationChromes = getAnnotationChromes();
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(d -> {
            // The count must match exactly: asking for 2 while 3 chromes are present times out
            // after five seconds, just as asking for 1 would.
            return annotationChromes.size() == num;
        });
        return annotationChromes;
    }

    public AnnotationPointTarget getAnnotationPointTarget() {
        return getPageContentView().getVizRegionContainer().getAnnotationPointTarget();
    }

    public Worksheet clickOnViz(int x, int y) {
        getPageContentView().getVizContainer().clickWithinContentView(x, y);
        return this;
    }

    public Worksheet rightClickOnViz(int x, int y) {
        getPageContentView().getVizContainer().rightClickWithinContentView(x, y);
        return this;
    }

    public Worksheet doubleClickOnViz(int x, int y) {
        getPageContentView().getVizContainer().doubleClickOnOffset(x, y);
        return this;
    }

    public Worksheet hoverMouseOnViz(int x, int y) {
        getPageContentView().getVizContainer().hoverWithinContentView(x, y);
        return this;
    }

    public Worksheet sendKeysToViz(CharSequence keysToSend) {
        // Keys go to the first tab-tvView element inside this worksheet, which is looked up again
        // on each call.
        getElement().findElement(By.className("tab-tvView")).sendKeys(keysToSend);
        return this;
    }

    // Waits until the first annotation chrome is a visible hover chrome and returns it
    private AnnotationChrome getAnnotationHoverChrome() {
        WebDriverWait wait = new WebDriverWait(getDriver(), 1);
        List<AnnotationChrome> annotationChromes = getAnnotationChromes();
        // A logger is created per call and writes one line per poll, tracing why the hover wait is
        // still failing.
        Logger sLogger = Logger.getLogger(Worksheet.class);
        wait.until(d -> {
            if (annotationChromes.size() == 0) {
                sLogger.info("Annotation Chromes where size of 0");
                return false;
            } else {
                AnnotationChrome chrome = annotationChromes.get(0);
                boolean isHoverChrome = annotationChromes.get(0).isDisplayed()
                        && chrome.getType() == AnnotationChrome.AnnotationChromeType.HOVER_CHROME;
                sLogger.info(String.format("Is the first hover chrome visible: %s", isHoverChrome ? "Yes" : "No"));
                return isHoverChrome;
            }

        });
        // After the wait succeeds, the chrome list is fetched again and its first entry returned,
        // so the result is index 0 of a new lookup, not the object checked in the loop.
        return getAnnotationChromes().get(0);
    }

}
