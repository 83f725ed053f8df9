/*
 * Pairs a request URL with its field map and turns the map into string values on demand.
 */
package com.elverel.test.server.presModel.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elverel.presModel.objects.IPresentationModel;

import java.util.HashMap;
import java.util.Map;

public class InteractionPayload {
	private String m_url;
	private HashMap<String, Object> m_data;
	
	public InteractionPayload(String url, HashMap<String, Object> data) {
		m_url = url;
		m_data = data;
	}

	public String getUrl() {
		return m_url;
	}

	public void setUrl(String url) {
		m_url = url;
	}

	/**
	 * Builds a new map on each call: presentation-model values become JSON with null fields kept,
	 * anything else goes through toString, so a null value throws NullPointerException.
	 */
	public HashMap<String, String> getData() {
		HashMap<String, String> dataset = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : m_data.entrySet()) {
			if (entry.getValue() instanceof IPresentationModel) {
				Gson gson = new GsonBuilder().serializeNulls().create();
				dataset.put(entry.getKey(), gson.toJson(entry.getValue()));
			} else {
				dataset.put(entry.getKey(), entry.getValue().toString());
			}
		}
		return dataset;
	}
}
