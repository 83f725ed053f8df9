/*
 * Builds a setParameterValue command in the parameters namespace from a global field name, a value
 * given as a string and a flag for the US locale.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DataParams;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.ParametersCommands;

/**
 * Defines the setParameterValue command.
 */
public class SetParameterValueCommand extends Command {
  // Attributes can be accessed through this container.
  public final CommandParameterValuePair<String> m_globalFieldName;
  public final CommandParameterValuePair<String> m_valueString;
  public final CommandParameterValuePair<Boolean> m_useUsLocale;

  public SetParameterValueCommand(String globalFiledName, String valueString, boolean useUsLocale) {
    super(ParametersCommands.CommandNamespace, ParametersCommands.setParameterValue);

    m_globalFieldName = new CommandParameterValuePair<>(DocParams.globalFieldName, globalFiledName);
    // The value always travels as text under DataParams.valueStr, while the other two keys come
    // from DocParams.
    m_valueString = new CommandParameterValuePair<>(DataParams.valueStr, valueString);
    m_useUsLocale = new CommandParameterValuePair<>(DocParams.useUSLocale, useUsLocale);
  }
}
