package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.ImageCompareLib.Comparer.IWidgetsImageComparer;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.VizPortalUIUtils;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.VisualPresModelExt;
import com.elverel.test.shared.webuilib.components.NoDecorate;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Page content axis.
 */
public abstract class PageContentAxis extends PageContentViewComponent implements IWidgetsImageComparer {

    /**
     * Page content resizer
     */
    @NoDecorate
    private PageContentResizer m_resizer = null;

    /**
     * 30-second wait, used for dialogs that can be slow to appear.
     */
    private WebDriverWait m_veryLongWait = new WebDriverWait(getDriver(), 30);

    /**
     * Get resizer element
     * @return resizerElement
     */
    protected abstract WebElement getResizerElement();

    protected abstract List<WebElement> getRuntimeLabelElements();

    /**
     * This method returns all components tick or header labels for axes
     * @return - String list of all label values
     */
    public List<String> getTextElements() {
        ArrayList<String> labels = new ArrayList<>();
        // Collects only tick labels inside this axis's scene margin; returns an empty list when
        // there are none.
        List<WebElement> elements = WebDriverInstance.getDriver().findElements(By.cssSelector(getSceneMarginSelector() + " .tab-vizAxisTickLabelContent"));
        for (WebElement element:elements) {
            labels.add(element.getText());
        }
        return labels;
    }

    public abstract String getSceneMarginSelector();

    /**
     * This method returns the header text if the header is keyboard focused and null otherwise
     * @return - The text of the header if the axis has keyboard focus else null
     */
    public String getKeyboardFocusedHeaderText() {
        // Returns null unless the focused element is a header wrapper.
        if (!getActiveElementClassname().contains("tab-vizHeaderWrapper")) {
            return null;
        }

        WebElement header = getActiveElement().findElement(By.cssSelector(".tab-vizHeader"));
        // findElement throws when nothing matches rather than returning null, so this branch is
        // never taken.
        if (header == null) {
            return null;
        }

        return header.getText();
    }

    /**
     * This method returns true if the keyboard focus is on the scene margin.
     * @return True if the keyboard focus is on the scene margin; False otherwise
     */
    public boolean isKeyboardFocusOnSceneMargin() {
        // Check keyboard focus on the scene margin by looking for an element that has the
        // keyboard focus border applied to it
        WebElement focusBoxElement = WebDriverInstance.getDriver()
                .findElement(By.cssSelector(getSceneMarginSelector() + "-focusbox"));
        // findElement throws when the focus box is missing, so the null check never applies.
        if (focusBoxElement == null || !isFocusOn(focusBoxElement)) {
            return false;
        }

        return true;
    }

    public String getAxisTitle() {
        List<WebElement> axisTitleElements = WebDriverInstance.getDriver()
                .findElements(By.cssSelector(getSceneMarginSelector() + " .tab-axisTitleContainer"));
        // An axis without a title returns an empty string instead of null.
        if (axisTitleElements.size() > 0) {
            return axisTitleElements.get(0).getText();
        }

        return "";
    }

    /**
     * 	Clicking on an axis.
     * @return Page object of the clicked axis.
     */
    public PageContentAxis click() {

        // Null offsets are passed straight on to clickOnElement.
        return click(null, null);
    }

    /**
     * 	Clicking on an axis.
     * @param xOffset, offset to click in the x axis
     * @param yOffset, offset to click in the y axis
     * @return Page object of the clicked axis.
     */
    public PageContentAxis click(Integer xOffset, Integer yOffset) {

        clickOnElement(getElement(), xOffset, yOffset);
        return this;
    }

    /**
     * 	Showing the ubertip of an axis.
     * @return Ubertip page object.
     */
    public Ubertip getUbertip() {

        click();
        Ubertip ubertip = new Ubertip();
        return ubertip.waitForUbertipDisplayed();
    }

    /**
     * Gets the width of the page content axis
     * @return The Height of the bottom and top axes, or the width of the left and right axes
     */
    @Override
    public int getWidth(){
        PageContentView.Type axisType = getComponentType();

        // For horizontal axes the thickness is the height, so the name "width" means size across
        // the axis.
        if (axisType == PageContentView.Type.VIZ_AXIS_TOP || axisType == PageContentView.Type.VIZ_AXIS_BOTTOM) {
            return getElement().getSize().getHeight();
        }

        return getElement().getSize().getWidth();
    }

    /**
     * 	Showing the edit axis dialog of an axis.
     * @return Edit axis dialog object.
     */
    public EditAxisWebClientDialog showEditAxisDialog() {

        doubleClick();
        EditAxisWebClientDialog editAxisDialog = PageObjectUtilities.
                getPlatformSpecificWidget(EditAxisWebClientDialog.class);

        m_veryLongWait.until(ExpectedConditions.visibilityOf(editAxisDialog));

        return editAxisDialog;
    }

