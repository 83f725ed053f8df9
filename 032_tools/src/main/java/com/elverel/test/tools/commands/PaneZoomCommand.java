/*
 * Builds the pane zoom command in the axis namespace. It sends the worksheet and dashboard names
 * as top-level pairs, and again as a nested map taken from the separate visualID argument. It also
 * wraps the drag rectangle, a pane resolver point built from two integers, the zoom factor and two
 * flags.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.AxisCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.boolDocParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PaneZoomCommand extends Command {

    public final CommandParameterValuePair<String> m_worksheet;

    @IOptionalParameter
    public final CommandParameterValuePair<String> m_dashboard;
    public final CommandParameterValuePair<Object> m_visualIdPresModel;
    public final CommandParameterValuePair<Object> m_dragRect;
    public final CommandParameterValuePair<Object> m_paneResolverLocation;
    public final CommandParameterValuePair<Double> m_zoomFactor;
    public final CommandParameterValuePair<Boolean> m_zoomIn;
    public final CommandParameterValuePair<Boolean> m_focus;

    public PaneZoomCommand(String worksheet, String dashboard, VisualIDPresModel visualID, Map<String, Object> dragRect, int paneResolverX,
            int paneResolverY, double zoomFactor, boolean zoomIn, boolean zoomFocus) {
        super(AxisCommands.CommandNamespace, AxisCommands.paneZoom);

        m_worksheet = new CommandParameterValuePair<>(DocParams.worksheet, worksheet);
        // StringUtils.isBlank is true for null, empty and whitespace-only text, so null or "  "
        // becomes "" and the optional dashboard pair never holds null.
        if (StringUtils.isBlank(dashboard)) {
            dashboard = "";
        }
        m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboard);

        // This nested map comes from visualID, not from the worksheet and dashboard arguments, and
        // nothing checks that the two agree. visualID must not be null.
        Map<String, Object> innerParams = new HashMap<>();
        innerParams.put(DocParams.dashboard.name(), visualID.dashboard);
        innerParams.put(DocParams.worksheet.name(), visualID.worksheet);
        m_visualIdPresModel = new CommandParameterValuePair<>(DocParams.visualIDPM, innerParams);

        m_dragRect = new CommandParameterValuePair<>(DocParams.dragRect, dragRect);

        Map<String, Object> paneResolverLocation = new HashMap<>();
        paneResolverLocation.put(DocParams.x.name(), paneResolverX);
        paneResolverLocation.put(DocParams.y.name(), paneResolverY);
        m_paneResolverLocation = new CommandParameterValuePair<>(DocParams.paneResolverLocation, paneResolverLocation);
        m_zoomFactor = new CommandParameterValuePair<>(DocParams.zoomFactor, zoomFactor);
        m_zoomIn = new CommandParameterValuePair<>(DocParams.zoomIn, zoomIn);
        // The zoomFocus argument is stored under the focus parameter name from boolDocParams.
        m_focus = new CommandParameterValuePair<>(boolDocParams.focus, zoomFocus);
    }
}
