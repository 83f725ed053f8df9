/*
 * Abstract base for quick filter commands. Subclasses choose the command name, while this class
 * fixes the document namespace and wraps the worksheet, dashboard and field name that each
 * subclass passes in.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;

public abstract class QuickFilterCommand extends Command {

    public final CommandParameterValuePair<String> m_worksheetName;

    @IOptionalParameter
    public final CommandParameterValuePair<String> m_dashboard;
    public final CommandParameterValuePair<String> m_fieldName;

    public QuickFilterCommand(Enum<?> commandName, String worksheetName, String dashboardName, String fieldName) {
        super(DocCommands.CommandNamespace, commandName);
        m_worksheetName = new CommandParameterValuePair<>(DocParams.worksheet, worksheetName);
        m_dashboard = new CommandParameterValuePair<>(DocParams.dashboard, dashboardName);
        // The field name goes under globalFieldName rather than a plain field name key.
        m_fieldName = new CommandParameterValuePair<>(DocParams.globalFieldName, fieldName);
    }

}
