/*
 * Builds the pane-pan-server command in the vizqlserver namespace from a visual id, a pan
 * location, a pan amount and a viz image region. The visual id is reduced to a map of its
 * dashboard and worksheet values, while both points and the region are wrapped unchanged.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.PointPresModel;
import com.elverel.presModel.generatedObjs.PointPresModelDocParams;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.VizImageRegion;
import com.elverel.presModel.generatedObjs.VizImageRegionDocParams;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;

import java.util.HashMap;
import java.util.Map;

public class PanePanServerCommand extends Command {

    public final CommandParameterValuePair<Object> m_visualIdPresModel;
    public final CommandParameterValuePair<PointPresModel> m_panLocation;
    public final CommandParameterValuePair<PointPresModel> m_panAmount;
    public final CommandParameterValuePair<VizImageRegion> m_vizImageRegion;

    public PanePanServerCommand(VisualIDPresModel visualID, PointPresModel panLocation, PointPresModel panAmount, VizImageRegion vizImageRegion) {
        super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.panePanServer);

        // The map is keyed by DocParams constant names and built fresh for each command. Because
        // visualID's fields are read here, a null visualID throws a NullPointerException at this
        // point.
        Map<String, Object> innerParams = new HashMap<>();
        innerParams.put(DocParams.dashboard.name(), visualID.dashboard);
        innerParams.put(DocParams.worksheet.name(), visualID.worksheet);
        m_visualIdPresModel = new CommandParameterValuePair<>(DocParams.visualIDPM, innerParams);

        // Location and amount share the PointPresModel type but go under separate parameter names,
        // so swapping the arguments swaps their meaning without any error.
        m_panLocation = new CommandParameterValuePair<>(PointPresModelDocParams.panLocation, panLocation);
        m_panAmount = new CommandParameterValuePair<>(PointPresModelDocParams.panAmount, panAmount);
        m_vizImageRegion = new CommandParameterValuePair<>(VizImageRegionDocParams.vizImageRegion, vizImageRegion);
    }

}
