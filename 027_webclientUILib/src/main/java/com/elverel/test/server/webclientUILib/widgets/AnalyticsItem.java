/*
 * Represents one entry in the analytics list, chosen by the display text of its
 * AnalyticsObjectType, that can be dragged onto a drop target. The element is found at drag time
 * by matching text among all list item names. A mouse press, a short nudge, a move and a release
 * then perform the drop, followed by a wait for the viz to finish loading.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.common.IDraggable;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;

public class AnalyticsItem extends Control implements IDraggable{

    public enum AnalyticsObjectType {
        CONST_LINE("Constant Line"),
        AVERAGE_LINE("Average Line"),
        MEDIAN_WITH_QUARTILES("Median with Quartiles"),
        BOX_PLOT("Box Plot"),
        TOTALS("Totals"),
        AVERAGE_WITH_95_CI("Average with 95% CI"),
        MEDIAN_WITH_95_CI("Median with 95% CI"),
        TREND_LINE("Trend Line"),
        REFERENCE_LINE("Reference Line"),
        REFERENCE_BAND("Reference Band"),
        DISTRIBUTION_BAND("Distribution Band");

        private String m_name;

        AnalyticsObjectType(String name) {
            this.m_name = name;
        }

        @Override
        public String toString() {
            return this.m_name;
        }
    }

    @FindBy(className = "tabAnalyticsListItemName")
    private List<WebElement> m_analyticsItemElements;

    private AnalyticsObjectType m_objectType;

    AnalyticsItem(AnalyticsObjectType type) {
        this.m_objectType = type;
    }

    @Override
    public WebElement getDraggableElement() {
        // Returns the first item whose text exactly equals the type's display name, such as "Trend
        // Line", or null when none matches.
        WebElement analyticsItemElement = null;
        for (WebElement item : m_analyticsItemElements) {
            if (item.getText().equals(m_objectType.toString())) {
                analyticsItemElement = item;
                break;
            }
        }
        return analyticsItemElement;
    }

    @Override
    public IDraggable dragAndDrop(DropTarget dropTarget) {
        Actions builder = new Actions(getDriver());
        // Holding the press and moving by 10,10 starts the drag before the pointer travels to the
        // target, which is fetched only once it is visible.
        builder.clickAndHold(getDraggableElement()).moveByOffset(10, 10).perform();
        builder.moveToElement(dropTarget.getDropTarget()).release().perform();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

}
