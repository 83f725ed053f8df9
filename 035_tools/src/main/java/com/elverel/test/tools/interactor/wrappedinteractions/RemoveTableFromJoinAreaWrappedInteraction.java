/*
 * Removes a named table from the join area when the state shows at least one joined table. The
 * table name is fixed when the object is built. The properties method checks that
 * JoinDescriptionFeature has join table infos and that the state holds at least one
 * ConnectionTableInfoFeature. If both hold, it sets the name on the held remove-table interaction;
 * otherwise it logs a warning and returns null. Execution runs the interaction only when one was
 * returned and otherwise returns the incoming state.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.ConnectionTableInfoFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.JoinDescriptionFeature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.RemoveTableInteraction;

import java.util.Arrays;
import java.util.List;

/**
 * Removes a table from the join area. This assumes that there is at least one
 * table in the join area.
 */
public class RemoveTableFromJoinAreaWrappedInteraction extends WrappedInteraction
{
    /**
     * Set only by the constructor and not checked against the tables actually present in the join
     * area.
     */
    String m_tableToRemove;

    public RemoveTableFromJoinAreaWrappedInteraction(String tableToRemove)
    {
        super(InteractionLibrary.getPlatformSpecificInteraction(RemoveTableInteraction.class));
        m_tableToRemove = tableToRemove;
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        RemoveTableInteraction interaction = (RemoveTableInteraction)getUnderlyingInteractionWithProperties(currentState);
        if (interaction == null){

            // The properties method has already logged its own warning for this case, so a skipped
            // run logs two warnings.
            InteractionLogger.logWarning(
                    "JoinDescriptionFeature or ConnectionTableInfoFeature feature have no tables, this is an invalid state. Skipping interaction"
                    , getClass());

        }
        else{
            currentState =  interaction.execute(currentState);
        }
        return currentState;
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        RemoveTableInteraction interaction = (RemoveTableInteraction)getUnderlyingInteraction();

        JoinDescriptionFeature joinDescriptionFeature = (JoinDescriptionFeature) getRequiredFeature(currentState, JoinDescriptionFeature.class);
        // Unlike the join description, these features are fetched as a list, and the state may
        // hold several of them; only whether the list is empty is checked here.
        List<ConnectionTableInfoFeature> tableInfoFeatures = currentState.getFeatures(ConnectionTableInfoFeature.class);
        //test this interaction only if there are tables in the join area.
        if (joinDescriptionFeature.getJoinTableInfos().size() > 0 && tableInfoFeatures.size() > 0){
            // The same held instance is reused, so this name is set again on every call that
            // passes the check.
            interaction.setTableName(m_tableToRemove);
        }
        else{
            InteractionLogger.logWarning(
                    "JoinDescriptionFeature or ConnectionTableInfoFeature feature missing or have no tables, this is an invalid state. Skipping interaction"
                    , getClass());
            return null;
        }

        return interaction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        return Arrays.asList(ConnectionTableInfoFeature.class, JoinDescriptionFeature.class);
    }

}
