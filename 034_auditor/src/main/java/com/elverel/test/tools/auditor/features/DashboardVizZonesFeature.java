/*
 * Holds a dashboard's viz zone ids as an ArrayList of Long under the key "allZoneIds".
 */
package com.elverel.test.tools.auditor.features;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class DashboardVizZonesFeature extends Feature{

	private static Logger s_logger = Logger.getLogger(DashboardVizZonesFeature.class);
	
	private final String m_allVizZoneIds = "allZoneIds";
	
	@SuppressWarnings("unchecked")
	public ArrayList<Long> getAllVizZoneIds() { 
		// If the key was never stored, this logs a warning and returns null; a stored null passes
		// this check and comes back silently.
		if(!m_properties.containsKey(m_allVizZoneIds)){
			s_logger.warn("Zone Ids have not been correctly set by State Machine.");
			return null;
		}
		return (ArrayList<Long>) m_properties.get(m_allVizZoneIds);
		
	}
	public void setAllVizZoneIds(ArrayList<Long> zoneIds) {  m_properties.put(m_allVizZoneIds, zoneIds); }
}
