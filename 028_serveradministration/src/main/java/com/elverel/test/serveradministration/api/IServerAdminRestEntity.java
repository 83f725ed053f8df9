package com.elverel.test.serveradministration.api;

/**
 * Every path is relative; the handler resolves it against its base URL.
 */
public interface IServerAdminRestEntity {
	/**
	 * Returns the relative path of this resource.
	 * 
	 * @return resource relative path
	 */
	String getRelativePath();
}
