package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.By;

/**
 * A widget representing a detailed error dialog in the hybrid desktop
 */
public class DetailedErrorHybridDesktopDialog extends DetailedErrorDialog
{
	/**
	 * Only the root locator differs from the web client dialog; the child fields come from the
	 * base class.
	 */
	private static final By S_LOCATOR = By.className("detailedErrorDialog");

	public DetailedErrorHybridDesktopDialog()
	{
		super(S_LOCATOR);
	}
}
