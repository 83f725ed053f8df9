/*
 * Names the three site operations: Import, ImportVerified and Export.
 */
package com.elverel.test.serveradministration;

public enum SiteOperation
{
    Import,
    ImportVerified,
    Export
}
