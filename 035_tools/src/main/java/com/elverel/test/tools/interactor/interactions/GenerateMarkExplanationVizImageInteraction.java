/*
 * Runs a server-side image generation command for a mark explanation and keeps its reply.
 * executeInteraction sends m_imageGenerationCommand through ServerCommandDriver, expecting
 * m_expectedResultType, checks the reply for an error map, then waits for pending commands. A JSON
 * parse failure or an error reply is logged with the measure, context, viz type and explanation as
 * JSON, and sets m_isFailure rather than propagating, so callers must read that flag after
 * execution.
 */
package com.elverel.test.tools.interactor.interactions;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.elverel.test.scout.configuration.ScoutExecutionSettings;
import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.scout.exceptions.NotImplementedInteractionException;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.drivers.ServerCommandDriver;

import java.io.IOException;

/**
 * Fetch explain the mark viz result back from server.
 */
@IFlowExecutableInteraction
public abstract class GenerateMarkExplanationVizImageInteraction extends AbstractBaseMarkExplanationVizImageInteraction {

    /**
     * Holds the last reply, which is an error map when the server reported one.
     */
    protected Object m_cmdResult;
    protected Class<?> m_expectedResultType;

    class GenerateVizException extends Exception {
        public GenerateVizException(String errorMessage) {
            super(errorMessage);
        }
    }

    @Override
    protected void executeInteraction() throws IOException, NotImplementedInteractionException,
            NoOpInteractionException {
        try {
            m_cmdResult = ServerCommandDriver.executeServerCommandAsync(
                    m_imageGenerationCommand,
                    ServerCommandDriver.CCUIBlocking.immediately, m_expectedResultType);
            // A reply decoded as a map with an "_error" key counts as a failure; its "_message"
            // value, when present, replaces the default text.
            if (m_cmdResult instanceof LinkedTreeMap
                    && ((LinkedTreeMap<String, String>)m_cmdResult).containsKey("_error")) {
                String errorMessage = "Encountered error without a message.";
                if (((LinkedTreeMap<String, String>)m_cmdResult).containsKey("_message")) {
                    errorMessage = ((LinkedTreeMap<String, String>)m_cmdResult).get("_message");
                }
                InteractionLogger.logError(errorMessage, getClass());
                throw new GenerateVizException(errorMessage);
            }
            // Wait for commands to complete.
            ServerCommandDriver.waitForCommandsToComplete(ScoutExecutionSettings.getInstance().getJsAsyncTimeout());
        } catch (JsonSyntaxException | GenerateVizException ex) {
            // Both failure kinds end up here, so the wait for pending commands is skipped.
            // m_cmdResult then holds the error map, or its earlier value if parsing threw.
            String errorMessage = "GenerateMarkExplanationVizImageCommand command failed for command : "
                    + m_imageGenerationCommand.getClass().getSimpleName() + " with measure: " + m_measure + " " + m_contextString
                    + " and exception of type: " + ex.getClass() + " with message: " + ex.getMessage();
            String markExplanationStr = new Gson().toJson(m_markExplanation);
            errorMessage += " Fetching vizType: " + m_vizType + " for markExplanation: " + markExplanationStr;
            InteractionLogger.logError(errorMessage, getClass());
            m_isFailure = true;
        }
    }

    @Override
    public Command getTabCommand() {
        // Returns no tab command; execution goes through the server driver instead.
        return null;
    }

    public Object getCmdResult() {
        return m_cmdResult;
    }

    public void setCmdResult(Object cmdResult) {
        m_cmdResult = cmdResult;
    }

}
