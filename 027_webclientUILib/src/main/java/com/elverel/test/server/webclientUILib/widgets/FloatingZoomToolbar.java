package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.BrowserType;
import com.elverel.test.server.vizportalUILib.utils.BrowserUtils;
import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents the Tableau Floating Zoom Toolbar Page Object
 *
 */
public class FloatingZoomToolbar extends VizportalPageObjectBase {

    @FindBy(css=".FloatingZoomToolbar")
    private WebElement m_floatingZoomToolbar;

    @FindBy(css=".buttonLayerControl")
    private WebElement m_buttonLayerControl;

    @FindBy(css=".buttonZoomIn")
    private WebElement m_buttonZoomIn;

    @FindBy(css=".buttonZoomOut")
    private WebElement m_buttonZoomOut;

    @FindBy(css=".buttonZoomHome")
    private WebElement m_buttonZoomHome;

    @FindBy(className="buttonFlyOut")
    private WebElement m_buttonFlyOut;

    @FindBy(className="buttonZoomArea")
    private WebElement m_buttonZoomArea;

    @FindBy(className="buttonRectSelect")
    private WebElement m_buttonRectSelect;

    @FindBy(className="buttonRadialSelect")
    private WebElement m_buttonRadialSelect;

    @FindBy(className="buttonLassoSelect")
    private WebElement m_buttonLassoSelect;

    @FindBy(css="span[class='tab-widget buttonPan fztButton']")
    private WebElement m_buttonPan;

    private boolean m_initialized = false;

    private PageContentView m_pageContentView;

    /**
     * Creates a FloatingZoomToolbar whose elements are looked up through the current driver.
     */
    public FloatingZoomToolbar() {
        PageFactory.initElements(getDriver(), this);
    }

    /**
     * Binds the fields to lookups scoped under the given worksheet element, so each button
     * resolves within that worksheet rather than the whole page.
     */
    public FloatingZoomToolbar(WebElement worksheet) {
    	PageFactory.initElements(new DefaultElementLocatorFactory(worksheet), this);
    }

    /**
     * Initialize a given FloatingZoomToolbar
     *
     * @return
     *   The FloatingZoomToolbar
     **/
    public FloatingZoomToolbar init() {
    	// Creates a fresh PageContentView; a view built earlier is replaced by this one.
    	m_pageContentView = new PageContentView();
        m_initialized = true;
    	return init(m_pageContentView);
    }

    /**
     * Initialize a given FloatingZoomToolbar
     *
     * @param pageContentView
     * @return
     *            The FloatingZoomToolbar
     **/
    public FloatingZoomToolbar init(PageContentView pageContentView) {

    	// Hovering over the viz first makes the toolbar show, so the fly-out check below can see
    	// it.
    	VizContainer vizContainer = pageContentView.getVizContainer();
    	vizContainer.hoverWithinContentView(getPointForHover(pageContentView));

        // A displayed fly-out button means the toolbar is expanded; clicking it retracts it so
        // later clicks start from the collapsed state.
        if(isElementDisplayed(m_buttonFlyOut)) {
            // Retract the floating zoom toolbar if it's expanded
                    waitToBeClickable(m_buttonFlyOut);
                    m_buttonFlyOut.click();
                }

        // On mobile, a tap at the content view origin follows the hover, since hover alone does
        // not settle the toolbar there.
        if(WebDriverInstance.isPlatformMobile()) {
            vizContainer.clickWithinContentView(0,0);
        }

        // Marks the toolbar ready so the lazy init in the button helpers runs only once.
        m_initialized = true;
        m_pageContentView = pageContentView;
        return this;
    }
    
    /**
     * Gets a point for hovering over the contentView
     * 
     * @param pageContentView
     * 				associated PageContentView object
     * @return Point
     * 				point for hovering over the contentView
     */
    private Point getPointForHover(PageContentView pageContentView){
	    VizRegionContainer vizRegionContainer = pageContentView.getVizRegionContainer();
	    
	    int containerX = vizRegionContainer.getX();
	    final int offset = 50;
	    
	    if (BrowserUtils.isIE() && containerX < 0){
	    	return new Point(Math.abs(containerX) + offset, offset);
	    } else {
	    	return new Point(offset, offset);
	    }
	    
    }

