/*
 * Collects sort clauses in the order they are added, for chaining, and joins them with commas, for
 * example "name:asc,size:desc".
 */
package com.elverel.test.server.serverRestApi;

import java.util.ArrayList;
import java.util.List;

public class SortClauseList {

	private List<SortClause> m_sortClauses;
	
	public SortClauseList(){
		m_sortClauses=new ArrayList<>();
	}
	
	public SortClauseList addClause(SortClause clause){

		m_sortClauses.add(clause);
		return this;
	}
	
	public String toUrlParameter(){
		
		StringBuilder urlParameter=new StringBuilder();
		m_sortClauses.forEach(clause -> {
			
			urlParameter.append(clause);
			urlParameter.append(",");
		});
		
		// Drops the trailing comma; an empty list gives "".
		return urlParameter.length() > 0 
			   ? 
			   urlParameter.substring(0, urlParameter.length()-1)
			   :"";
	}
}
