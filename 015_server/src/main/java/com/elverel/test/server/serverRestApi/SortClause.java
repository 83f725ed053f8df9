/*
 * Holds one sort key and its direction, rendered by toString as, for example, "name:desc".
 */
package com.elverel.test.server.serverRestApi;

public class SortClause {

	private String m_key;
	private boolean m_asc;
	
	public SortClause(String key,boolean ascending){
		
		m_key=key;
		m_asc=ascending;
	}

	@Override
	public String toString() {
		
		return String.format("%s:%s",
				m_key,
				m_asc ? "asc" : "desc");
	}
	
	
}