    /**
     * 	Returns the axis location using the getLocation method.
     * @return int, the return for the axis location.
     */
    public int getLocation() {

        PageContentView.Type axisType = getComponentType();

        // Left and right axes are placed by x, top and bottom axes by y.
        if(axisType.equals(PageContentView.Type.VIZ_AXIS_LEFT) || axisType.equals(PageContentView.Type.VIZ_AXIS_RIGHT)) {
            return getElement().getLocation().getX();
        }else {
            return getElement().getLocation().getY();
        }
    }

    /**
     * 	Returns the number of pixels left for resize depending on the PageContentAxis type
     * @param actionType: The type of resize action.
     * @return number of pixels left for resize, depending on the PageComponent type.
     */
    public int getPixelsLeftForResize(PageContentResizer.ResizeAction actionType) {
        // The resizer is created lazily because the resizer element is only available once the
        // subclass has set up its fields.
        if (m_resizer == null) {
            m_resizer = new PageContentResizer(getResizerElement());
        }

        PageContentView.Type axisType = getComponentType();

        WebElement draggable = m_resizer.getDraggableElement();
        // The body size bounds the space in which the draggable handle can move.
        WebElement document = getDriver().findElement(By.tagName("body"));

        int spaceAvailable = 0;

        switch(axisType) {
            // For a left axis, BIGGER moves the handle right; the space in that case is its x,
            // otherwise the body width minus x. Example: x=200 on a 1000px body gives 200 for
            // BIGGER and 800 for the other action.
            case VIZ_AXIS_LEFT:
                if (actionType.equals(PageContentResizer.ResizeAction.BIGGER)) {
                    spaceAvailable = draggable.getLocation().getX();
                } else {
                    spaceAvailable = document.getSize().getWidth()
                            - draggable.getLocation().getX();
                }
                break;

            // Mirror of the left axis: BIGGER uses the body width minus x.
            case VIZ_AXIS_RIGHT:
                if (actionType.equals(PageContentResizer.ResizeAction.BIGGER)) {
                    spaceAvailable= document.getSize().getWidth()
                            - draggable.getLocation().getX();
                } else {
                    spaceAvailable = draggable.getLocation().getX();
                }
                break;

            // Top axis works like left, using y and the body height.
            case VIZ_AXIS_TOP:
                if (actionType.equals(PageContentResizer.ResizeAction.BIGGER)) {
                    spaceAvailable = draggable.getLocation().getY();
                } else {
                    spaceAvailable = document.getSize().getHeight()
                            - draggable.getLocation().getY();
                }
                break;

            // Bottom axis works like right, using y and the body height.
            case VIZ_AXIS_BOTTOM:
                if (actionType.equals(PageContentResizer.ResizeAction.BIGGER)) {
                    spaceAvailable = document.getSize().getHeight()
                            - draggable.getLocation().getY();
                } else {
                    spaceAvailable = draggable.getLocation().getY();
                }
                break;
            // Any other component type reports 0 space available.
            default: break;
        }

        m_logger.info(String.format("Space available for %s if dragging to make the area "
                + "%s: %d", axisType, actionType, spaceAvailable));
        return spaceAvailable;
    }

    @Override
    public WebElement getImageComparisonElement() {
        return getElement();
    }

    /**
     * Waits for a node to be selected in the pres model.
     */
    public void waitForNodeToBeSelectedInPresModel() {
        // Requires exactly one selected node; zero nodes or several nodes keep the wait going for
        // up to 5 seconds.
        ExpectedCondition<Boolean> condition = driver -> (new VisualPresModelExt().getSelectedNodes().length == 1);
        VizPortalUIUtils.getWebDriverFluentWait(5L).until(condition);
    }

    /**
     * Waits for a node in the active dashboard zone to be selected in the pres model.
     * @param timeout timeout in seconds
     */
    public void waitForNodeToBeSelectedInActiveDashboardZonePresModel(int timeout) {
        ExpectedCondition<Boolean> condition = driver -> (new VisualPresModelExt().getSelectedNodesFromActiveDashboardZone().length == 1);
        VizPortalUIUtils.getWebDriverFluentWait(timeout).until(condition);
    }

    /**
     * Waits for a node in the active dashboard zone to be selected in the pres model.
     */
    public void waitForNodeToBeSelectedInActiveDashboardZonePresModel() {
        // Uses a 5-second default timeout.
        waitForNodeToBeSelectedInActiveDashboardZonePresModel(5);
    }

    /**
     * Resize an axis
     * @param offset resize offset
     * @param actionType type of resize action
     */
    public void resizeAxis(int offset, PageContentResizer.ResizeAction actionType) {
        // The resizer is built lazily, the same way as in getPixelsLeftForResize.
        if (m_resizer == null) {
            m_resizer = new PageContentResizer(getResizerElement());
        }
        PageContentView.Type type = getComponentType();

        m_resizer.resize(offset, actionType, type);
    }
}
