/*
 * Builds a selectRegionNoReturnServer command in the vizqlserver namespace from a worksheet name,
 * a dashboard name and a region rectangle map. The dashboard pair is the one marked with
 * IOptionalParameter.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.presModel.generatedObjs.VizqlserverParams;

import java.util.Map;

/**
 * Defines the selectRegionNoReturnServer command.
 */
public class SelectRegionNoReturnServerCommand extends Command {
  public final CommandParameterValuePair<String> m_worksheet;
  @IOptionalParameter
  public final CommandParameterValuePair<String> m_dashboard;
  public final CommandParameterValuePair<Map<String, Object>> m_vizRegionRectangle;
  public final CommandParameterValuePair<String> m_mouseAction;

  public SelectRegionNoReturnServerCommand(
      String worksheetName,
      String dashboardName,
      Map<String, Object> vizRegionRectangle) {
    super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.selectRegionNoReturnServer);

    m_worksheet = new CommandParameterValuePair<>(DocParams.worksheet, worksheetName);
    m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
    // The rectangle map is keyed as imageRegionInfo.
    m_vizRegionRectangle =
        new CommandParameterValuePair<>(DocParams.imageRegionInfo, vizRegionRectangle);
    // The mouse action is always the literal "simple", and callers cannot choose another. Its key
    // comes from VizqlserverParams rather than DocParams.
    m_mouseAction = new CommandParameterValuePair<>(VizqlserverParams.mouseAction, "simple");
  }
}
