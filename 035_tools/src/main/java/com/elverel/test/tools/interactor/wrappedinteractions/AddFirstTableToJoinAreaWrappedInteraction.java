/*
 * Adds the first table listed by the state's ConnectionTableInfoFeature entries to the connection
 * currently loaded for data preparation. getUnderlyingInteractionWithProperties fills in the
 * connection and table names on the held AddNewTableInteraction. executeWrappedInteraction calls
 * it first and runs the interaction only when a table name ends up set. Otherwise it logs a
 * warning and returns the state unchanged.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.ConnectionTableInfoFeature;
import com.elverel.test.tools.auditor.features.DataPreparationFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.interactionlogger.InteractionLogger;
import com.elverel.test.tools.interactor.interactions.AddNewTableInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Add the first table to be joined in the data source connection to the current data source connection canvas
 */
public class AddFirstTableToJoinAreaWrappedInteraction extends WrappedInteraction
{
    public AddFirstTableToJoinAreaWrappedInteraction()
    {
        super(InteractionLibrary.getPlatformSpecificInteraction(AddNewTableInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        AddNewTableInteraction addTableInteraction = (AddNewTableInteraction) getUnderlyingInteractionWithProperties(currentState);

        // An empty or null table name means no table info was found, unless an earlier call left a
        // name set on the reused interaction.
        if (!StringUtils.isEmpty(addTableInteraction.getTableName()))
        {
            currentState = addTableInteraction.execute(currentState);
        }
        else
        {
            InteractionLogger.logWarning("DataPreparation or ConnectionTableInfoFeature feature missing, or no tables to add, this is an invalid state. Skipping interaction", getClass());
        }

        return currentState;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        // Both feature types are listed as required for this wrapper.
        return Arrays.asList(new Class[] { ConnectionTableInfoFeature.class, DataPreparationFeature.class });
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        DataPreparationFeature dataPrepFeature = currentState.getFeature(DataPreparationFeature.class);
        List<ConnectionTableInfoFeature> tableInfos = currentState.getFeatures(ConnectionTableInfoFeature.class);

        AddNewTableInteraction addTableInteraction = (AddNewTableInteraction) getUnderlyingInteraction();
        // The data preparation feature is read only when at least one table info exists. Otherwise
        // neither name is touched.
        if (tableInfos.size() > 0)
        {
            addTableInteraction.setConnectionName(getCurrentConnection(dataPrepFeature));
            // Takes the table at index 0, in the order getFeatures returned the entries.
            addTableInteraction.setTableName(tableInfos.get(0).getTableName());
        }
        return addTableInteraction;
    }

    /**
     * Gets the name of the current connection loaded in the canvas
     * @param dataPrepFeature the data preparation feature
     * @return the connection name
     */
    private String getCurrentConnection(DataPreparationFeature dataPrepFeature)
    {
        return dataPrepFeature.getConnectionName();
    }
}
