package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.utils.PermissionCapabilityMapper;

/**
 * Column header for permission grids.
 */
public class PermissionsColumnHeader extends ColumnHeader<GridDataPermissionCell> {

    private String m_capabilityType;

    public PermissionsColumnHeader(int index, String headerText) {
        super(index, headerText, GridDataPermissionCell.class);
        // The result is null when the header text is not in the map.
        m_capabilityType = PermissionCapabilityMapper.MAP.get(headerText);
    }

    // Index of this column in the edit row, which is offset by two from the grid index
    public int getEditIndex() {
        return m_index - 2;
    }

    public String getCapabilityType() {
        return m_capabilityType;
    }
}
