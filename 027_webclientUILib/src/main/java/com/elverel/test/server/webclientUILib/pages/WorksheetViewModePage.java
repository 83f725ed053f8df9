/*
 * Worksheet view-mode page object whose factory sets the given UrlModel's relative URL to "views"
 * before construction.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;

public class WorksheetViewModePage extends ViewModePage {

	public static WorksheetViewModePage createWorksheetViewModePage(UrlModel pageUrl){
		pageUrl.setRelativeUrl("views");
		return new WorksheetViewModePage(pageUrl);
	}

	public WorksheetViewModePage(UrlModel pageUrl) {
		super(pageUrl);
	}

}
