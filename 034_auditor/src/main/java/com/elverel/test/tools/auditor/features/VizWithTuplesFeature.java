/*
 * Adds the full set of tuple IDs to a visualization feature.
 */
package com.elverel.test.tools.auditor.features;

public class VizWithTuplesFeature extends VizFeature
{
	private final String m_allTupleIds = "allTupleIds";
	
	public VizWithTuplesFeature()
	{
	}
	
	public void setTupleIds(long[] allTupleIds)
	{
		// A null or empty array is ignored, so any IDs stored earlier stay in place.
		if (allTupleIds != null && allTupleIds.length > 0)
			m_properties.put(m_allTupleIds, allTupleIds);
	}
	
	public long[] getTupleIds()
	{
		return (long[])m_properties.get(m_allTupleIds);
	}
}
