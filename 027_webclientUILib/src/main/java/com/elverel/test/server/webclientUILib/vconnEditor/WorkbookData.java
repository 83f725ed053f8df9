/*
 * Holds a workbook's name, its virtual connection name, and arrays of table names, rows and
 * columns, read by Gson from snake_case JSON keys such as workbook_name.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.google.gson.annotations.SerializedName;

/**
 * Contains basic information of a workbook.
 */
public class WorkbookData {
	@SerializedName("workbook_name")
	public String m_workbookName;
	@SerializedName("virtual_connection_name")
	public String m_virtualConnectionName;
	@SerializedName("table_names")
	public String[] m_tableNames;
	@SerializedName("rows")
	public String[] m_rows;
	@SerializedName("columns")
	public String[] m_columns;

	public enum ContentTypeEnum {
		/**
		 * The single constant keeps its string in a package-visible field that has no accessor.
		 */
		VirtualConnection("xx");
		String m_value;

		ContentTypeEnum(String value) {
			this.m_value = value;
		}
	}
}
