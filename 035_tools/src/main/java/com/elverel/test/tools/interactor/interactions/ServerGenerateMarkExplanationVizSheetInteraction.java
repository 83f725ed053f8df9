/*
 * Follows the same flow as the image variant with the same parent, with two differences. It first
 * takes a guid from any earlier command result held in m_cmdResult. It then sends a
 * sheet-generation command that carries that guid in place of the viz type.
 */
package com.elverel.test.tools.interactor.interactions;

import com.google.gson.internal.LinkedTreeMap;
import com.elverel.test.scout.exceptions.NoOpInteractionException;
import com.elverel.test.scout.exceptions.NotImplementedInteractionException;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.GenerateMarkExplanationVizSheetCommand;

import java.io.IOException;

/**
 * ServerGenerateMarkExplanationVizSheetInteraction
 */
@IFlowExecutableInteraction
public class ServerGenerateMarkExplanationVizSheetInteraction extends GenerateMarkExplanationVizImageInteraction {

	@Override
	protected void executeInteraction() throws IOException, NotImplementedInteractionException, NoOpInteractionException
    {
		// instanceof is also false for null, so a missing or non-map result leaves m_guid as it
		// was.
		if (m_cmdResult instanceof LinkedTreeMap) {
			@SuppressWarnings("unchecked")
			LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) m_cmdResult;
			// Only a present guid key overwrites m_guid; otherwise the earlier value is sent.
			if (map.containsKey("guid")) {
				m_guid = map.get("guid");
			}
		}

		m_imageGenerationCommand = this.getTabCommand();
        m_expectedResultType = LinkedTreeMap.class;

        super.executeInteraction();
    }

	@Override
	public Command getTabCommand()
    {
        return new GenerateMarkExplanationVizSheetCommand(m_visualId, m_markExplanation, m_measurePresModel, m_simpleStats, m_vizSpecification, m_guid);
    }
}
