/*
 * Chooses which box set BoundingBox reads: mark boxes for MARKS, label boxes otherwise.
 */
package com.elverel.test.server.webclientUILib.widgets;

public enum BoundingBoxType
{
    MARKS,
    LABEL;
}
