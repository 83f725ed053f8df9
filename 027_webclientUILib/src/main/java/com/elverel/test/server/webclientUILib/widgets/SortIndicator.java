package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Represents the sort indicator control of the tiledviewer
 */
public class SortIndicator extends Control {

    @FindBy(className = "tab-tvSortIndicator")
    private WebElement m_sortButton;

    @FindBy(className = "sortDropdownSolid")
    private WebElement m_sortDropDown;

    public static final String LOCATOR = "tab-tiledViewerSort";

    /**
     * Constructor for SortIndicator
     * @param container
     */
    SortIndicator(WebElement container) {
        super(container);
    }

    /**
     * Click the sort indicator to perform the sorting action
     * @return
     */
    public SortIndicator sort() {
        clickOrTap(m_sortButton);
        // Sorting re-renders the viz, so callers read direction or type only after the load wait.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Waits for sort indicator to be visible
     * @return
     */
    public SortIndicator waitForVisible() {
        // Waits up to 5 seconds; a TimeoutException propagates if the indicator never shows.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.until(ExpectedConditions.visibilityOf(this));
        return this;
    }

    /**
     * Open the sort indicator menu
     * @return
     */
    public ContextMenu openSortMenu() {
        clickOrTap(m_sortDropDown);
        // The returned menu is built without a reference to this indicator, so it must already be
        // open when used.
        return new ContextMenu();
    }

    /**
     * Returns true if sort context menu is available
     * @return
     */
    public boolean hasSortMenu() {
        return isElementDisplayed(m_sortDropDown);
    }

    /**
     * Get the sort direction
     * @return SortArrowDirection i.e. UP, DOWN
     */
    public SortArrowDirection getDirection() {
        // Returns null when the class name is null or names none of the four directions.
        return SortArrowDirection.fromClassName(getSortIndicatorClassName());
    }

    /**
     * Gets the sort type
     * @return The sort type
     */
    public SortType getType() {
        return SortType.fromClassName(getSortIndicatorClassName());
    }

    /**
     * Gets the tooltip of the button
     * @return The tooltip
     */
    public String getTooltip() {
        Actions action = new Actions(getDriver());
        // The hover comes before reading "title" so the tooltip state matches what a user would
        // see.
        action.moveToElement(m_sortButton).perform();
        return m_sortButton.getAttribute("title");
    }

    /**
     * Gets the class of sort indicator button which contains information of the
     * sort type and direction
     * @return The class name
     */
    private String getSortIndicatorClassName() {
        // Only the first class token beginning with "sortInd" is used; a button with no such token
        // yields null, and both enum parsers map null to null.
        String classAttribute = m_sortButton.getAttribute("class");
        String[] classNameList = classAttribute.split(" ");
        for (String className : classNameList) {
            if (className.startsWith("sortInd")) {
                return className;
            }
        }
        return null;
    }

    /**
     * Enum type for sort arrow direction
     */
    public enum SortArrowDirection {
        LEFT("Left"),
        RIGHT("Right"),
        UP("Up"),
        DOWN("Down");

        private String m_name;

        SortArrowDirection(String name) {
            m_name = name;
        }

        public String getName() {
            return m_name;
        }

        /**
         * Gets the SortArrowDirection object from class name
         * @param className
         * @return
         */
        public static SortArrowDirection fromClassName(String className) {
            // Matching is by substring in declaration order, so a class name containing "Left"
            // maps to LEFT even if another direction name also appears.
            if (className != null) {
                for (SortArrowDirection type : SortArrowDirection.values()) {
                    if (className.contains(type.getName())) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Enum type for sort types 
     */
    public enum SortType {
        GENERIC(""),
        ALPHABETIC("Alphabetic");

        private String m_name;

        SortType(String name) {
            m_name = name;
        }

        public String getName() {
            return m_name;
        }

        /**
         * Gets the enum based on sort indicator's class name
         * @param className
         * @return
         */
        public static SortType fromClassName(String className) {
            // GENERIC is skipped because its empty name is contained in every string and would
            // match first; any non-null class name without "Alphabetic" falls back to GENERIC.
            if (className != null) {
                for (SortType type : SortType.values()) {
                    if (type == GENERIC) {
                        continue;
                    } else if (className.contains(type.getName())) {
                        return type;
                    }
                }
                return GENERIC;
            }
            // Null here means the button carried no "sortInd" class, which is distinct from
            // GENERIC.
            return null;
        }
    }
}
