/*
 * Switches away from the data tab to the sheet that the workbook state reports as active. It does
 * this by filling in the sheet name on the shared underlying interaction and then running it;
 * execution always builds the properties first, so each run carries the active sheet name of the
 * state it is given.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SwitchToSheetFromDataTabInteraction;

import java.util.Arrays;
import java.util.List;

public class SwitchToSheetFromDataTabWrappedInteraction extends WrappedInteraction {

    public SwitchToSheetFromDataTabWrappedInteraction() {
        super(InteractionLibrary.getPlatformSpecificInteraction(SwitchToSheetFromDataTabInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState) {
        final Interaction interaction = getUnderlyingInteractionWithProperties(currentState);
        return interaction.execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState) {
        final SwitchToSheetFromDataTabInteraction sheetSwitcher =
                (SwitchToSheetFromDataTabInteraction) m_underlyingInteraction;
        // Reads the feature straight from the state instead of through getRequiredFeature, so
        // features passed in with setRequiredFeatures are not consulted and no non-null assertion
        // is made here.
        final WorkbookFeature workbookFeature = (WorkbookFeature) currentState.getFeature(WorkbookFeature.class);
        sheetSwitcher.setCurrentSheetName(workbookFeature.getActiveSheetName());
        return sheetSwitcher;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes() {
        return Arrays.asList(WorkbookFeature.class);
    }
}
