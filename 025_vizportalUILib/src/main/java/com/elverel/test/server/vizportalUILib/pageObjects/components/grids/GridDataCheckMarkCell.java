package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * Grid cell that contains a check mark or other class of display-only icon.
 */
public class GridDataCheckMarkCell extends GridCell {
    private static final String CHECKMARK_CLASSNAME = "tb-data-grid-icon";
    private static final String CHECKED_VALUE = "tb-icon-checkmark";

    GridDataCheckMarkCell(WebElement column, int rowIndex) {
        super(column, rowIndex);
    }

    GridDataCheckMarkCell(WebElement cell) {
        super(cell);
    }

    /**
     * Returns false both when the icon element is absent and when it has no class attribute, so a
     * cell without an icon reads as unchecked.
     */
    public boolean isChecked() {
        try {
            String checkboxClassValue = m_cell.findElement(By.className(CHECKMARK_CLASSNAME)).getAttribute("class");

            if (null == checkboxClassValue) {
                return false;
            }

            return checkboxClassValue.contains(CHECKED_VALUE);
        } catch (NoSuchElementException e) {
            return false;
        }

    }

    /**
     * A helper to parse the outerHtml from the icon cell,
     * to capture the checked state of the icon.
     * 
     * @return whether the outerHtml is indicative of a 'checked' icon.
     */
    static boolean isChecked(String cellHtml) {
        // Matches only when the checked class is the last entry in the class attribute. For
        // example, class="tb-data-grid-icon tb-icon-checkmark" matches, but the same two classes
        // in reverse order do not.
        Pattern numberPattern = Pattern.compile(String.format("class=\"[\\w -]+%s\"", CHECKED_VALUE));
        Matcher matcher = numberPattern.matcher(cellHtml);
        return matcher.find();
    }
}
