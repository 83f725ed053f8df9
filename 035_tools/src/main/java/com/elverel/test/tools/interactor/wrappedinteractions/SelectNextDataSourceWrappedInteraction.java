package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DatasourceFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SelectDataSourceInteraction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Selects the data source that follows the active one among those supported by web data tabs.
 */
public class SelectNextDataSourceWrappedInteraction extends WrappedInteraction
{
    public SelectNextDataSourceWrappedInteraction()
    {
        super(InteractionLibrary
                .getPlatformSpecificInteraction(SelectDataSourceInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        Interaction interaction = getUnderlyingInteractionWithProperties(currentState);
        return interaction == null ? currentState : interaction.execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        SelectDataSourceInteraction interaction = (SelectDataSourceInteraction)getUnderlyingInteraction();

        String nextDatasourceName = getNextDataSourceName(currentState);
        if(nextDatasourceName == null)
        {
            return null;
        }
        interaction.setDatasourceToSelect(nextDatasourceName);

        return interaction;

    }

    /**
     * Selects the next data source in the array.  If there are no more
     * data sources, then it selects the first one.
     */
    private String getNextDataSourceName(State currentState)
    {
        String nextDatasourceName;

        // pos scans the supported list; nextDatasourcePos stays 0 when the active source is not
        // found, which means the first one is picked.
        int pos = 0;
        int nextDatasourcePos = 0;
        boolean found = false;

        List<DatasourceFeature> datasources =  currentState.getFeatures(DatasourceFeature.class);

        // Create a list of just the datasources that are supported by web data tabs.
        List<DatasourceFeature> datasourcesSupportedByWebDataTabs = new ArrayList<DatasourceFeature>();
        for(DatasourceFeature datasource: datasources)
        {
            if(datasource.getIsWebDataTabViewSupported())
            {
                datasourcesSupportedByWebDataTabs.add(datasource);
            }
        }

        WorkbookFeature workbookFeature = (WorkbookFeature)currentState.getFeature(WorkbookFeature.class);

        // with no supported datasources there is none to select
        if(datasourcesSupportedByWebDataTabs.isEmpty())
        {
            return null;
        }

        // go to the currently selected datasource
        do
        {
            if(datasourcesSupportedByWebDataTabs.get(pos).getDsName().equals(workbookFeature.getActiveDatasourceName()))
            {
                found = true;

                // if the currently selected ds is the last ds, select the first ds.
                if(pos+1 == datasourcesSupportedByWebDataTabs.size())
                {
                    nextDatasourcePos = 0;
                }
                else
                {
                    nextDatasourcePos = pos+1;
                }
            }

            pos++;
        }
        while(!found && pos < datasourcesSupportedByWebDataTabs.size());

        //Get the next data source's name
        nextDatasourceName = datasourcesSupportedByWebDataTabs.get(nextDatasourcePos).getDsName();
        return nextDatasourceName;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        return Arrays.asList(DatasourceFeature.class, WorkbookFeature.class);
    }

}
