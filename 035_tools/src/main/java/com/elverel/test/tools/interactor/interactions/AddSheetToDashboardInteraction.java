/*
 * Adds a named sheet to a dashboard, either floating or tiled. executeInteraction first rejects a
 * blank sheet name, then asks the platform subclass for the command, passing the name and the
 * floating flag, and runs it. The three required features limit the interaction to dashboards that
 * are not stories and that still have sheets not yet added.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DashboardNonAddedSheetsFeature;
import com.elverel.test.tools.auditor.features.NonStoryDashboardFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import org.apache.commons.lang3.StringUtils;

@IFlowExecutableInteraction
public abstract class AddSheetToDashboardInteraction extends Interaction
{
    protected String m_sheetNameToAdd;
    /**
     * Defaults to false, which means the sheet is added as tiled unless setAddAsFloating(true) is
     * called.
     */
    protected boolean m_addAsFloating;

    public AddSheetToDashboardInteraction()
    {
        m_requiredFeatures.add(DashboardFeature.class);
        m_requiredFeatures.add(NonStoryDashboardFeature.class);
        m_requiredFeatures.add(DashboardNonAddedSheetsFeature.class);
    }

    public void setSheetToAdd(String sheetNameToAdd)
    {
        m_sheetNameToAdd = sheetNameToAdd;
    }

    public void setAddAsFloating(boolean addAsFloating)
    {
        m_addAsFloating = addAsFloating;
    }

    @Override
    protected void executeInteraction() throws NoOpInteractionException
    {
        // StringUtils.isBlank is true for null, "" and whitespace such as "  ", so any of these is
        // logged and raised as IllegalStateException before a command is built.
        if (StringUtils.isBlank(m_sheetNameToAdd))
        {
            final String errorMessage = "Invalid sheet name.";
            InteractionLogger.logDebugError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }

        Command addSheetToDashboard = getPlatformSpecificAddSheetToDashboardCommand(
                this.m_sheetNameToAdd, this.m_addAsFloating);
        executePlatformSpecificCommand(addSheetToDashboard);
    }

    /**
     * Platform hook that turns the sheet name and floating flag into the command that
     * executeInteraction runs.
     */
    protected abstract Command getPlatformSpecificAddSheetToDashboardCommand(
            String sheetNameToAdd, boolean addAsFloating);


}
