/*
 * Specializes ContentDetailsDialog with itself as type argument and adds nothing.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

public class WorkbookDetailsDialog extends ContentDetailsDialog<WorkbookDetailsDialog> {

}
