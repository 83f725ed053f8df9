package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * A row in the cloud file chooser grid, with name, kind and last modified columns.
 */
public class CloudFileChooserRow extends Control {

    /**
     * The columns are located by test-id suffix: c0 is the name, c1 the kind and c2 the date.
     */
    @FindBy(css = "[data-tb-test-id$='c0']")
    private WebElement m_nameColumn;

    @FindBy(css = "[data-tb-test-id$='c1']")
    private WebElement m_kindColumn;

    @FindBy(css = "[data-tb-test-id$='c2']")
    private WebElement m_dateColumn;

    /**
     * Selection and the disabled state are detected only from these exact inline style strings.
     */
    private static final String SELECTED_ROW_BACKGROUND_RGB = "background: rgb(212, 212, 212);";
    private static final String DISABLED_ROW_COLOR_RGBA = "color: rgba(180, 180, 180, 0.35);";

    public static final String LOCATOR = "[id^='gridRow_']";

    public CloudFileChooserRow(WebElement rowElement) {
        super(rowElement);
    }

    /**
     * Selects this row.
     *
     * @return CloudFileChooserRow instance.
     */
    public CloudFileChooserRow select() {
        clickOrTap(this);
        return this;
    }

    /**
     * Opens the selected folder.
     *
     * @return CloudFileChooserRow instance.
     */
    public CloudFileChooserRow openFolder() {
        // The kind must be exactly "folder", matched with case sensitivity.
        if (getKind().equals("folder")) {
            clickOrTap(m_nameColumn);
        } else {
            throw new WidgetException(getName() + " is not a folder");
        }
        return this;
    }

    /**
     * Gets the name of the file.
     *
     * @return The file name.
     */
    public String getName() {
        return m_nameColumn.getText();
    }

    /**
     * Gets the file type.
     *
     * @return The file type.
     */
    public String getKind() {
        return m_kindColumn.getText();
    }

    /**
     * Gets the timestamp indicating when the file was last modified.
     *
     * @return The last modification timestamp.
     */
    public String getLastModifiedOn() {
        return m_dateColumn.getText();
    }

    /**
     * Returns whether or not a row is enabled in the grid.
     *
     * @return <code>true</code> if the row is enabled.
     */
    public boolean rowIsEnabled() {
        return !getAttribute("style").contains(DISABLED_ROW_COLOR_RGBA);
    }

    /**
     * Returns whether or not a row is selected in the grid.
     *
     * @return <code>true</code> if the row is selected.
     */
    public boolean rowIsSelected() {
        return getAttribute("style").contains(SELECTED_ROW_BACKGROUND_RGB);
    }

    /**
     * Gets the date when the file was last modified as a <code>Date</code> object.
     *
     * @return The date when the file was last modified as a <code>Date</code> object.
     */
    public Date getLastModifiedAsDate() {
        // The date is parsed in the default locale. For example, "Jan 5, 2021" parses, but a full
        // month name may not.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        String dateString = getLastModifiedOn();
        Date rowDate = null;

        try {
            rowDate = sdf.parse(dateString);
        } catch (ParseException e) {
            throw new WidgetException("Cannot parse \"" + dateString + "\" into a valid Date");
        }

        return rowDate;
    }
}
