/*
 * Reads and clicks a single permission cell. Its state is told by which permission's text appears
 * in the class attribute of the inner capability element, which is bound under this cell at
 * construction.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PermissionsDialog;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.DefaultElementLocatorFactory;

/**
 * Wrapper for cells containing permissions.
 */

public class GridDataPermissionCell extends GridCell {
    /**
     * Class that marks a capability element as relevant; isHighlighted checks for it by substring.
     */
    private static final String HIGHLIGHT_CLASS = "tb-relevant-capability";

    @FindBy(className = "tb-capability-value")
    private WebElement m_capabilityCell;

    /**
     * used to construct the PermissionCell when used in a Row
     */
    GridDataPermissionCell(WebElement column, int rowIndex) {
        super(column, rowIndex);
        // Must follow super, because m_cell is the search root for the field lookups.
        PageFactory.initElements(new DefaultElementLocatorFactory(m_cell), this);
    }

    /**
     * used to construct the PermissionCell when embedded in an EditRow
     */
    GridDataPermissionCell(WebElement cell) {
        super(cell);
        PageFactory.initElements(new DefaultElementLocatorFactory(m_cell), this);
    }

    public boolean isCapabilityAllowed() {
        return hasPermission(PermissionsDialog.Permission.ALLOWED);
    }

    public boolean isCapabilityDenied() {
        return hasPermission(PermissionsDialog.Permission.DENIED);
    }

    public boolean isCapabilityMixed() {
        return hasPermission(PermissionsDialog.Permission.MIXED);
    }

    public boolean isCapabilityUnspecified() {
        return hasPermission(PermissionsDialog.Permission.UNSPECIFIED);
    }

    /**
     * Reads the class attribute once and checks each Permission in declaration order, returning
     * the first whose text is a substring. Because matching is by substring, an earlier value can
     * shadow a later one whose text contains it. Throws if none appear.
     */
    public PermissionsDialog.Permission getPermission() {
        String elementClassAttribute = getElementClassAttribute();
        for (PermissionsDialog.Permission p : PermissionsDialog.Permission.values()) {
            if (hasPermission(elementClassAttribute, p)) {
                return p;
            }
        }
        throw new IllegalArgumentException("permission not supported");
    }

    public boolean isHighlighted() {
        return m_capabilityCell.getAttribute("class").contains(HIGHLIGHT_CLASS);
    }

    @Override
    public void mouseOverElement() {
        mouseOverElement(m_capabilityCell);
    }

    @Override
    public void click() {
        click(m_capabilityCell);
        // Waits so the permission change from the click is applied before the next read.
        waitForAngularRequestToFinish();
    }

    private String getElementClassAttribute() {
        return m_capabilityCell.getAttribute("class");
    }

    /**
     * Fetches the attribute on every call, while the two-argument form reuses a value already
     * read.
     */
    private boolean hasPermission(PermissionsDialog.Permission permission) {
        return getElementClassAttribute().contains(permission.toString());
    }

    private boolean hasPermission(String elementClassAttribute, PermissionsDialog.Permission permission) {
        return elementClassAttribute.contains(permission.toString());
    }
}
