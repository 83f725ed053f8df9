/*
 * Gives the cancellation harness a port size change to cancel, naming the server command and
 * namespace it targets and configuring the platform's set port size interaction from the workbook
 * feature. The harness in CancelWrappedInteraction calls the property builder twice with the same
 * state, once to count cancel checks and once to cancel at a random check. Both runs therefore use
 * identical settings.
 */
package com.elverel.test.tools.interactor.wrappedinteractions.cancellation;

import com.elverel.presModel.generatedObjs.SizePresModel;
import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.SetPortSizeInteraction;
import com.elverel.test.tools.interactor.wrappedinteractions.IFlowExecutableWrappedInteraction;

import java.util.Arrays;
import java.util.List;

/**
 * Implements a cancellation wrapper for SetPortSizeInteraction
 */
@IFlowExecutableWrappedInteraction(executableInteraction = SetPortSizeInteraction.class)
public class CancelSetPortSizeWrappedInteraction extends CancelWrappedInteraction {
    public CancelSetPortSizeWrappedInteraction() {
        super(InteractionLibrary.getPlatformSpecificInteraction(SetPortSizeInteraction.class));
    }

    @Override
    public String getSrvCommandName() {
        // Used both to create the test cancel manager and in the JavaScript hook that cancels the
        // running command, so both steps refer to this command name.
        return "set-port-size";
    }

    @Override
    public String getSrvCommandNamespace() {
        return "tabsrv";
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes() {
        return Arrays.asList(
                DashboardFeature.class, WorkbookFeature.class);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(final State currentState) {
        final SetPortSizeInteraction setPortSize =
                (SetPortSizeInteraction) m_underlyingInteraction;

        WorkbookFeature workbookFeature = (WorkbookFeature)getRequiredFeature(
                currentState, WorkbookFeature.class);

        final SizePresModel worksheetSize = new SizePresModel();
        // A single 400 by 400 object is passed to all three port size setters below.
        worksheetSize.width = 400;
        worksheetSize.height = 400;

        // The active sheet name is used as the sheet, worksheet and dashboard name alike.
        setPortSize.setSheet(workbookFeature.getActiveSheetName());
        setPortSize.setWorksheet(workbookFeature.getActiveSheetName());
        setPortSize.setDashboard(workbookFeature.getActiveSheetName());

        setPortSize.setWorksheetPortSize(worksheetSize);
        setPortSize.setDashboardPortSize(worksheetSize);
        setPortSize.setStoryPortSize(worksheetSize);

        return setPortSize;
    }
}
