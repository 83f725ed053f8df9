/*
 * Builds a setPortSize command in the vizqlserver namespace in which all six inputs are optional.
 * A null argument leaves its field null instead of creating a pair. The three name fields take
 * their strings as given, and each non-null SizePresModel is flattened into a map holding its
 * width and height.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.SizePresModel;
import com.elverel.presModel.generatedObjs.VizqlserverCommands;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the setPortSize command.
 */
public class SetPortSizeCommand extends Command {
  public final CommandParameterValuePair<String> m_sheet;
  public final CommandParameterValuePair<String> m_worksheet;
  public final CommandParameterValuePair<String> m_dashboard;
  public final CommandParameterValuePair<Object> m_worksheetPortSize;
  public final CommandParameterValuePair<Object> m_dashboardPortSize;
  public final CommandParameterValuePair<Object> m_storyPortSize;

  public SetPortSizeCommand(
      String sheet, String worksheet, String dashboard,
      SizePresModel worksheetPortSize,
      SizePresModel dashboardPortSize,
      SizePresModel storyPortSize) {
    super(VizqlserverCommands.CommandNamespace, VizqlserverCommands.setPortSize);

    // Absent names become null fields rather than pairs with null values. An empty string is not
    // null, so it still produces a pair.
    m_sheet = sheet == null
        ? null : new CommandParameterValuePair<>(DocParams.sheet, sheet);
    m_worksheet = worksheet == null ? null
        : new CommandParameterValuePair<>(DocParams.worksheet, worksheet);
    m_dashboard = dashboard == null ? null
        : new CommandParameterValuePair<>(DocParams.dashboard, dashboard);

    if (worksheetPortSize == null) {
      m_worksheetPortSize = null;
    } else {
      // Each size gets its own map. For a worksheet size of width 800 and height 600, the pair
      // holds a map with the DocParams width name mapped to 800 and the height name mapped to 600.
      Map<String, Object> sizePM = new HashMap<>();
      sizePM.put(DocParams.width.name(), worksheetPortSize.width);
      sizePM.put(DocParams.height.name(), worksheetPortSize.height);
      m_worksheetPortSize = new CommandParameterValuePair<>(DocParams.worksheetPortSize, sizePM);
    }

    if (dashboardPortSize == null) {
      m_dashboardPortSize = null;
    } else {
      Map<String, Object> sizePM = new HashMap<>();
      sizePM.put(DocParams.width.name(), dashboardPortSize.width);
      sizePM.put(DocParams.height.name(), dashboardPortSize.height);
      m_dashboardPortSize = new CommandParameterValuePair<>(DocParams.dashboardPortSize, sizePM);
    }

    // The story size follows the same null check and map shape, under the storyPortSize key.
    if (storyPortSize == null) {
      m_storyPortSize = null;
    } else {
      Map<String, Object> sizePM = new HashMap<>();
      sizePM.put(DocParams.width.name(), storyPortSize.width);
      sizePM.put(DocParams.height.name(), storyPortSize.height);
      m_storyPortSize = new CommandParameterValuePair<>(DocParams.storyPortSize, sizePM);
    }
  }
}
