/*
 * Generates a mark-explanation viz image on the server. executeInteraction sets two inherited
 * fields and then hands off to the parent's executeInteraction: the command built by
 * getTabCommand, and LinkedTreeMap as the expected result type.
 */
package com.elverel.test.tools.interactor.interactions;

import com.google.gson.internal.LinkedTreeMap;
import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.scout.exceptions.NotImplementedInteractionException;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.GenerateMarkExplanationVizImageCommand;

import java.io.IOException;

/**
 * ServerGenerateMarkExplanationVizImageInteraction
 */
@IFlowExecutableInteraction
public class ServerGenerateMarkExplanationVizImageInteraction extends GenerateMarkExplanationVizImageInteraction {

	@Override
	protected void executeInteraction() throws IOException, NotImplementedInteractionException, NoOpInteractionException
    {
        m_imageGenerationCommand = this.getTabCommand();

        m_expectedResultType = LinkedTreeMap.class;

        // Both fields are assigned before this call, so they are already set when the parent runs.
        super.executeInteraction();
    }

	@Override
	public Command getTabCommand()
    {
        return new GenerateMarkExplanationVizImageCommand(m_visualId, m_markExplanation, m_measurePresModel, m_simpleStats, m_vizType, m_vizSpecification);
    }
}
