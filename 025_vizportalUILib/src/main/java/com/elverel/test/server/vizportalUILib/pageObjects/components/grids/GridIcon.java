package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * This class handles test interaction with icons in UI grid cells
 * 
 * For example if cell 5 in a grid has an "email" icon in it then 
 *      GridIcon icon = new GridIcon(gridcell), where gridcell is the element
 * containing the email icon.
 * 
 * getIconType() can be used to retrieve the icon's type.
 * @see IconType.
 *
 */
public class GridIcon extends VizportalPageObjectBase {

    private WebElement m_icon;
    /**
     * The icon is located by its data test id and not by class name.
     */
    private static String s_iconLocator = "data-grid-cell-icon";

    public enum IconType {
        VIEW 						        ("tb-grid-icon-view"),
        VIEW_WITH_PDF_ATTACHMENT 	        ("tb-grid-icon-view-attached-pdf"),
        VIEW_WITH_ALL_ATTACHMENTS 	        ("tb-grid-icon-view-attached-all"),
        WORKBOOK 					        ("tb-grid-icon-workbook"),
        WORKBOOK_WITH_PDF_ATTACHMENT        ("tb-grid-icon-workbook-attached-pdf"),
        WORKBOOK_WITH_ALL_ATTACHMENTS      ("tb-grid-icon-workbook-attached-all"),
        /**
         * Every constant has to have a distinct class string, since the lookup returns the first
         * exact match.
         */
        SEND_WHEN_DATA_IS_PRESENT   ("data-present-class");

        private final String m_classString;
        IconType(String className) {
            m_classString = className;
        }
    }

    /**
     * @param container The grid cell containing the icon you want to interact with
     */
    public GridIcon(WebElement container) {
        // The icon is resolved once here; a container without an icon leaves it null.
        m_icon = getIconElement(container); 
    }

    /**
     * @return the IconType value for the current grid icon OR returns null if the icon is null or the type is undefined
     */
    public IconType getIconType() {
        if (m_icon == null) return null;

        String className = m_icon.getAttribute("class");

        for (IconType iconType : IconType.values()) {
            // The comparison is on the whole class attribute, so an icon carrying any extra class
            // yields null.
            if (iconType.m_classString.equals(className)) return iconType;
        }

        return null;
    }
    
    private WebElement getIconElement(WebElement container) {
        try {
            return container.findElement(TabBy.dataTbTestId(s_iconLocator));
        } catch (NoSuchElementException ex) {
            return null;
        }
    }
}
