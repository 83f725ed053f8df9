package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.SelectOptions;
import com.elverel.presModel.generatedObjs.SelectionCommands;
import com.elverel.test.scout.serialization.EnumSerializationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Creates a command (including the value of nested parameters) to select all objects passed.
 */
public class SelectMarksCommand extends Command {
  public final CommandParameterValuePair<String> m_worksheet;
  public final CommandParameterValuePair<String> m_dashboard;
  public final CommandParameterValuePair<String> m_selectOptions;
  public final CommandParameterValuePair<List<CommandParameterValuePair<?>>> m_selection;

  /**
   * Creates a command to select the objects passed.
   * @param worksheetName A worksheet to select objects from.
   * @param objectIdsToSelect The object ids to select.
   */
  public SelectMarksCommand(String worksheetName, String dashboardName, long[] objectIdsToSelect) {
    // The dashboard parameter here is not marked optional, unlike in the other selection commands.
    super(SelectionCommands.CommandNamespace, SelectionCommands.select);

    // Make parameter/value pairs for top level params
    m_worksheet = new CommandParameterValuePair<>(DocParams.worksheet, worksheetName);
    m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
    // The select options value is the serialized enum name, not the Java constant name.
    m_selectOptions = new CommandParameterValuePair<>(DocParams.selectOptions, EnumSerializationHelper
        .getSerializedNameOfFieldEnum(SelectOptions.selectOptionsSimple, Optional.empty()));

    // Make list of params to serialize inside the selection parameter.
    List<CommandParameterValuePair<?>> innerParams = new ArrayList<>();

    // Add selectionType
    innerParams.add(new CommandParameterValuePair<>(DocParams.selectionType,
        EnumSerializationHelper.getSerializedNameOfFieldEnum(DocParams.tuples, Optional.empty())));

    // Add the object ids of the things to select.
    innerParams.add(new CommandParameterValuePair<>(DocParams.objectIDs,
        objectIdsToSelect != null ? Arrays.asList(ArrayUtils.toObject(objectIdsToSelect))
            : new ArrayList<>()));

    // The selection parameter nests a selection type and the object ids. A null id array becomes
    // an empty list, so the command still carries an objectIDs entry and selects nothing.
    m_selection = new CommandParameterValuePair<>(DocParams.selection, innerParams);
  }
}
