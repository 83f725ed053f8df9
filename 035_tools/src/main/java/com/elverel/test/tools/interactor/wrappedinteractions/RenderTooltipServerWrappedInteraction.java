/*
 * Configures the held server-side tooltip rendering interaction from two features and runs it. The
 * active sheet name from WorkbookFeature becomes the dashboard name. The parent worksheet and viz
 * dimensions come from VizWithDimensionsFeature. The properties method always returns the held
 * interaction, so execution calls it without a null check.
 */
package com.elverel.test.tools.interactor.wrappedinteractions;

import com.elverel.test.tools.auditor.State;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.VizWithDimensionsFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.interactor.interactions.Interaction;
import com.elverel.test.tools.interactor.interactions.InteractionLibrary;
import com.elverel.test.tools.interactor.interactions.RenderTooltipServerInteraction;

import java.util.Arrays;
import java.util.List;

@IFlowExecutableWrappedInteraction(executableInteraction = RenderTooltipServerInteraction.class)
public class RenderTooltipServerWrappedInteraction extends WrappedInteraction
{
    public RenderTooltipServerWrappedInteraction()
    {
        super(InteractionLibrary
                .getPlatformSpecificInteraction(RenderTooltipServerInteraction.class));
    }

    @Override
    public State executeWrappedInteraction(State currentState)
    {
        return getUnderlyingInteractionWithProperties(currentState).execute(currentState);
    }

    @Override
    public Interaction getUnderlyingInteractionWithProperties(State currentState)
    {
        // The held instance is reconfigured in place on each call, and all three setters run every
        // time.
        RenderTooltipServerInteraction renderTooltipServerInteraction = (RenderTooltipServerInteraction)m_underlyingInteraction;
        VizWithDimensionsFeature vizFeature = (VizWithDimensionsFeature) getRequiredFeature(currentState,
                VizWithDimensionsFeature.class);
        WorkbookFeature workbookFeature = (WorkbookFeature) getRequiredFeature(currentState,
                WorkbookFeature.class);
        // The workbook's active sheet name is passed as the dashboard name.
        renderTooltipServerInteraction.setDashboardName(workbookFeature.getActiveSheetName());
        renderTooltipServerInteraction.setParentWorksheet(vizFeature.getParentWorksheet());
        // The dimensions are handed over in whatever form getVizDimensions returns, without being
        // parsed here.
        renderTooltipServerInteraction.setVizDimensions(vizFeature.getVizDimensions());

        return renderTooltipServerInteraction;
    }

    @Override
    public List<Class<? extends Feature>> getRequiredFeatureTypes()
    {
        return Arrays.asList(VizWithDimensionsFeature.class, WorkbookFeature.class);
    }
}
