/*
 * Builds a renderTooltipServer command in the vizqlserver namespace from seven values, each
 * wrapped in a CommandParameterValuePair keyed by a DocParams constant. The short constructor
 * fills four of them with defaults and delegates to the full constructor, so both constructors set
 * the same seven fields. Only the dashboard pair carries the IOptionalParameter marker.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;

import java.util.Map;

/**
 * Defines the renderTooltipServer command.
 */
public class RenderTooltipServerCommand extends Command {
  public final CommandParameterValuePair<Boolean> m_allowHoverActions;
  public final CommandParameterValuePair<Boolean> m_allowWork;
  public final CommandParameterValuePair<Boolean> m_allowPromptText;
  @IOptionalParameter
  public final CommandParameterValuePair<String> m_dashboard;
  public final CommandParameterValuePair<Boolean> m_useInlineImages;
  public final CommandParameterValuePair<Map<String, Object>> m_vizRegionRectangle;
  public final CommandParameterValuePair<String> m_worksheet;

  public RenderTooltipServerCommand(
      String dashboardName,
      Map<String, Object> vizRegionRectangle,
      String worksheetName) {
    // The defaults are positional: hover actions false, prompt text true (the second argument),
    // work false and inline images false. Reordering these literals would silently change which
    // flag is true.
    this(false, true, false, dashboardName, false, vizRegionRectangle, worksheetName);
  }

  public RenderTooltipServerCommand(
      boolean allowHoverActions,
      boolean allowPromptText,
      boolean allowWork,
      String dashboardName,
      boolean useInlineImages,
      Map<String, Object> vizRegionRectangle,
      String worksheetName) {
    super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.renderTooltipServer);

    m_allowHoverActions =
        new CommandParameterValuePair<>(DocParams.allowHoverActions, allowHoverActions);
    m_allowPromptText = new CommandParameterValuePair<>(DocParams.allowPromptText, allowPromptText);
    m_allowWork = new CommandParameterValuePair<>(DocParams.allowWork, allowWork);
    m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
    m_useInlineImages = new CommandParameterValuePair<>(DocParams.useInlineImages, useInlineImages);
    // The rectangle map goes under the imageRegionInfo key, not a key named after the rectangle.
    m_vizRegionRectangle =
        new CommandParameterValuePair<>(DocParams.imageRegionInfo, vizRegionRectangle);
    m_worksheet = new CommandParameterValuePair<>(DocParams.worksheet, worksheetName);
  }
}
