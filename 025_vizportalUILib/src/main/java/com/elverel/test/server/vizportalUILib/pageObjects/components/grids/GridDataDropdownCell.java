/*
 * Wraps a grid cell that holds a dropdown and builds its dropdown controls lazily from the cell
 * element. A repeater value set through withRepeaterValue is passed to the generic dropdown, so it
 * must be set before the first getDropdown call. The text comes from the dropdown, or from the
 * plain cell when no dropdown element is found.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.pageObjects.components.DropdownControl;
import com.elverel.test.server.vizportalUILib.pageObjects.components.LicenseTierSiteRoleDropdown;

import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

/**
 * Represents a grid cell that has a dropdown in it.
 */
public class GridDataDropdownCell extends GridCell {
    private DropdownControl m_dropDown;
    private LicenseTierSiteRoleDropdown m_licenseTierDropdown;

    /**
     * The repeater value set on this cell, used when this cell builds its dropdown.
     */
    private String m_repeaterValue;

    GridDataDropdownCell(WebElement context) {
        super(context);
    }

    GridDataDropdownCell(WebElement context, int rowIndex) {
        super(context, rowIndex);
    }

    public GridDataDropdownCell withRepeaterValue(String repeaterValue) {
        m_repeaterValue = repeaterValue;
        return this;
    }

    public DropdownControl getDropdown() {
        if (m_dropDown == null) {
            // Built once and cached, so a repeater value set after this point never reaches the
            // control.
            m_dropDown = new DropdownControl(m_cell, m_repeaterValue);
        }
        return m_dropDown;
    }

    public LicenseTierSiteRoleDropdown getLicenseTierSiteRoleDropdown() {
        if (m_licenseTierDropdown == null) {
            m_licenseTierDropdown = new LicenseTierSiteRoleDropdown(m_cell);
        }
        return m_licenseTierDropdown;
    }

    @Override
    public String getText() {
        try {
            return getDropdown().getText();
        }
        catch (NoSuchElementException e) {
            return super.getText();
        }
    }
}
