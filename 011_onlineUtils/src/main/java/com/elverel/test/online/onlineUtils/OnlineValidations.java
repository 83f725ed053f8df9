/*
 * Checks what the browser shows after a publish by loading a URL in the shared WebDriver and
 * asserting on workbook and datasource confirmation dialogs. The dialog page objects sit in static
 * fields that only the constructor assigns, so an OnlineValidations instance has to be created
 * before any static method runs. Each check loads the page first, then asserts each requested
 * element; the boolean methods return true only once no assertion has thrown.
 */
package com.elverel.test.online.onlineUtils;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PublishConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.PublishDataSourceConfirmationDialog;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import org.junit.Assert;

public class OnlineValidations {

	private static PublishConfirmationDialog s_publishConfirmationDialog;
	private static PublishDataSourceConfirmationDialog s_publishDataSourceConfirmationDialog;

	
	public OnlineValidations()
	{
		// Creating another instance replaces both shared dialogs for every caller.
		s_publishConfirmationDialog = new PublishConfirmationDialog();
		s_publishDataSourceConfirmationDialog = new PublishDataSourceConfirmationDialog();
	}
	
	/**
	 * Navigates to a URL and asserts that the published workbook icon is displayed
	 * 
	 * @param 	uri
	 * @return	true when all assertions pass
	 */
	public static boolean navigateToSingleTokenUri(String uri) {
		// Checks only the workbook icon, skipping the extract and live data source icons.
		return navigateToSingleTokenUri(uri, true, false, false);
	}
	
	/**
	 * Navigates to a URL and asserts that the selected datasource success dialog buttons are displayed
	 * 
	 * @param 	uri
	 * @return	true when all assertions pass
	 */
	public static boolean navigateToSingleTokenUriDataSource(String uri, boolean validateLive, boolean validateServer, boolean validateSync, boolean validateLQS) {
		
		// Each flag enables one button check, run in the fixed order live, server, sync, LQS; the
		// first missing button fails the test, so later ones are not checked.
		navigateToUrl(uri);
		if(validateLive)
		{
			Assert.assertTrue("Expected to see the live ds button, but it was not", s_publishDataSourceConfirmationDialog.isPublishDatasourceSuccessDialogButtonLiveDisplayed());			
		}
		if(validateServer)
		{
			Assert.assertTrue("Expected to see the server ds, but it was not", s_publishDataSourceConfirmationDialog.isPublishDatasourceSuccessDialogButtonServerDisplayed());
		}
		if(validateSync)
		{
			Assert.assertTrue("Expected to see the schedule with sync button, but it was not", s_publishDataSourceConfirmationDialog.isPublishDatasourceSuccessDialogButtonOnlineSyncDisplayed());
		}
		if(validateLQS)
		{
			Assert.assertTrue("Expected to see the LQS button, but it was not", s_publishDataSourceConfirmationDialog.isPublishDatasourceSuccessDialogButtonOnlineLQSDisplayed());
		}
			
		
		// Reached only if every enabled check passed; with all flags false it returns true after
		// just loading the page.
		return true;
	}
	
	/**
	 * Navigates to a URL and asserts that the selected published icons are displayed
	 * 
	 * @param 	uri
	 * @return	true when all assertions pass
	 */
	public static boolean navigateToSingleTokenUri(String uri, boolean validateWorkbookIcon, boolean validateExtractIcon, boolean validateLiveDbIcon) {
		
		navigateToUrl(uri);
		if(validateWorkbookIcon)
		{
			Assert.assertTrue("Expected to see the workbook published icon displayed, but it was not", s_publishConfirmationDialog.isPublishedWorkbookIconDisplayed());			
		}
		if(validateExtractIcon)
		{
			Assert.assertTrue("Expected to see the published extract icon displayed, but it was not", s_publishConfirmationDialog.ispublishedExtractIconDisplayed());
		}
		if(validateLiveDbIcon)
		{
			Assert.assertTrue("Expected to see the live db icon data source displayed, but it was not", s_publishConfirmationDialog.ispublishedDataSourceIconDisplayed());
		}
			
		
		return true;
	}

	public static void validatePublishDatasourceToast(String uri, String datasourceName)
	{
		navigateToUrl(uri);
		Assert.assertTrue("Published datasource toast is not found", s_publishDataSourceConfirmationDialog.isPublishedDataSourceToastDisplayed());
		String successToastMessage = s_publishDataSourceConfirmationDialog.getPublishDatasourceToastMessage();
		// The toast must contain both the fixed congratulations text and the datasource name,
		// anywhere in the message.
		Assert.assertTrue(successToastMessage.contains("Congratulations!") && successToastMessage.contains(datasourceName));

	}
	
	public static void validatePublishDatasourceHeaderName(String uri, String datasourceName)
	{
		navigateToUrl(uri);
		Assert.assertTrue("Published datasource header name is not found", s_publishDataSourceConfirmationDialog.isPublishedDataSourceHeaderNameDisplayed());
		String headerText = s_publishDataSourceConfirmationDialog.getPublishDatasourceHeaderText();
		// The header must equal the name exactly, unlike the substring test used for the toast.
		Assert.assertEquals(datasourceName, headerText);
	}
	/**
	 * Navigates to a URL
	 * @param hostUrl	hostUrl to navigate to
	 */
	private static void navigateToUrl(String hostUrl) {
		
		// Loads the page in whatever browser session WebDriverInstance returns, so it shares state
		// with every other UI step.
		WebDriverInstance.getDriver().get(hostUrl);

	}

}
