/*
 * Ad hoc checks run by hand against a server and the CSV writer. testUsers signs in through a new
 * WebClientApi, prints the response code and creates a site. unitTestFileCreation writes a header
 * and one record through ReadWriteCSV's static writer, then closes it.
 */
package com.elverel.test.server.vizPortalContentCreate;

import com.elverel.vizportal.test.serverStateManager.ServerStateManager;
import com.elverel.vizportal.test.serverStateManager.SitesManager;
import com.elverel.vizportal.test.webClientApi.SignInResponse;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientUserApi;

public class UnitTests {
	static ServerStateManager s_stateMgr;

	public static void testUsers () {
		final WebClientApi webClientApi = WebClientApi.getNewInstance();
		WebClientUserApi.getNewInstance();

		String user = "workgroupuser";
		String password = "<password>";
		// The third signIn argument is passed as an empty string.
		SignInResponse response = webClientApi.signIn(user, password, "");
		System.out.println("Thread 2 SignIn - " + response.responseCode);
		

		
		SitesManager.createSite("DeletemeSite0");
	}
	
	/**
	 * This writes to the configured site CSV path with no backup, replacing its contents.
	 */
	private static void  unitTestFileCreation () throws Exception {
		ReadWriteCSV.writeHeaderToFile();
		SiteRecord sr = new SiteRecord ();
		sr.siteName = "Site1";
		sr.userPrefix = "userprefix";
		sr.adminStartIndex = 100;
		sr.adminCount = 5;
		sr.userStartIndex = 105;
		sr.userPublisherInteractorCount = 10;
		sr.userInteractorCount = 10;
		sr.userPublisherViewerCount = 10;
		sr.userViewerCount = 10;
		sr.userPublisherCount = 10;
		sr.groupPrefix = "group";
		// groupStartIndex is never set, so the written row carries 0 in that column.
		sr.groupCount = 5;
		sr.projectCount = 20;
		sr.wbCount = 25;
		ReadWriteCSV.writeRecordToFile(sr);
		ReadWriteCSV.closeFile();
	}

}
