/*
 * Abstract base that gives every feature its own string-keyed property map.
 */
package com.elverel.test.tools.auditor.features;

import java.util.HashMap;
import java.util.Map;

public abstract class Feature {

	protected Map<String, Object> m_properties;
	
	public Feature() {
		m_properties = new HashMap<String, Object>();
	}
	
	/**
	 * Throws unless a subclass overrides it, as FilterFeature does.
	 */
	public String getUniqueFeatureName(){
		throw new IllegalStateException("Unique Feature Name not defined");	
	}
}
