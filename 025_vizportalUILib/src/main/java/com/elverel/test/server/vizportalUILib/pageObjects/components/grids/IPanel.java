package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

/**
 * An interface for all panel elements
 */
public interface IPanel {

    /**
     * The entry is chosen by its display name.
     */
    void clickEntry(String entryDisplayName);

    int getNumberOfEntries();

}
