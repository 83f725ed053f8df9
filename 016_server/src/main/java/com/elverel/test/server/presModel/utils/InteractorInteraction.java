/*
 * Wraps an Interaction as an AbstractInteraction by turning its tab command into a request payload
 * when it is constructed. The URL is a fixed prefix followed by commands/<namespace>/<name>, and
 * the body is the command's parameter map. If building either of them throws, the payload stays
 * null and the interaction reports itself unavailable.
 */
package com.elverel.test.server.presModel.utils;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.interactor.interactions.Interaction;

import java.util.HashMap;

import org.apache.log4j.Logger;

public class InteractorInteraction extends AbstractInteraction {

    private String m_interactionName;
    private InteractionPayload m_interactionPayload = null;
    protected static Logger s_logger = Logger.getLogger(InteractorInteraction.class);
    
    InteractorInteraction(Interaction interaction, ApplicationPresModel applicationPresModel) {
        // The payload and URL are built from the interaction's command below
        super(null, applicationPresModel, null, null);

        try {
            // The simple class name is the text that InteractionsMixer searches for its configured
            // keys, so it decides this interaction's weight.
            m_interactionName = interaction.getClass().getSimpleName();

            Command interactionCommand = interaction.getTabCommand();

            HashMap<String, Object> payloadData = interactionCommand.generateJsonMapOfCommandParams();

            String url = String.format("%scommands/%s/%s", "LEADING_VIZQL_URL", interactionCommand.getCommandNamespace(),
                    interactionCommand.getCommandName());

            m_interactionPayload = new InteractionPayload(url, payloadData);
        } catch (Exception ex) {
            // The error is logged, not rethrown, so a failing command only leaves this interaction
            // unavailable and does not stop construction.
            s_logger.info("Cannot create interaction payload", ex);
        }
    }

    @Override
    boolean isAvailable() {
        return m_interactionPayload != null;
    }

    @Override
    public InteractionPayload getPayload() {
        return m_interactionPayload;
    }

    @Override
    public String getInteractionName() {
        return m_interactionName;
    }
}
