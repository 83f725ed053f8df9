/*
 * Describes an open workbook: its file and derived name, the names of its sheets, dashboards and
 * storyboards, the visible and active sheet, whether the active sheet is a dashboard or a story,
 * and the active data source. The name-list getters and getVisibleSheetName require that their key
 * was put first and throw IllegalStateException otherwise. getActiveSheetName falls back to an
 * empty string, and the remaining getters return whatever was stored. setFileAndName fills both
 * the file and the name in one call.
 */
package com.elverel.test.tools.auditor.features;

import java.io.File;
import java.util.List;

public class WorkbookFeature extends Feature
{
	private final String m_file = "file";
	private final String m_name = "name";
	private final String m_sheetNames = "sheetNames";
	private final String m_dashboardNames = "dashboardNames";
	private final String m_storyboardNames = "storyboardNames";
	private final String m_visibleSheetName = "visibleSheetName";
	private final String m_isActiveSheetDashboard = "isActiveSheetDashboard";
	private final String m_isActiveSheetStory = "isActiveSheetStory";
	private final String m_activeSheetName = "activeSheetName";
	private final String m_activeDatasourceName = "activeDatasourceName";
	
	public WorkbookFeature()
	{}
	
	@SuppressWarnings("unchecked")
	public List<String> getAllDashboardNames()
	{
		// Only the presence of the key is checked, so a list that was set to null is returned as
		// null rather than rejected.
		if (!m_properties.containsKey(m_dashboardNames))
		{
			throw new IllegalStateException("Dashboard Names have not been correctly set by State Machine");
		}
		return (List<String>)m_properties.get(m_dashboardNames);
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getAllStoryboardNames()
	{
		if (!m_properties.containsKey(m_storyboardNames))
		{
			throw new IllegalStateException("Storyboard Names have not been correctly set by State Machine");
		}
		return (List<String>)m_properties.get(m_storyboardNames);
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getAllSheetNames()
	{
		if (!m_properties.containsKey(m_sheetNames))
		{
			throw new IllegalStateException("Sheet Names have not been correctly set by State Machine");
		}
		return (List<String>)m_properties.get(m_sheetNames);
	}

	public String getVisibleSheetName()
	{
		if (!m_properties.containsKey(m_visibleSheetName))
		{
			throw new IllegalStateException("Visible sheet Names have not been correctly set by State Machine");
		}
		return (String)m_properties.get(m_visibleSheetName);
	}
	
	public boolean getIsActiveSheetDashboard()
	{
		// Unboxes the stored Boolean, so this getter and getIsActiveSheetStory throw
		// NullPointerException if their setter was never called.
		return (Boolean)m_properties.get(m_isActiveSheetDashboard);
	}

	public void setIsActiveSheetDashboard(boolean isDashboard)
	{
		m_properties.put(m_isActiveSheetDashboard,isDashboard);
	}

	public boolean getIsActiveSheetStory()
	{
		return (Boolean)m_properties.get(m_isActiveSheetStory);
	}

	public void setIsActiveSheetStory(boolean isStory)
	{
		m_properties.put(m_isActiveSheetStory,isStory);
	}

	public void setActiveSheetName(String sheetName)
	{
		m_properties.put(m_activeSheetName, sheetName);
	}

	public String getActiveSheetName()
	{
		Object activeSheetName = m_properties.get(m_activeSheetName);

		// A missing value and a null value both give an empty string.
		if (activeSheetName != null)
		{
			return activeSheetName.toString();
		}
		else
		{
			return "";
		}
	}

	public void setVisibleSheetName(String visibleSheetName)
	{
		m_properties.put(m_visibleSheetName, visibleSheetName);
	}
	
	public void setSheetNames(List<String> sheetNames)
	{
		m_properties.put(m_sheetNames, sheetNames);
	}

	public void setStoryboardNames(List<String> storyboardNames)
	{
		m_properties.put(m_storyboardNames, storyboardNames);
	}

	public void setDashboardNames(List<String> dashboardNames)
	{
		m_properties.put(m_dashboardNames, dashboardNames);
	}
	
	public File getFile()
	{
		return (File)m_properties.get(m_file);
	}
	
	public void setFileAndName(File path)
	{
		m_properties.put(m_file, path);
		//  ".twb" is four characters long; any other extension is assumed to be five (".twbx")
		String nameWithExt = path.getName();
		
		// The extension check ignores case, so "Sales.TWB" gives "Sales"; "Sales.twbx" goes to the
		// else branch and also gives "Sales". A file name shorter than five characters that does
		// not end in .twb makes substring throw StringIndexOutOfBoundsException, and a null path
		// throws NullPointerException.
		if (nameWithExt.toLowerCase().endsWith(".twb"))
		{
			setName(nameWithExt.substring(0, nameWithExt.length() - 4));
		}
		else 
			setName(nameWithExt.substring(0, nameWithExt.length() - 5));
	}
	
	public String getName()
	{
		return (String)m_properties.get(m_name);
	}
	
	public void setName(String name)
	{
		m_properties.put(m_name, name);
	}

	public String getActiveDatasourceName()
	{
		return (String)m_properties.get(m_activeDatasourceName);
	}

	public void setActiveDatasourceName(String dsName)
	{
		m_properties.put(m_activeDatasourceName, dsName);
	}
}
