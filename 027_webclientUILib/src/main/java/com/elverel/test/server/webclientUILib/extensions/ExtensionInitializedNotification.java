/*
 * Control bound to the page element whose id is extension-initialized, located through the Control
 * base class.
 */
package com.elverel.test.server.webclientUILib.extensions;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;

public class ExtensionInitializedNotification extends Control {
	private static final By S_LOCATOR = By.id("extension-initialized");
	public ExtensionInitializedNotification() {
		super(S_LOCATOR);
	}
}
