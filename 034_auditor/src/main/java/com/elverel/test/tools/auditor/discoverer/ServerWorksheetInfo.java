/*
 * Plain record of one server worksheet; tab access defaults to false.
 */
package com.elverel.test.tools.auditor.discoverer;

public class ServerWorksheetInfo
{
    public String m_name;
    public String m_encodedName;
    public String m_path;
    public boolean m_tabAccessible = false;
}
