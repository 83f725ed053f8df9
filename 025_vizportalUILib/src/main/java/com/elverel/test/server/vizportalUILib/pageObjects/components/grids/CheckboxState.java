package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

/**
 * Mixed covers a partially checked, tri-state box.
 */
public enum CheckboxState
{
    /**
     * Represents a checked checkbox state.
     */
    Checked,

    /**
     * Represents a mixed checkbox state.
     */
    Mixed,

    /**
     * Represents an unchecked checkbox state.
     */
    Unchecked
}
