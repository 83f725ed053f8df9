/*
 * Gives test code access to the parts of a rendered visualization pane in the browser and drives
 * the sort indicators shown over them. Each Type key maps, through m_components, to a component
 * class that getComponent resolves and initializes against either the whole page or one worksheet
 * element, depending on which constructor ran; the typed getters are thin casts over getComponent.
 * Sort indicators are reached two ways: getSortIndicator centres on an item rectangle taken from
 * the visual presentation model, while getRuntimeSortIndicator hovers a quarter of the way into a
 * header or axis child found by CSS selector. The five public runtime-sort methods all go through
 * getRuntimeSortIndicator, so each one hovers before it reads or clicks anything.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.SortIndicatorItemPresModel;
import com.elverel.presModel.generatedObjs.SortRegionType;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.VisualPresModelExt;
import com.elverel.test.server.webclientUILib.pages.ViewModePage;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.openqa.selenium.By;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class PageContentView {

    private boolean m_isViewMode = false;
    /**
     * Null when the no-argument constructor ran; getComponent and getVisualPresModel both branch
     * on this, choosing page-wide lookup and model, or lookup and model scoped to this worksheet.
     */
    private WebElement m_worksheet;
    /**
     * Built fresh by initComponents in each constructor; getComponent reads it, and every Type
     * value has exactly one entry, so the lookup never returns null for a non-null key.
     */
    private HashMap<Type, Class> m_components;
    private boolean m_isRuntimeVizHeaderRefactorEnabled = true;

    /**
     * Keys for m_components; adding a value here without a matching put in initComponents would
     * hand getComponent a null class.
     */
    public enum Type {
        VIZ_CONTAINER,
        VIZ_REGION_CONTAINER,
        VIZ_AXIS_TOP,
        VIZ_AXIS_BOTTOM,
        VIZ_AXIS_LEFT,
        VIZ_AXIS_RIGHT,
        VIZ_HEADER_ROW,
        VIZ_HEADER_COLUMN,
        VIZ_HEADER_ROW_WIDTH,
        VIZ_HEADER_COLUMN_HEIGHT,
        VIZ_CELL_HEIGHT,
        VIZ_CELL_WIDTH,
        VIZ_LABEL_X,
        VIZ_LABEL_Y,
        VIZ_TOP_LEFT_SPACER,
        VIZ_CAPTION,
        VIZ_TITLE,
        VIZ_TILED_VIEWER,
        VIZ_SCROLL_CONTAINER,
        OPAQUE_GLASS,
        DRAG_TO_SHOW_ME_AVATAR,
        EMPTY_SHEET_MESSAGE,
        SHOW_ME_DROP_AREA
    }

    /**
     * Page-wide variant: elements are located from the driver as a whole, and leaving m_worksheet
     * null makes later components call init() without an element.
     */
    public PageContentView() {
        Control.initElements(new CustomElementLocatorFactory(WebDriverInstance.getDriver()), this);
        m_worksheet = null;
        initComponents();
        if (Thread.currentThread().getStackTrace()[0].getClass().equals(ViewModePage.class)) {
            m_isViewMode = true;
        }
    }
    
    /**
     * Worksheet-scoped variant: PageFactory lookups search only inside the given element, and the
     * same element is passed to each component's init so lookups stay inside this sheet.
     */
    public PageContentView(WebElement worksheet) {
        PageFactory.initElements(new DefaultElementLocatorFactory(worksheet), this);
        m_worksheet = worksheet;
        initComponents();
        if (Thread.currentThread().getStackTrace()[0].getClass().equals(ViewModePage.class)) {
            m_isViewMode = true;
        }
    } 

    private void initComponents() {
        m_components = new HashMap<Type, Class>();
        m_components.put(Type.VIZ_CONTAINER, VizContainer.class);
        m_components.put(Type.VIZ_REGION_CONTAINER, VizRegionContainer.class);
        m_components.put(Type.VIZ_AXIS_TOP, PageContentAxisTop.class);
        m_components.put(Type.VIZ_AXIS_BOTTOM, PageContentAxisBottom.class);
        m_components.put(Type.VIZ_AXIS_LEFT, PageContentAxisLeft.class);
        m_components.put(Type.VIZ_AXIS_RIGHT, PageContentAxisRight.class);
        // The cell-size keys pair with the header width and height classes, VIZ_CELL_WIDTH with
        // the column width class and VIZ_CELL_HEIGHT with the row height class, and the getters
        // below rely on exactly this pairing.
        m_components.put(Type.VIZ_CELL_WIDTH,PageContentHeaderColumnWidth.class);
        m_components.put(Type.VIZ_CELL_HEIGHT, PageContentHeaderRowHeight.class);
        m_components.put(Type.VIZ_HEADER_ROW, PageContentHeaderRow.class);
        m_components.put(Type.VIZ_HEADER_COLUMN, PageContentHeaderColumn.class);
        m_components.put(Type.VIZ_HEADER_ROW_WIDTH, PageContentHeaderRowWidth.class);
        m_components.put(Type.VIZ_HEADER_COLUMN_HEIGHT, PageContentHeaderColumnHeight.class);
        m_components.put(Type.VIZ_LABEL_X, PageContentLabelX.class);
        m_components.put(Type.VIZ_LABEL_Y, PageContentLabelY.class);
        m_components.put(Type.VIZ_TOP_LEFT_SPACER, PageContentTopLeftSpacer.class);
        m_components.put(Type.VIZ_CAPTION, PageContentCaption.class);
        m_components.put(Type.VIZ_TITLE, PageContentTitle.class);
        m_components.put(Type.VIZ_TILED_VIEWER, PageContentTiledViewer.class);
        m_components.put(Type.VIZ_SCROLL_CONTAINER, PageContentScrollContainer.class);
        m_components.put(Type.OPAQUE_GLASS, PageContentOpaqueGlass.class);
        m_components.put(Type.DRAG_TO_SHOW_ME_AVATAR, PageContentDragToShowMeAvatar.class);
        m_components.put(Type.EMPTY_SHEET_MESSAGE, PageContentEmptySheetMessage.class);
        m_components.put(Type.SHOW_ME_DROP_AREA, PageContentShowMeDropArea.class);
     }

    /**
     * Resolves the class for the key, obtains a widget for it, then initializes it in the same
     * scope as this view. Nothing is cached in this class, so every call repeats the lookup and
     * the init.
     */
    @SuppressWarnings("unchecked")
    public <T extends PageContentViewComponent> T getComponent(Type type) {
        T component;

        try {
            // T erases to PageContentViewComponent, so this cast does check at runtime that the
            // widget is a component, which is what the catch below turns into a WidgetException
            // naming the key.
            component = (T) PageObjectUtilities.getPlatformSpecificWidget(
                    m_components.get(type));
            // Matches the constructor that ran: no worksheet means a page-wide init, otherwise the
            // component searches inside the worksheet.
            if (m_worksheet == null) {
              component.init();
            } else {
                component.init(m_worksheet);
            }
            
        } catch (ClassCastException ex) {
            String message = String.format(
                    "Unable to cast an instance of type %s to a derived class of PageContentViewComponent", type);
            throw new WidgetException(message, ex);
        }

        return component;
    }

    public VizContainer getVizContainer() {
        return (VizContainer) getComponent(Type.VIZ_CONTAINER);
    }

    public VizRegionContainer getVizRegionContainer() {
        return (VizRegionContainer) getComponent(Type.VIZ_REGION_CONTAINER);
    }

    public PageContentAxisTop getPageContentAxisTop() {
        return (PageContentAxisTop) getComponent(Type.VIZ_AXIS_TOP);
    }

    public PageContentAxisBottom getPageContentAxisBottom() {
        return (PageContentAxisBottom) getComponent(Type.VIZ_AXIS_BOTTOM);
    }

    public PageContentAxisLeft getPageContentAxisLeft() {
        return (PageContentAxisLeft) getComponent(Type.VIZ_AXIS_LEFT);
    }

    public PageContentAxisRight getPageContentAxisRight() {
        return (PageContentAxisRight) getComponent(Type.VIZ_AXIS_RIGHT);
    }

    public PageContentHeaderRow getPageContentHeaderRow() {
        return (PageContentHeaderRow) getComponent(Type.VIZ_HEADER_ROW);
    }

    public PageContentHeaderColumn getPageContentHeaderColumn() {
        return (PageContentHeaderColumn) getComponent(Type.VIZ_HEADER_COLUMN);
    }

    public PageContentHeaderRowWidth getPageContentHeaderRowWidth() {
        return (PageContentHeaderRowWidth) getComponent(Type.VIZ_HEADER_ROW_WIDTH);
    }

    public PageContentHeaderColumnHeight getPageContentHeaderColumnHeight() {
        return (PageContentHeaderColumnHeight) getComponent(Type.VIZ_HEADER_COLUMN_HEIGHT);
    }
    
    public PageContentHeaderRowHeight getPageContentHeaderRowHeight() {
        return (PageContentHeaderRowHeight) getComponent(Type.VIZ_CELL_HEIGHT);
    }
    
    public PageContentHeaderColumnWidth getPageContentHeaderColumnWidth() {
        return (PageContentHeaderColumnWidth) getComponent(Type.VIZ_CELL_WIDTH);
    }

    public PageContentLabelX getPageContentLabelX() {
        return (PageContentLabelX) getComponent(Type.VIZ_LABEL_X);
    }

    public PageContentLabelY getPageContentLabelY() {
        return (PageContentLabelY) getComponent(Type.VIZ_LABEL_Y);
    }

    public PageContentTopLeftSpacer getPageContentTopLeftSpacer() {
        return (PageContentTopLeftSpacer) getComponent(Type.VIZ_TOP_LEFT_SPACER);
    }

    public PageContentCaption getPageContentCaption() {
        return (PageContentCaption) getComponent(Type.VIZ_CAPTION);
    }

    public PageContentTitle getPageContentTitle() {
        return (PageContentTitle) getComponent(Type.VIZ_TITLE);
    }

    public PageContentTiledViewer getPageContentTiledViewer() {
        return (PageContentTiledViewer) getComponent(Type.VIZ_TILED_VIEWER);
    }
    
    public PageContentScrollContainer getPageContentScrollContainer() {
        return (PageContentScrollContainer) getComponent(Type.VIZ_SCROLL_CONTAINER);
    }

    public PageContentOpaqueGlass getPageContentOpaqueGlass() {
        return (PageContentOpaqueGlass) getComponent(Type.OPAQUE_GLASS);
    }

    public PageContentShowMeDropArea getShowMeDropArea() {
        return (PageContentShowMeDropArea) getComponent(Type.SHOW_ME_DROP_AREA);
    }
    
    public PageContentEmptySheetMessage getEmptySheetMessage() {
        return (PageContentEmptySheetMessage) getComponent(Type.EMPTY_SHEET_MESSAGE);
    }
    
    public PageContentDragToShowMeAvatar getDragToShowMeAvatar() {
        return (PageContentDragToShowMeAvatar) getComponent(Type.DRAG_TO_SHOW_ME_AVATAR);
     }
    
    public PageContentView zoomIn() {
        //TODO: Zoom in not yet implemented
        throw new NotImplementedException();
    }

    public PageContentView zoomOut() {
        //TODO: Zoom out not yet implemented
        throw new NotImplementedException();
    }
    
    /**
     * Gets the indicator's centre from the visual model, converts it into an offset inside the
     * component that draws that region, hovers there, and then waits for the sort indicator of the
     * tiled viewer rather than of the hovered component. Horizontal regions (x header, upper left,
     * top and bottom axes) and vertical ones (y header, left and right axes) use different
     * converters.
     */
    public SortIndicator getSortIndicator(SortRegionType sortRegionType, int index){
        PageContentViewComponent component = null;
        Point hoverLocation = null;
        Point sortIndicatorLocation = this.getSortIndicatorLocationRelativeToTiledViewer(sortRegionType, index);
        switch(sortRegionType){
        case xheader:
            component = this.getPageContentLabelX();        
            hoverLocation = getSortIndicatorLocationRelativeToHorizontalComponent(component,sortIndicatorLocation);
            break;
        case yheader:
            component = this.getPageContentLabelY();
            hoverLocation = getSortIndicatorLocationRelativeToVerticalComponent(component,sortIndicatorLocation);
            break;
        case uleft:
            component = this.getPageContentTopLeftSpacer();
            hoverLocation = getSortIndicatorLocationRelativeToHorizontalComponent(component,sortIndicatorLocation);
            break;
        case leftaxis:
            component = this.getPageContentAxisLeft();
            hoverLocation = getSortIndicatorLocationRelativeToVerticalComponent(component,sortIndicatorLocation);
            break;
        case bottomaxis:
            component = this.getPageContentAxisBottom();
            hoverLocation = getSortIndicatorLocationRelativeToHorizontalComponent(component,sortIndicatorLocation);
            break;
        case rightaxis:
            component = this.getPageContentAxisRight();
            hoverLocation = getSortIndicatorLocationRelativeToVerticalComponent(component,sortIndicatorLocation);
            break;
        case topaxis:
            component = this.getPageContentAxisTop();
            hoverLocation = getSortIndicatorLocationRelativeToHorizontalComponent(component,sortIndicatorLocation);
            break;
        default:
            //Do nothing. 
            break;
        }
        // Hovering is what makes the indicator appear, so the wait on the next line only succeeds
        // after this step.
        component.hoverWithinContentView(hoverLocation.getX(), hoverLocation.getY());
        
        return this.getPageContentTiledViewer().getSortIndicator().waitForVisible();
                
     }

    /**
     * Determines if a runtime sort indicator is visible given a sort region and an index
     * @param sortRegionType
     * @param index
     */
    public void isRuntimeSortIndicatorVisible(SortRegionType sortRegionType, int index) {
        // Returns nothing: the check passes by returning normally and fails through the exception
        // the five-second visibility wait throws inside getRuntimeSortIndicator.
        getRuntimeSortIndicator(sortRegionType, index);
    }

    /**
     * Performs a click on a runtime sort indicator given a sort region and an index
     * @param sortRegionType
     * @param index
     */
    public void clickRuntimeSortIndicator(SortRegionType sortRegionType, int index) {
        getRuntimeSortIndicator(sortRegionType, index).click();
    }

    /**
     * Returns a string containing the tooltip text of a runtime sort indicator given a sort region and an index
     * @param sortRegionType
     * @param index
     */
    public String getRuntimeSortIndicatorTooltip(SortRegionType sortRegionType, int index) {
        WebElement sortIndicator = getRuntimeSortIndicator(sortRegionType, index);
        // The tooltip is read from the title attribute of the element that became visible after
        // hovering.
        return sortIndicator.getAttribute("title");
    }

    /**
     * Returns the sort indicator type of a runtime sort indicator given a sort region and an index
     * @param sortRegionType
     * @param index
     */
    public SortIndicator.SortType getRuntimeSortIndicatorType(SortRegionType sortRegionType, int index) {
        WebElement sortIndicator = getRuntimeSortIndicator(sortRegionType, index);
        // Splits on single spaces and takes the first class starting with "sortInd"; for a class
        // attribute of "a sortIndB c" only "sortIndB" is passed on. Null is returned when no class
        // has that prefix.
        String[] sortIndicatorClasses = sortIndicator.getAttribute("class").split(" ");
        for (String sortIndicatorClass : sortIndicatorClasses) {
            // Checking if the selected element class name starts with the string "sortInd"
            if (sortIndicatorClass.startsWith("sortInd")) {
                return SortIndicator.SortType.fromClassName(sortIndicatorClass);
            }
        }
        return null;
    }

    /**
     * Returns the sort arrow direction of a runtime sort indicator given a sort region and an index
     * @param sortRegionType
     * @param index
     */
    public SortIndicator.SortArrowDirection getRuntimeSortIndicatorDirection(SortRegionType sortRegionType, int index) {
        WebElement sortIndicator = getRuntimeSortIndicator(sortRegionType, index);
        // Same class scan as getRuntimeSortIndicatorType, but the matched class is decoded as an
        // arrow direction instead of a sort type.
        String[] sortIndicatorClasses = sortIndicator.getAttribute("class").split(" ");
        for (String sortIndicatorClass : sortIndicatorClasses) {
            // Checking if the selected element class name starts with the string "sortInd"
            if (sortIndicatorClass.startsWith("sortInd")) {
                return SortIndicator.SortArrowDirection.fromClassName(sortIndicatorClass);
            }
        }
        return null;
    }

    /**
     * Returns a WebElement corresponding to the sort indicator of a runtime sort indicator given the sort region and index
     * @param sortRegionType
     * @param index
     */
    private WebElement getRuntimeSortIndicator(SortRegionType sortRegionType, int index) {
        // Each region first yields a child element to hover over; the hover point is then a
        // quarter of the way into that child, measured from the component's own element.
        PageContentViewComponent component = null;
        WebElement wrapperElement = null;
        WebElement childElement = null;
        Point hoverLocation = null;

        switch(sortRegionType){
            case xheader:
                component = this.getPageContentLabelX();
                // X and y headers can have several header holders, one per level; the last one in
                // document order is taken as the leaf level, and index picks among its wrappers.
                wrapperElement = getLeafHeaderHolder(component.getElement());
                childElement = getChildElementAt(wrapperElement, ".tab-vizHeaderWrapper", index);
                break;
            case yheader:
                component = this.getPageContentLabelY();
                wrapperElement = getLeafHeaderHolder(component.getElement());
                childElement = getChildElementAt(wrapperElement, ".tab-vizHeaderWrapper", index);
                break;
            case uleft:
                component = this.getPageContentTopLeftSpacer();
                // The upper-left spacer has no per-item wrapper to find, so its hover point comes
                // from the visual model, centred vertically in the spacer, and the child-based
                // calculation below is skipped.
                hoverLocation = getSortIndicatorLocationRelativeToHorizontalComponent(component,
                        this.getSortIndicatorLocationRelativeToTiledViewer(sortRegionType, index));
                break;
            case leftaxis:
                component = this.getPageContentAxisLeft();
                wrapperElement = component.getElement().findElement(By.cssSelector(".tab-vizAxisHolderWrapper"));
                childElement = getChildElementAt(wrapperElement, ".tab-vizAxisWrapper", index);
                break;
            case bottomaxis:
                component = this.getPageContentAxisBottom();
                // The bottom axis may hold header wrappers or axis wrappers, so both selectors are
                // tried, and index counts across all matches in document order.
                wrapperElement = component.getElement().findElement(By.cssSelector(".tab-vizHeaderHolderWrapper, .tab-vizAxisHolderWrapper"));
                childElement = getChildElementAt(wrapperElement, ".tab-vizHeaderWrapper, .tab-vizAxisWrapper", index);
                break;
            case rightaxis:
                component = this.getPageContentAxisRight();
                wrapperElement = component.getElement().findElement(By.cssSelector(".tab-vizAxisHolderWrapper"));
                childElement = getChildElementAt(wrapperElement, ".tab-vizAxisWrapper", index);
                break;
            case topaxis:
                component = this.getPageContentAxisTop();
                wrapperElement = component.getElement().findElement(By.cssSelector(".tab-vizAxisHolderWrapper"));
                childElement = getChildElementAt(wrapperElement, ".tab-vizAxisWrapper", index);
                break;
            default:
                //Do nothing.
                break;
        }
        // For a sortRegionType with no case here, component and childElement stay null and this
        // line throws NullPointerException. uleft takes its hover location from the visual model,
        // as getSortIndicator does.
        if (hoverLocation == null) {
            hoverLocation = getHoverLocationForSceneMarginElement(component.getElement(), childElement);
        }
        component.hoverWithinContentView(hoverLocation);

        // The indicator element comes from the hovered component, unlike getSortIndicator, which
        // reads it from the tiled viewer.
        WebElement sortIndicator = component.getSortIndicator();

        // Waits at most five seconds; if the indicator stays hidden, WebDriverWait throws a
        // TimeoutException, which every public runtime method passes on to its caller.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 5);
        wait.until(ExpectedConditions.visibilityOf(sortIndicator));

        return sortIndicator;
    }

    /**
     * Gets the header holder which holds the leaf node header of a component
     * @param regionElement
     */
    private WebElement getLeafHeaderHolder(WebElement regionElement) {
        // Takes the last match in document order; an element with no header holder gives an empty
        // list and get(-1) throws IndexOutOfBoundsException.
        List<WebElement> allHeaderHolders = regionElement.findElements(By.cssSelector(".tab-vizHeaderHolderWrapper"));
        return allHeaderHolders.get(allHeaderHolders.size() - 1);
    }

    /**
     * Gets a child element of a given wrapper element using its CSS selector and index
     * @param wrapperElement
     * @param childSelector
     * @param index
     */
    private WebElement getChildElementAt(WebElement wrapperElement, String childSelector, int index) {
        // Index is zero-based over every match inside the wrapper, so an index past the end throws
        // IndexOutOfBoundsException instead of returning null.
        List<WebElement> children = wrapperElement.findElements(By.cssSelector(childSelector));
        return children.get(index);
    }

    /**
     * Gets the hover location for a child element given its wrapper element
     * @param wrapperElement
     * @param childElement
     */
    private Point getHoverLocationForSceneMarginElement(WebElement wrapperElement, WebElement childElement) {
        // Both quarter offsets use integer division. For a child at (200, 50) sized 80 by 40
        // inside a wrapper at (150, 40), the point is (200+20, 50+10) = (220, 60) on the page,
        // returned as (70, 20) relative to the wrapper.
        int arbitraryXOffset = childElement.getSize().getWidth() / 4;
        int xPosWithinChildElement = childElement.getLocation().getX() + arbitraryXOffset;

        int arbitraryYOffset = childElement.getSize().getHeight() / 4;
        int yPosWithinChildElement = childElement.getLocation().getY() + arbitraryYOffset;

        return new Point(xPosWithinChildElement - wrapperElement.getLocation().getX(),
                yPosWithinChildElement - wrapperElement.getLocation().getY());
    }

    //Translates the location of the sort indicator into a relative location that can be used by the PageObject.
    private Point getSortIndicatorLocationRelativeToHorizontalComponent(PageContentViewComponent pageComponent,Point sortIndicatorLocation){
        // The model point is an offset inside the tiled viewer; adding the viewer's page x and
        // subtracting the component's page x gives an x inside the component, while y is half the
        // component's height. A centre at x 110 with the viewer at 300 and the component at 250
        // gives x 160.
        int xOffset = sortIndicatorLocation.getX() - pageComponent.getElement().getLocation().getX() + this.getPageContentTiledViewer().getElement().getLocation().getX();
        int yOffset = pageComponent.getHeight()/2;
        
        return new Point(xOffset,yOffset);
    }
    
    //Translates the location of the sort indicator into a relative location that can be used by the PageObject.
    private Point getSortIndicatorLocationRelativeToVerticalComponent(PageContentViewComponent pageComponent,Point sortIndicatorLocation){
        // Mirror of the horizontal case: x is fixed at half the component's width and y is shifted
        // from tiled-viewer space into component space by the two elements' page y positions.
        int xOffset = pageComponent.getWidth()/2;
        int yOffset = sortIndicatorLocation.getY() - pageComponent.getElement().getLocation().getY() + getPageContentTiledViewer().getElement().getLocation().getY();
        
        return new Point(xOffset,yOffset);
    }
    
    private Point getSortIndicatorLocationRelativeToTiledViewer(SortRegionType sortRegionType, int index){
        VisualPresModel visual = getVisualPresModel();
        // Only the first region whose type matches is used. If none matches, Optional.get throws
        // NoSuchElementException; an index outside the region's items throws
        // ArrayIndexOutOfBoundsException.
        return Arrays.stream(visual.sortIndicators.regions)
                   .filter(region -> region.type == sortRegionType)
                   .findFirst()
                   .map(region -> {
                       SortIndicatorItemPresModel sortIndicator = region.items[index];
                       // Centre of the item rectangle with integer halves: left 40 and width 25
                       // give x 52, top 10 and height 9 give y 14.
                       int x = sortIndicator.itemRect.left + sortIndicator.itemRect.width/2;
                       int y = sortIndicator.itemRect.top + sortIndicator.itemRect.height/2;
                       return new Point(x, y);
                   })
                   .get();
    }
    
    private VisualPresModel getVisualPresModel() {
        VisualPresModel visualPresModel = null;
        VisualPresModelExt visual = new VisualPresModelExt();
        // Scoped views ask for the model of the sheet named by the tiled viewer's test id;
        // page-wide views take the default model.
        if (m_worksheet != null) {
            String sheetName = this.getPageContentTiledViewer().getTbTestId();
            visualPresModel = visual.getVisualForWorksheet(sheetName);
        } else {
            visualPresModel = visual.getModel();
        }
        return visualPresModel;
    }
}
