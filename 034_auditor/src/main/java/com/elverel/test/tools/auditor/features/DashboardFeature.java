/*
 * Collects one dashboard's state: its name, sheet names, zones by key, active zone id, visual IDs
 * and each visual ID's filter fields. Everything sits in the shared property map, so getters
 * return exactly the objects last passed to the setters, or null when never set.
 */
package com.elverel.test.tools.auditor.features;

import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;

import java.util.List;
import java.util.Map;

public class DashboardFeature extends Feature {

	private final String m_sheetNames = "sheetNames";
	private final String m_dashboardName = "dashboardName";
	private final String m_visualIDs = "visualIDs";
	private final String m_zones = "zones";
	private final String m_visualIDToFilterFields = "visualIDToFilterFields";
	private final String m_activeZoneId = "activeZoneId";
	
	@SuppressWarnings("unchecked")
	public List<String> getAllSheetNames() { return (List<String>) m_properties.get(m_sheetNames); }
	public void setAllSheetNames(List<String> sheetNames) { m_properties.put(m_sheetNames, sheetNames); }	
	
	public void setZones(Map<String, ZonePresModel> zones ){ m_properties.put(m_zones, zones); }
	@SuppressWarnings("unchecked")
	public Map<String, ZonePresModel> getZones() { return (Map<String, ZonePresModel>) m_properties.get(m_zones); }
	
	public void setDashboardName(String name){ m_properties.put(m_dashboardName, name); }
	public String getDashboardName(){ return (String) m_properties.get(m_dashboardName); }
	
	public void setActiveZoneId(long zoneId) { m_properties.put(m_activeZoneId, zoneId); }
	/**
	 * Unboxes a Long, so reading before setActiveZoneId throws NullPointerException instead of
	 * yielding a default.
	 */
	public long getActiveZoneId() { return (long) m_properties.get(m_activeZoneId); }
	
	/**
	 * Stores the array reference itself, so later edits to the caller's array show through
	 * getVisualIDs.
	 */
	public void setVisualIDs(VisualIDPresModel[] visualIds){ m_properties.put(m_visualIDs, visualIds); }
	
	public VisualIDPresModel[] getVisualIDs(){ return (VisualIDPresModel[]) m_properties.get(m_visualIDs); }
	
	/**
	 * Maps each visual ID to the filter field names it carries; null until
	 * setVisualIDToFilterFields runs.
	 */
	@SuppressWarnings("unchecked")
	public Map<VisualIDPresModel, List<String>> getVisualIDToFilterFields(){ return (Map<VisualIDPresModel, List<String>>) m_properties.get(m_visualIDToFilterFields);}
	
	public void setVisualIDToFilterFields(Map<VisualIDPresModel, List<String>> visToFF){m_properties.put(m_visualIDToFilterFields, visToFF); }
}
