/*
 * Immutable holder that pairs a name with a count, both possibly null.
 */
package com.elverel.test.server.vizportalUILib.utils;

public class NameAndCountPair 
{
		 private String m_name;
		 private Integer m_count;
		 
		 public NameAndCountPair(String name,  Integer count)
		 {
			 m_name=name;
			 m_count=count;
		 }
		 
		 public String getName() 
		 {
			 return m_name;
		 }
		 
		 public Integer getCount() 
		 {
			 return m_count;
		 }
		 
}
