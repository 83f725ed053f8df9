package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ReactMenuControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.ReactTextMenuControl;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Represents the grid header cell.
 */
public class GridHeaderCell extends GridCell {
    // The embedded element holding the header text, which can be clicked.
    private WebElement m_headerText;

    // Name of the tag for the text
    private static final String NG_TAG_NAME = "span";
    private static final String REACT_HEADER_CLASS = "tb-react-dg-hcell";

    /**
     * The header element has to be found at construction and is cached, so the cell must already
     * hold the span or the class for its grid type.
     */
    GridHeaderCell(WebElement cell) {
        super(cell);
        if (m_gridType == Grid.GridType.ANGULAR) {
            m_headerText = m_cell.findElement(By.tagName(NG_TAG_NAME));
        } else {
            m_headerText = m_cell.findElement(By.className(REACT_HEADER_CLASS));
        }
    }

    /**
     * scroll grid to display header text
     */
    public void scrollCellIntoView() {
        PageObjectUtilities.scrollElementView(m_headerText);
    }

    @Override
    public String getText() {
        // An empty visible text can mean the header shows only an icon, so the title attribute is
        // used instead.
        String headerText = m_headerText.getText();

        // when the visible text is empty, fall back to the title attribute
        if (StringUtils.isEmpty(headerText)) {
            if (m_gridType == Grid.GridType.ANGULAR) {
                // For Angular grids the title is read from a nested span inside the header span.
                headerText = m_headerText.findElement(By.tagName(NG_TAG_NAME)).getAttribute("title");
            } else {
                headerText = m_headerText.getAttribute("title");
            }
        }

        return headerText;
    }

    @Override
    public void click() {
        click(m_headerText);
        waitForFrameworkToFinish();
    }

    /**
     * @return A boolean if the header is sorted in a descending direction.
     */
    public boolean isSortedDescending() {
        // Sort direction is taken from a substring of the test id attribute; when both substrings
        // are missing, neither direction is reported.
        String testAttributes = getDataTestIdAttributeValue();
        return StringUtils.contains(testAttributes, "data-grid-hcell-descending");
    }
    
    /**
    * @return A boolean if the header is sorted in a ascending direction.
    */
    public boolean isSortedAscending() {
        String testAttributes = getDataTestIdAttributeValue();
        return StringUtils.contains(testAttributes, "data-grid-hcell-ascending");
    }

    /**
     * @return The value of the framework test id attribute.
     */
    private String getDataTestIdAttributeValue() {
        return m_headerText.getAttribute("data-tb-test-id");
    }

    public ReactMenuControl<String> getHeaderDropdown() {
        return new ReactTextMenuControl(m_cell).withMenuButtonClassName("tb-drop-down-icon");
    }
}
