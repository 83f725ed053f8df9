/*
 * Builds the pane-zoom-anchor-server command in the vizqlserver namespace. The constructor
 * flattens the visual id into a dashboard and worksheet map and packs the two integer pane
 * resolver coordinates into an x and y map. It wraps the region rectangle map, the two double
 * coordinates and the zoom factor as given.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.presModel.generatedObjs.doubleDocParams;

import java.util.HashMap;
import java.util.Map;

public class PaneZoomAnchorServerCommand extends Command {

    public final CommandParameterValuePair<Object> m_visualIdPresModel;
    public final CommandParameterValuePair<Object> m_paneResolverLocation;
    public final CommandParameterValuePair<Map<String, Object>> m_vizRegionRectangle;
    public final CommandParameterValuePair<Double> m_doubleX;
    public final CommandParameterValuePair<Double> m_doubleY;
    public final CommandParameterValuePair<Double> m_zoomFactor;

    public PaneZoomAnchorServerCommand(VisualIDPresModel visualID, Map<String, Object> vizRegionRectangle, int paneResolverX, int paneResolverY,
            double doubleX, double doubleY, double zoomFactor) {
        super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.paneZoomAnchorServer);

        Map<String, Object> innerParams = new HashMap<>();
        innerParams.put(DocParams.dashboard.name(), visualID.dashboard);
        innerParams.put(DocParams.worksheet.name(), visualID.worksheet);
        m_visualIdPresModel = new CommandParameterValuePair<>(DocParams.visualIDPM, innerParams);

        m_vizRegionRectangle = new CommandParameterValuePair<>(DocParams.imageRegionInfo, vizRegionRectangle);

        // The integer coordinates are stored boxed as Integer under the names of DocParams.x and
        // DocParams.y; for example, 3 and 5 produce a map of x to 3 and y to 5.
        Map<String, Object> paneResolverLocation = new HashMap<>();
        paneResolverLocation.put(DocParams.x.name(), paneResolverX);
        paneResolverLocation.put(DocParams.y.name(), paneResolverY);
        m_paneResolverLocation = new CommandParameterValuePair<>(DocParams.paneResolverLocation, paneResolverLocation);

        // These doubles are separate from the pane resolver integers; they are not derived from
        // them or checked against the region.
        m_doubleX = new CommandParameterValuePair<>(doubleDocParams.doubleX, doubleX);
        m_doubleY = new CommandParameterValuePair<>(doubleDocParams.doubleY, doubleY);
        m_zoomFactor = new CommandParameterValuePair<>(DocParams.zoomFactor, zoomFactor);
    }

}
