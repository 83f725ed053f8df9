package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

public class CloudFileChooserBreadcrumb extends Control {

    /**
     * Folder crumbs are recognized only by this exact inline style text. A change in color or
     * spacing makes isFolder return false.
     */
    static final String BREADCUMB_FOLDER_RGB = "color: rgb(54, 126, 156);";

    public CloudFileChooserBreadcrumb(WebElement breadcrumbElement) {
        super(breadcrumbElement);
    }

    /**
     * Returns the name of the breadcrumb item.
     *
     * @return The breadcrumb name.
     */
    public String getName() {
        return getText();
    }

    /**
     * Returns whether or not breadcrumb item is clickable.
     *
     * @return <code>true</code> if the breadcrumb item is clickable (representing a folder).
     */
    public boolean isFolder() {
        // isFolder is true only when the crumb's inline style contains the folder link color.
        return getAttribute("style").contains(BREADCUMB_FOLDER_RGB);
    }
}
