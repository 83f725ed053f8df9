/*
 * Holds the names of sheets not added to a dashboard; the read logs a warning when the list was
 * never stored.
 */
package com.elverel.test.tools.auditor.features;

import java.util.List;

import org.apache.log4j.Logger;

public class DashboardNonAddedSheetsFeature extends Feature{

	private static Logger s_logger = Logger.getLogger(DashboardNonAddedSheetsFeature.class);

	private final String m_nonAddedSheetNames = "nonAddedSheetNames";
	
	public void setNonAddedSheetNames(List<String> nonAddedSheetNames) { m_properties.put(m_nonAddedSheetNames, nonAddedSheetNames); }
	@SuppressWarnings("unchecked")
	public List<String> getNonAddedSheetNames() { 
		// Checks containsKey, not null, so an explicit setNonAddedSheetNames(null) returns null
		// without the warning.
		if(!m_properties.containsKey(m_nonAddedSheetNames)){
			s_logger.warn("Sheet Names have not been correctly set by State Machine.");
			return null;
		}
		return (List<String>) m_properties.get(m_nonAddedSheetNames); 
	}
	
}