    /**
     * Does a FloatingZoomToolbar have a LayerControlWidget button?
     *
     * @return
     */
    public boolean doesLayerControlWidgetButtonExist() {
        List<WebElement> buttonLayerControl = m_floatingZoomToolbar.findElements(By.cssSelector(".buttonLayerControl"));
        return buttonLayerControl.size()==1;
    }

    /**
     * Does a FloatingZoomToolbar have a zoom home button?
     *
     * @return
     */
    public boolean doesZoomHomeButtonExist() {
        List<WebElement> buttonZoomHome = m_floatingZoomToolbar.findElements(By.cssSelector(".buttonZoomHome"));
        return buttonZoomHome.size()==1;
    }

    /**
     * Does a FloatingZoomToolbar have a zoom in button?
     *
     * @return
     */
    public boolean doesZoomInButtonExist() {
        List<WebElement> buttonZoomIn = m_floatingZoomToolbar.findElements(By.cssSelector(".buttonZoomIn"));
        return buttonZoomIn.size()==1;
    }

    /**
     * Does a FloatingZoomToolbar have a zoom out button?
     *
     * @return
     */
    public boolean doesZoomOutButtonExist() {
        List<WebElement> buttonZoomOut = m_floatingZoomToolbar.findElements(By.cssSelector(".buttonZoomOut"));
        return buttonZoomOut.size()==1;
    }

    /**
     * Does the floatingzoom toolbar have a pan button
     * @return
     */
    public boolean doesPanButtonExist() {
        List<WebElement> buttonPan = m_floatingZoomToolbar.findElements(By.cssSelector(".buttonPan"));
        return buttonPan.size()==1;
    }

    /**
     * Wait some time for the map selection button set to become available.
     * @return boolean
     */
    public boolean areMapControlsAvailable (){
    	try {
        	WebDriverWait wait = new WebDriverWait(getDriver(), 3);
        	wait.until( d -> { return  (m_buttonLassoSelect.isDisplayed() && m_buttonRectSelect.isDisplayed() && m_buttonRadialSelect.isDisplayed());
                               });
        } catch (NoSuchElementException | TimeoutException e1) {
            return false;
        }
    	return true;
    }

    /**
     * Check if the toolbar is visible
     *
     * @return
     * If the toolbar is visible, true; otherwise false
     */
    public boolean isVisible() {
        try {
            return (!m_floatingZoomToolbar.findElements(By.className("zoomControlButtonContainer")).isEmpty());
        } catch (NoSuchElementException e) {
            return false;
        }
    }

