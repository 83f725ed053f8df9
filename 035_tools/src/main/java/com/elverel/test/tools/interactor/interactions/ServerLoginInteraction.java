package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.server.vizportalUILib.pageObjects.cloudServicesPages.SamlLoginPage;
import com.elverel.test.server.vizportalUILib.pageObjects.scpAuth.LoginPage;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * ServerLoginInteraction
 * <p>
 * Actions related to logging in a user for Vizportal Server and Cloud services
 */
public class ServerLoginInteraction extends LoginInteraction {

	/**
	 * Executes the interaction coming from the IFlowInteractor and way to
	 * execute Interaction.
	 */
	@Override
	protected void executeInteraction() {
		// An empty or null user name or password fails fast, before any page is opened.
		if (StringUtils.isEmpty(m_userName) || StringUtils.isEmpty(m_userPassword))
		{
			final String errorMessage = "Invalid user.";
			InteractionLogger.logError(errorMessage, getClass());
			throw new IllegalStateException(errorMessage);
		}

		// Run online scenarios signing in using the SAML login page.
		if (ScoutExecutionSettings.getInstance().isServerOnline())
		{
			// The online setting uses SAML login, and every other setting uses the onsite login
			// page.
			SamlLoginPage samlLoginPage = new SamlLoginPage();
			samlLoginPage.get();
			samlLoginPage.login(m_userName, m_userPassword, false);
		}
		else
		{
			// Run all other scenarios using the onsite login page.
			LoginPage loginPage = LoginPage.noAutoSignIn();

			loginPage.get();
			loginPage.login(m_userName, m_userPassword);
			// Waits for a possible error to show so that didLoginFail reflects the outcome of this
			// login attempt.
			loginPage.waitForLoginError();

			if (loginPage.didLoginFail())
			{
				final String errorMessage = "Unable to log-in to vizportal, Vizportal failed to sign in with: "
						+ loginPage.getFailureMessage();
				InteractionLogger.logError(errorMessage, getClass());
				// A failed onsite login throws; the SAML path has no such check.
				throw new IllegalStateException(errorMessage);
			}
		}
	}
}
