/*
 * Plain public-field record of one server workbook: its id, names, index, project and list of
 * worksheet records.
 */
package com.elverel.test.tools.auditor.discoverer;

import java.util.List;

public class ServerWorkbookInfo
{
    public int m_id;
    public String m_name;
    public String m_encodedName;
    public List<ServerWorksheetInfo> m_worksheets;
    public int m_index;

    public String m_projectName;
}