    /**
     * Waits for the clear glass overlay to go first, then polls every 20 ms for up to 5 seconds.
     * Stale references are ignored so a re-rendered button is retried, not failed.
     */
    private void waitToBeClickable(WebElement element) {
        CommonVizContainer.waitForClearGlassToDisappear();

        FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver())
                                            .withTimeout(Duration.ofSeconds(5))
                                            .pollingEvery(Duration.ofMillis(20))
                                            .ignoring(StaleElementReferenceException.class);
        wait.until(ExpectedConditions.elementToBeClickable(element));
    }

    /**
     * Get the top left X coordinate of the floating zoom toolbar
     *
     * @return
     */
    public int getX() {
        return m_floatingZoomToolbar.getLocation().getX();
    }

    /**
     * Get the top left Y coordinate of the floating zoom toolbar
     *
     * @return
     */
    public int getY() {
        return m_floatingZoomToolbar.getLocation().getY();
    }

    /**
     * Click the layer control widget button
     *
     * @return
     */
    public LayerControlWidgetDialog clickOpenLayerControlWidgetDialog() {
        // Any button action on an uninitialized toolbar runs the default init first, so the
        // toolbar has been hovered into view.
        if(!m_initialized)
    		init();
        waitToBeClickable(m_buttonLayerControl);
        m_buttonLayerControl.click();
        LayerControlWidgetDialog lcwDialog = new LayerControlWidgetDialog();
        lcwDialog.waitForDialogToAppear(10);
        return lcwDialog;
    }

    /**
     * Zoom in
     *
     * @return
     */
    public FloatingZoomToolbar zoomIn() {
        if (!m_initialized)
            init();
        waitToBeClickable(m_buttonZoomIn);
        m_buttonZoomIn.click();
        return this;
    }

    /**
     * Zoom out
     *
     * @return
     */
    public FloatingZoomToolbar zoomOut() {
        if (!m_initialized)
            init();
        waitToBeClickable(m_buttonZoomOut);
        m_buttonZoomOut.click();
        return this;
    }

    /**
     * Zoom to home
     *
     * @return
     */
    public FloatingZoomToolbar zoomHome() {
        if (!m_initialized)
            init();
        waitToBeClickable(m_buttonZoomHome);
        m_buttonZoomHome.click();
        return this;
    }

    /**
     * Get the page content view object associated with the floating zoom toolbar
     *
     * @return
     */
    public PageContentView getPageContentView() {
        if (!m_initialized)
            init();
        return m_pageContentView;
    }

    /**
     * Encapsulates Selection tool interactions and abstracts away the details of dealing with Viz control
     * flyouts.
     */
    public abstract class SelectionTool {
        protected WebElement m_button;
        protected String m_shortcut;

        public SelectionTool(WebElement button) {
            m_button = button;
        }

        public SelectionTool(WebElement button, String shortcut) {
            m_button = button;
            m_shortcut = shortcut;
        }

        /**
         * Hovers over the fly-out button so the tool buttons become visible, then selects by
         * shortcut key or by click. Throws RuntimeException if the tool is still not selected
         * afterwards.
         */
        private void select(SelectionMethod method, WebElement button, String shortcut) {
            if (this.isSelected()) return;

            // make sure the flyout button is visible
            WebDriver driver = getDriver();
            Actions actions = new Actions(driver);
            actions.moveToElement(m_buttonFlyOut).perform();

            // wait for the button to show.
            WebDriverWait wait = new WebDriverWait(driver, 3);
            wait.until(ExpectedConditions.visibilityOf(button));

            // finally click on it...
            if (method == SelectionMethod.BY_KEY){
            	// On local IE the keys are sent to the button element itself.
            	boolean isLocalIE = (VizportalUILibConfig.getInstance().getBrowserType() ==
            			         BrowserType.Local_Ie);
            	actions = new Actions(driver);
            	// Local IE gets the keys sent to the button element; other browsers send them to
            	// the focused page.
            	if (isLocalIE){
            		actions.sendKeys(button, shortcut).perform();
            	} else {
            		actions.sendKeys(shortcut).perform();
            	}
            } else { //method = SelectionMethod.BY_UI
                    waitToBeClickable(button);
                    button.click();
            }
            if (!this.isSelected()) {
                throw new RuntimeException(String.format("The tool:[%s] is not selected.", this.getClass().getName()));
            }
        }


        public abstract SelectionTool select(SelectionMethod method);
        public abstract SelectionTool select();

        /**
         * Given the DOM, is this tool currently selected?
         * @return
         */
        public boolean isSelected(){
            WebDriverWait wait = new WebDriverWait(getDriver(), 3);
                try {
                    return (boolean)(wait.until( new ExpectedCondition<Boolean>(){

                        @Override
                        public Boolean apply(WebDriver driver) {
                            String className = m_button.getAttribute("Class").toLowerCase();
                            return className.endsWith("selected");
                        }

                    }));
                } catch (Exception e) {
                    return false;
                }
        }

        /**
         * Draw returns control away from the page and into the current selection tool
         *
         * @param x The x position within the viz to start from.
         * @param y The y position within the viz to start from.
         * @param offsetX The x offset to draw to, relative to the viz.
         * @param offsetY The y offset to draw to, relative to the viz.
         * @return
         */
        public SelectionTool draw(int x, int y, int offsetX, int offsetY) {
            WebElement vizContainer = getPageContentView().getVizContainer().getElement();
            Actions actions = new Actions(getDriver());
            actions.moveToElement(vizContainer, x, y).perform();
            drawAndHold(x, y, offsetX, offsetY);
            return release();
        }
        /**
         * Draw returns control away from the page and into the current selection tool
         *
         * @param offsetX The x offset to draw to, relative to the viz.
         * @param offsetY The y offset to draw to, relative to the viz.
         * @return
         */
        public SelectionTool draw(int offsetX, int offsetY) {
            drawAndHold(offsetX, offsetY);
            Actions actions = new Actions(getDriver());
            actions.release().perform();
            return this;
        }

        /**
         * drawAndHold returns control away from the page and into the current selection tool
         * NB: It leaves the mouse selections in place.
         *
         * @param xOffset offset to draw to, relative to the viz.
         * @param yOffset offset to draw to, relative to the viz.
         * @return
         */
        public SelectionTool drawAndHold(int xOffset, int yOffset) {
            return drawAndHold(0, 0, xOffset , yOffset);
        }
        /**
         * drawAndHold returns control away from the page and into the current selection tool
         *
         * @param xStart The starting x offset of the draw
         * @param yStart The starting y offset of the draw
         * @param xEnd The x offset to draw to
         * @param yEnd The y offset to draw to
         * @return
         */
        public SelectionTool drawAndHold(int xStart, int yStart, int xEnd, int yEnd) {
            WebElement pageContentViewViz = getPageContentView().getVizContainer().getElement();

            Actions actions = new Actions(getDriver());
            // Both points are shifted by 1 px, so a start of (0, 0) presses just inside the viz
            // element rather than on its corner.
            actions.moveToElement(pageContentViewViz, xStart+1, yStart+1).clickAndHold();
                actions.moveToElement(pageContentViewViz, xEnd+1, yEnd+1).perform();

            return this;
        }

        /**
         * release the previously captured mouse drawAndHold
         */
        public SelectionTool release() {
            Actions actions = new Actions(getDriver());
            actions.release().perform();
            return this;
        }
    }

    public class ZoomArea extends SelectionTool {

        public ZoomArea(WebElement button, String shortcut) {
            super(button, shortcut);
        }

        @Override
        public ZoomArea select(SelectionMethod method) {
            super.select(method, m_button, m_shortcut);
            return this;
        }

        @Override
        public ZoomArea select() {
        	return select(SelectionMethod.BY_UI);
        }
    }
    /**
     * Zoom area and pan have empty shortcuts, so BY_KEY sends no keys for them and select then
     * throws, because the tool never becomes selected.
     */
    public SelectionTool zoomArea() {
        return new ZoomArea(m_buttonZoomArea, "");
    }

    public class Pan extends SelectionTool {

        public Pan(WebElement button, String shortcut) {
            super(button, shortcut);
        }

        @Override
        public Pan select(SelectionMethod method) {
            super.select(method, m_button, m_shortcut);
            return this;
        }

        @Override
        public Pan select() {
        	return select(SelectionMethod.BY_UI);
        }
    }
    public SelectionTool pan() {
        return new Pan(m_buttonPan, "");
    }

    public class RectSelectionTool extends SelectionTool {

        public RectSelectionTool(WebElement button, String shortcut) {
            super(button, shortcut);
        }

        /**
         * Select the rect selection tool
         *
         * @return
         */
        @Override
        public RectSelectionTool select(SelectionMethod method) {
            super.select(method, m_button, m_shortcut);
            return this;
        }

        @Override
        public RectSelectionTool select() {
        	return select(SelectionMethod.BY_UI);
        }
    }

    /**
     * Rect select
     * @return
     */
    public RectSelectionTool rectSelect() {
    	// BY_KEY selection sends "a" for this tool.
    	return new RectSelectionTool(m_buttonRectSelect, "a");
    }

    public class RadialSelectionTool extends SelectionTool {

        public RadialSelectionTool(WebElement button, String shortcut) {
            super(button, shortcut);
        }

        /**
         * Select the radial selection tool
         *
         * @return
         */
        @Override
        public RadialSelectionTool select(SelectionMethod method) {
            super.select(method, m_button, m_shortcut);
            return this;
        }

        @Override
        public RadialSelectionTool select() {
        	return select(SelectionMethod.BY_UI);
        }
    }

    /**
     * Radial Select
     * @return
     */
    public RadialSelectionTool radialSelect() {
        // BY_KEY selection sends "s" for this tool.
        return new RadialSelectionTool(m_buttonRadialSelect, "s");
    }

    public class LassoSelectionTool extends SelectionTool {

        public LassoSelectionTool(WebElement button, String shortcut) {
            super(button, shortcut);
        }

        /**
         * Lasso select
         *
         * @return
         */
        @Override
        public LassoSelectionTool select(SelectionMethod method) {
            super.select(method, m_button, m_shortcut);
            return this;
        }

        @Override
        public LassoSelectionTool select() {
            return select(SelectionMethod.BY_UI);
        }
    }

    public LassoSelectionTool lassoSelect() {
    	// BY_KEY selection sends "d" for this tool.
    	return new LassoSelectionTool(m_buttonLassoSelect, "d");
    }

    public enum SelectionMethod {BY_UI, BY_KEY}

}
