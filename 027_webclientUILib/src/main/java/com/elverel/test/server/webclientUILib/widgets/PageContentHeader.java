/*
 * Abstract base for the row and column header page objects. Subclasses supply the element, the
 * component type and the visual part, and this class adds resizing and clicking a header item.
 * clickHeaderItem first looks for the index-th text-bearing draw group in the presentation model
 * for the subclass's visual part and clicks its centre. If there is none, it counts rendered
 * header cells in the DOM and clicks the chosen cell relative to a content header label. Every
 * click then waits for the tooltip render command and for the viz to load.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DrawGroupPresModel;
import com.elverel.presModel.generatedObjs.PresentationModelTypeName;
import com.elverel.presModel.generatedObjs.VisualListPresModel;
import com.elverel.presModel.generatedObjs.VisualPart;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.webclientPlatformlib.presmodelextensions.VisualPresModelExt;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.NoDecorate;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.openqa.selenium.By;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.How;

/**
 * Base class for the header components in a sheet.
 */
public abstract class PageContentHeader extends PageContentViewComponent {

    /**
     * Built on the first resize from getElement() and reused afterwards, so later resizes act on
     * the element seen at that first call.
     */
    @NoDecorate private PageContentResizer m_resizer = null;

    private final static String TABVIZHEADERCLASS = "tab-vizHeader";

    @FindBy(how = How.CLASS_NAME, using= TABVIZHEADERCLASS)
    private List<WebElement> m_cellElements;

    @FindBy(how = How.CLASS_NAME, using= "tab-vizHeaderHolderWrapper")
    private List<WebElement> m_columnElements;

    /**
     * Limited to header wrappers in the left scene margin, whichever subclass is in use.
     */
    @FindBy(how = How.CLASS_NAME, css= ".tab-vizLeftSceneMargin .tab-vizHeaderWrapper")
    private List<WebElement> m_headerElements;

    @FindBy(css=".tab-tvYLabel")
    private WebElement m_contentColumnHeader;

    @FindBy(css=".tab-tvXLabel")
    private WebElement m_contentRowHeader;

    public void resizeHeader(int offset, PageContentResizer.ResizeAction resizeAction) {
        if (m_resizer == null) {
            // Resizer creation is deferred so getElement() is only called once resizing is
            // actually requested.
            m_resizer = new PageContentResizer(getElement());
        }

        PageContentView.Type type = getComponentType();
        // The subclass's component type is passed with the offset and action.
        m_resizer.resize(offset, resizeAction, type);
    }

    public void clickHeaderNode() {
        // Throws IndexOutOfBoundsException when no left-margin header wrapper is found.
        m_headerElements.get(0).click();
    }

    protected abstract VisualPart getVisualPart();

    public void clickHeaderItem(int index) {
        // Uses zone 0 and column values of 0. In the DOM fallback this only works for index 0,
        // since any other index would take a remainder by a total of 0 columns.
        clickHeaderItem(index, 0, 0, 0);
    }

    public void clickHeaderItem(int index, int whichColumn, int totalNumColumns) {
        clickHeaderItem(index, 0, whichColumn, totalNumColumns);
    }

    public void clickHeaderItem(int index, int zoneID, int whichColumn, int totalNumColumns) {
        VisualPresModelExt vizModelExt = new VisualPresModelExt();
        // zoneID selects one of the visual lists for this part, and a zone past the end throws
        // ArrayIndexOutOfBoundsException.
        VisualListPresModel model = vizModelExt.getVisualList(getVisualPart())[zoneID];

        // Keeps, in model order, the draw groups that hold at least one drawText item, then skips
        // index of them. For example, index 2 picks the third such group.
        Optional<DrawGroupPresModel> drawTextItem =
                Arrays.stream(model.drawItems)
                        .filter(drawItem -> drawItem.type == PresentationModelTypeName.drawGroup)
                        .map(DrawGroupPresModel.class::cast)
                        .filter(drawGroup ->
                            Arrays.stream(drawGroup.drawItems).anyMatch(
                                    drawItem -> drawItem.type == PresentationModelTypeName.drawText))
                        .skip(index)
                        .findFirst();

        // These stay -1 and are still clicked when neither the model nor the DOM gives a target.
        int xOffset = -1;
        int yOffset = -1;
        if (drawTextItem.isPresent()) {
            DrawGroupPresModel drawGroupPM = drawTextItem.get();
            // Uses the centre of the group extents. For example, extentsX 40 with width 30 gives x
            // 55.
            xOffset = drawGroupPM.extentsX + drawGroupPM.extentsWidth / 2;
            yOffset = drawGroupPM.extentsY + drawGroupPM.extentsHeight / 2;
        } else {
            int newIndex = 0;
            WebElement contentHeader = null;
            // Index 0 skips every cell in the columns before whichColumn. For example, earlier
            // columns holding 3 and 2 cells with whichColumn 2 give newIndex 5, measured against
            // the x-label.
            if (index == 0) {
                int totalToAdd = 0;
                for (int inx = 0; inx < whichColumn; inx++) {
                    totalToAdd += m_columnElements.get(inx).findElements(By.className(TABVIZHEADERCLASS)).size();
                }
                newIndex = index + totalToAdd;
                contentHeader = m_contentRowHeader;
            } else {

                // Here whichColumn must be at least 1. Cells are treated as stored column after
                // column: the remainder picks the column and the quotient picks the row. For
                // example, 4 cells per column, index 7 and 3 columns give 4*1+2 = 6.
                int countInColumn =
                        m_columnElements.get(whichColumn - 1).findElements(By.className(TABVIZHEADERCLASS)).size();
                int remainder = index % totalNumColumns;
                int numRowsToGoDown = index / totalNumColumns;

                // given that len(row) == number of elements in the column list,
                // I want to know:
                // 1. go down to my row
                // 2. go to my column i
                newIndex = countInColumn * remainder + numRowsToGoDown;
                contentHeader = m_contentColumnHeader;
            }

            // Takes the newIndex-th header cell from the page-wide list, and is empty if there are
            // fewer cells than that.
            Optional<WebElement> e = Arrays.stream(m_cellElements.toArray())
                                    .skip(newIndex)
                                    .map(WebElement.class::cast)
                                    .findFirst();

            if (e.isPresent()) {
                WebElement elementToClickOn = e.get();
                Rectangle rect = elementToClickOn.getRect();
                // The cell centre minus the label's page position. For example, a cell at x 120
                // with width 40 and a label at x 100 gives an offset of 40.
                xOffset = (rect.x + rect.width / 2) - contentHeader.getLocation().getX();
                yOffset = (rect.y + rect.height / 2) - contentHeader.getLocation().getY();
            }
        }

        // The viz-load wait follows the command wait, so the method returns only after both have
        // settled.
        clickWithinContentViewAndWaitForCommand(xOffset, yOffset, VizqlserverCommands.renderTooltipServer);

        CommonVizContainer.waitForVizToLoad();
    }
}
