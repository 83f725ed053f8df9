/*
 * Narrows the generic header lookups to PermissionsColumnHeader, so callers of permission grids
 * get typed headers without passing the class.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import java.util.List;

/**
 * Column headers for permission grids.
 */
public abstract class PermissionsColumnHeaders extends ColumnHeaders {

    public List<PermissionsColumnHeader> getHeaders() {
        return super.getHeaders(PermissionsColumnHeader.class);
    }

    public PermissionsColumnHeader getHeader(int index) {
        return super.getHeader(PermissionsColumnHeader.class, index);
    }
}
