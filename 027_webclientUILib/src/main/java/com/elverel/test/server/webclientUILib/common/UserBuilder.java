/*
 * Builds a user through the base builder, then, when localization screenshots are enabled, sets
 * that user's language and locale from the UI config.
 */
package com.elverel.test.server.webclientUILib.common;

import com.elverel.test.server.vizportalUILib.utils.VizportalUILibConfig;
import com.elverel.vizportal.test.serverStateManager.LanguageEnum;
import com.elverel.vizportal.test.serverStateManager.LocaleEnum;
import com.elverel.vizportal.test.serverStateManager.UserBuilderBase;
import com.elverel.vizportal.test.serverStateManager.UserManager;

/**
 * Class to build and maintain a new user
 */
public class UserBuilder extends UserBuilderBase {
	@Override
	public UserBuilder build() {
		super.build();
		// Created after super.build(), keyed by the built user's configured name.
		UserManager userManager = new UserManager(m_userConfig.getName());
		// Language screenshot Settings
		if ((VizportalUILibConfig.getInstance().getIsLocalizationScreenshotEnabled())
			.equalsIgnoreCase("true")) {
			// Runs only when the flag string equals "true" ignoring case, so "TRUE" also counts.
			userManager.updateUserLanguage(
				LanguageEnum.fromString(VizportalUILibConfig.getInstance().getLanguage()));
			userManager.updateUserLocale(
				LocaleEnum.fromString(VizportalUILibConfig.getInstance().getLocale()));
		}
		return this;
	}
}
