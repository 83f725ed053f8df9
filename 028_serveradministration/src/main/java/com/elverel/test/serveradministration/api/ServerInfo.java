/*
 * Names the serverInfo resource path relative to the REST API base.
 */
package com.elverel.test.serveradministration.api;

public class ServerInfo implements IActionResourceBase {
	
	@Override
	public String getRelativePath() {
		return "serverInfo";
	}

}
