/*
 * Opens the viz at m_urlModel through a browser page object chosen by the execution settings.
 * Authoring mode takes precedence, then public, online and plain view modes. The chosen page is
 * loaded with the configured viz-load timeout. Any failure is logged as a warning and rethrown. A
 * null URL, or settings that match none of the modes, is logged and raised as
 * IllegalStateException.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.server.webclientUILib.pages.DashboardViewModePage;
import com.elverel.test.server.webclientUILib.pages.OnlineViewModePage;
import com.elverel.test.server.webclientUILib.pages.PublicViewModePage;
import com.elverel.test.server.webclientUILib.pages.WorkSheetAuthoringModePage;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

//
// This interaction will load the specified url in authoring or viewing mode depending on the execution settings.
//
public class ServerLoadVizInteraction extends LoadVizInteraction {

	/*
	 * Executes the interaction coming from the IFlowInteractor and way to execute Interaction.
	 */
	@Override
	protected void executeInteraction() 
	{
		// This check comes before any mode test, so a null URL fails even when no mode is set.
		if (m_urlModel == null)
		{
			String errorMessage = "Invalid URL.";
			InteractionLogger.logError(errorMessage, getClass());
			throw new IllegalStateException(errorMessage);

		}

		if (ScoutExecutionSettings.getInstance().isAuthoringMode())
		{
			//
			//Load the viz in authoring
			//
			WorkSheetAuthoringModePage page = WorkSheetAuthoringModePage.createWorkSheetAuthoringModePage(m_urlModel);
			InteractionLogger.logInfo("Navigating to" + page.getTargetUrl(), getClass());
			
			try
			{
			    page.get();
                // Authoring loads in two steps: open the URL, then wait for the viz within the
                // timeout.
                page.waitForVizToLoad(ScoutExecutionSettings.getInstance().getVizLoadTimeout());
			}
			catch (Exception ex)
            {
                InteractionLogger.logWarning("Exception caught while executing loadViz", ex, getClass());
                // Rethrown unchanged after logging, so the caller still sees the original failure.
                throw ex;
            }
		}
		else if (ScoutExecutionSettings.getInstance().isViewMode()
				|| ScoutExecutionSettings.getInstance().isServerPublic()
				|| ScoutExecutionSettings.getInstance().isServerOnline())
		{
			try
			{
				DashboardViewModePage viewModePage = null;
				//
				// Load the viz in viewing
				//
				if ( ScoutExecutionSettings.getInstance().isServerPublic())
				{
					viewModePage = PublicViewModePage.createPublicViewModePage(m_urlModel);
				}
				else if (ScoutExecutionSettings.getInstance().isServerOnline())
				{
					viewModePage = OnlineViewModePage.createOnlineViewModePage(m_urlModel);
				}
				else
				{
					viewModePage = DashboardViewModePage.createDashboardViewModePage(m_urlModel);
				}

				if (viewModePage != null)
				{
					InteractionLogger.logInfo("Navigating to " + viewModePage.getTargetUrl(), getClass());
					viewModePage.get(ScoutExecutionSettings.getInstance().getVizLoadTimeout());
				}
			}
			catch (Exception ex)
			{
				InteractionLogger.logWarning("Exception caught while executing loadViz", ex, getClass());
				throw ex;
			}
		}
		else
		{
			String errorMessage = "Code reached to the illegal state.";
			InteractionLogger.logError(errorMessage, getClass());
			throw new IllegalStateException(errorMessage);
		}
	}
}
