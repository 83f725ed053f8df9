/*
 * Holds client app build details (beta flag, build version, branch name) as entries in the
 * inherited property map.
 */
package com.elverel.test.tools.auditor.features;

public class ClientInfoFeature extends Feature {
	private final String m_appIsBeta = "appIsBeta";
	private final String m_appBuildVersion = "appBuildVersion";
	private final String m_appBuildBranchName = "appBuildBranchName";
	
	public void setAppIsBeta(boolean appIsBeta) { m_properties.put(m_appIsBeta, appIsBeta); }
	/**
	 * Unboxes the stored value, so calling this before setAppIsBeta throws NullPointerException
	 * rather than returning false.
	 */
	public boolean getAppIsBeta() { return (boolean) m_properties.get(m_appIsBeta); }
	
	public void setAppBuildVersion(String appBuildVersion) { m_properties.put(m_appBuildVersion, appBuildVersion); }
	public String getAppBuildVersion() { return (String) m_properties.get(m_appBuildVersion); }

	public void setAppBuildBranchName(String appBuildBranchName) { m_properties.put(m_appBuildBranchName, appBuildBranchName); }
	public String getAppBuildBranchName() { return (String) m_properties.get(m_appBuildBranchName); }
}
