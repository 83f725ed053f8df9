/*
 * Builds and runs a relative-date quick filter change from the current state's features. The
 * constructor takes the platform-specific interaction and keeps it in m_underlyingInteraction.
 * getUnderlyingInteractionWithProperties copies worksheet, anchor, period type, field name, range
 * count and null inclusion from RelativeDateQuickFilterFeature onto that object, flips the range
 * type, and adds the dashboard name from WorkbookFeature. executeWrappedInteraction then executes
 * the configured interaction against the same state, and every call overwrites the same
 * interaction object's properties.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.RelativeDateQuickFilterFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.ChangeRelativeDateQuickFilterInteraction;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;

import java.util.Arrays;
import java.util.List;

@IFlowExecutableWrappedInteraction(executableInteraction = ChangeRelativeDateQuickFilterInteraction.class)
public class ChangeRelativeDateQuickFilterWrappedInteraction extends WrappedInteraction {
    public ChangeRelativeDateQuickFilterWrappedInteraction() {
        super(InteractionLibrary.getPlatformSpecificInteraction(ChangeRelativeDateQuickFilterInteraction.class));
    }
    
    @Override
    public State executeWrappedInteraction(State currentState){        
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState) {
    	RelativeDateQuickFilterFeature relativeDateQFFeature = (RelativeDateQuickFilterFeature)this.getRequiredFeature(currentState, RelativeDateQuickFilterFeature.class);
    	ChangeRelativeDateQuickFilterInteraction changeRelativeDateQFInteraction = (ChangeRelativeDateQuickFilterInteraction)this.m_underlyingInteraction;
        // The dashboard name stays empty unless the workbook's active sheet is a dashboard, in
        // which case that sheet's name is used.
        String dashboardName = "";

        WorkbookFeature workbookFeature = (WorkbookFeature)this.getRequiredFeature(currentState, WorkbookFeature.class);
        if(workbookFeature.getIsActiveSheetDashboard()) {
            dashboardName = workbookFeature.getActiveSheetName();
        }

        changeRelativeDateQFInteraction.setWorksheetName(relativeDateQFFeature.getWorksheetName());
        changeRelativeDateQFInteraction.setAnchor(relativeDateQFFeature.getAnchor());
        changeRelativeDateQFInteraction.setDatePeriodType(relativeDateQFFeature.getDatePeriodType());
        // The range type is inverted so the interaction always moves the filter to a different
        // range than the one the state records.
        changeRelativeDateQFInteraction.setDateRangeType(getNewDateRangeType(relativeDateQFFeature.getDateRangeType()));
        changeRelativeDateQFInteraction.setDashboard(dashboardName);
        changeRelativeDateQFInteraction.setFieldName(relativeDateQFFeature.getName());
        changeRelativeDateQFInteraction.setRangeN(relativeDateQFFeature.getRangeN());
        changeRelativeDateQFInteraction.setIncludeNulls(relativeDateQFFeature.getIncludeNulls());

        return changeRelativeDateQFInteraction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes() {
    	// Both features are fetched through getRequiredFeature when the interaction is built, so a
    	// state needs both for this interaction to apply.
    	return Arrays.asList(RelativeDateQuickFilterFeature.class, WorkbookFeature.class);
    }
    
    /**
     * Matches by substring, so "nextn" or any value containing it gives "lastn", and "lastn" or
     * any other value gives "nextn".
     */
    public String getNewDateRangeType(String currentRangeType) {
        if (currentRangeType.contains("nextn")){
            return "lastn";
        }
        return "nextn";
    }
}
