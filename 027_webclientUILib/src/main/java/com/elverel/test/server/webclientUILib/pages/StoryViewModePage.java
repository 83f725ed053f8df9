/*
 * View-mode page for a story sheet that finds the story's flipboard and its navigator on the
 * dashboard, each by taking the first zone of the matching type.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.widgets.FlipboardNav;
import com.elverel.test.server.webclientUILib.widgets.FlipboardNavZone;
import com.elverel.test.server.webclientUILib.widgets.FlipboardZone;
import com.elverel.test.server.webclientUILib.widgets.StoryFlipboard;

public class StoryViewModePage extends ViewModePage {

	public static StoryViewModePage createStoryViewModePage(UrlModel pageUrl) {
		// Overwrites any relative URL already set with the fixed views segment before building the
		// page.
		final String DASHBOARD_MIDDLE_PART_OF_URL = "views";
		pageUrl.setRelativeUrl(DASHBOARD_MIDDLE_PART_OF_URL);
		return new StoryViewModePage(pageUrl);
	}
	
	protected StoryViewModePage(UrlModel pageUrl) {
		super(pageUrl);
	}

	public FlipboardNav getFlipboardNav() {
		return getDashboard().getFirstZoneByType(FlipboardNavZone.class).getFlipboardNav();
	}

	public StoryFlipboard getFlipboard() {
		return getDashboard().getFirstZoneByType(FlipboardZone.class).getFlipboard();
	}
}
