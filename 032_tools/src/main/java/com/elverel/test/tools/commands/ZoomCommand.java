/*
 * Builds a paneZoomFactor command in the axis namespace with a nested pane location plus
 * dashboard, worksheet and zoom factor pairs. The x and y coordinates are not top-level
 * parameters; they form a list of pairs that becomes the value of paneResolverLocation. The
 * dashboard pair is marked with IOptionalParameter.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.AxisCommands;
import com.elverel.presModel.generatedObjs.DocParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the paneZoomFactor command.
 */
public class ZoomCommand extends Command {
  public final CommandParameterValuePair<List<CommandParameterValuePair<?>>> m_paneResolverLocation;
  @IOptionalParameter
  public final CommandParameterValuePair<String> m_dashboard;
  public final CommandParameterValuePair<String> m_worksheet;
  public final CommandParameterValuePair<Double> m_zoomFactor;

  public ZoomCommand(
      int paneResolverLocationX,
      int paneResolverLocationY,
      String dashboard,
      String worksheet,
      double zoomFactor) {
    super(AxisCommands.CommandNamespace, AxisCommands.paneZoomFactor);

    // Make list of params to serialize inside the paneResolverLocation parameter.
    List<CommandParameterValuePair<?>> innerParams = new ArrayList<>();

    // The int coordinates are boxed as Integer values, and x is added before y. A location of 120,
    // 45 therefore gives the nested list [x=120, y=45].
    innerParams.add(new CommandParameterValuePair<>(DocParams.x, paneResolverLocationX));
    innerParams.add(new CommandParameterValuePair<>(DocParams.y, paneResolverLocationY));
    m_paneResolverLocation = new CommandParameterValuePair<>(
        DocParams.paneResolverLocation,
        innerParams);

    // Make parameter/value pairs for top level params
    m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboard);
    m_worksheet = new CommandParameterValuePair<>(DocParams.worksheet, worksheet);
    // The zoom factor is passed through as a boxed Double with no range check.
    m_zoomFactor = new CommandParameterValuePair<>(DocParams.zoomFactor, zoomFactor);
  }
}
