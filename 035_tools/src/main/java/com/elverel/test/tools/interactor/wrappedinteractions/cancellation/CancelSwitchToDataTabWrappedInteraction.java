/*
 * Gives the cancellation harness a switch from a sheet to the data tab, naming the server command
 * and namespace to cancel. The interaction is created directly with a constructor argument of true
 * rather than fetched from the interaction library, and it takes no properties from the state.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.cancellation;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.ServerSwitchToDataTabInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;

import java.util.Arrays;
import java.util.List;

/**
 * Represents the act of switching from the dashboard/viz to the data tab
 */
@IFlowExecutableWrappedInteraction(executableInteraction = ServerSwitchToDataTabInteraction.class)
public class CancelSwitchToDataTabWrappedInteraction extends CancelWrappedInteraction {
    public CancelSwitchToDataTabWrappedInteraction() {
        super(new ServerSwitchToDataTabInteraction(true));
    }

    @Override
    public String getSrvCommandName() {
        return "change-workbook-ui-mode";
    }

    @Override
    public String getSrvCommandNamespace() {
        return "tabdoc";
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes() {
        return Arrays.asList(VizFeature.class, WorkbookFeature.class);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(final State currentState) {
        // Returns the constructor's instance unchanged on both harness runs; the declared features
        // are not read here.
        return m_underlyingInteraction;
    }
}
