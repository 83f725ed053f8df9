/*
 * Membership picker whose grid has a checkbox column followed by a group-name column. It hands
 * those column definitions to MembershipPickerBase through m_columnHeaders, which each constructor
 * sets once the base constructor has returned.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;

public class GroupMembershipPicker extends MembershipPickerBase<
        GroupMembershipPicker.MembershipHeaders> {

    /**
     * Constructor with default container class name.
     */
    public GroupMembershipPicker() {
        super();
        // This assignment happens only after super() has returned.
        m_columnHeaders = new MembershipHeaders();
    }

    /**
     * Constructor with a container class name to initialize
     * the root WebElement to.
     * @param containerClassName container class name
     */
    public GroupMembershipPicker(String containerClassName) {
        super(containerClassName);
        m_columnHeaders = new MembershipHeaders();
    }

    public final class MembershipHeaders extends ColumnHeaders
    {
        /**
         * Index 0 is given a null header text and index 1 the header text Name; each column also
         * names the cell class used to read its cells.
         */
        public final ColumnHeader<GridDataCheckboxCell> CHECKBOX =
            new ColumnHeader<GridDataCheckboxCell>(0, null, GridDataCheckboxCell.class);
        public final ColumnHeader<GridDataTextCell> GROUP_NAME =
            new ColumnHeader<GridDataTextCell>(1, "Name", GridDataTextCell.class);
    }
}
