/*
 * Sends a caller-supplied command name and field map unchanged, and always reports itself
 * available. setActionName and setData must be called before getPayload; otherwise the URL ends in
 * commands/null and the payload holds a null map.
 */
package com.elverel.test.server.presModel.utils;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GenericInteraction extends AbstractInteraction {
	private String m_actions;
	private String m_actionName;
	private HashMap<String, Object> m_data;

	GenericInteraction(String dashboardName,
						 ApplicationPresModel applicationPresModel,
						 List<VisualPresModel> visuals,
						 ConcurrentHashMap<String, ZonePresModel> zones) {
		super(dashboardName, applicationPresModel, visuals, zones);
		m_sortPriority = 0;
	}

	public String getActions() {
		return m_actions;
	}

	public void setActions(String actions) {
		m_actions = actions;
	}

	public String getActionName() {
		return m_actionName;
	}

	public void setActionName(String actionName) {
		m_actionName = actionName;
	}

	public HashMap<String, Object> getData() {
		return m_data;
	}

	public void setData(HashMap<String, Object> m_data) {
		this.m_data = m_data;
	}

	@Override
	public InteractionPayload getPayload() {
		//get out if we're not ready yet
		if (!isAvailable()) {
			return null;
		}
		// The action name goes directly after commands/, and the map is passed by reference, so
		// later edits to it change this payload's data.
		return new InteractionPayload(generateUrl("commands/" + m_actionName), m_data);
	}

	@Override
	public String getInteractionName() {
		return this.getClass().getSimpleName();
	}

	@Override
	boolean isAvailable() {
		return true;
	}
}
