/*
 * Builds the document command that switches the workbook's UI mode.
 */
package com.elverel.test.tools.commands;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.WorkbookUIMode;
import com.elverel.test.scout.serialization.EnumSerializationHelper;

import java.util.Optional;

public class ChangeWorkbookUIModeCommand extends Command {
    public CommandParameterValuePair<String> m_uiMode;

    public ChangeWorkbookUIModeCommand(WorkbookUIMode workbookUIMode) {
        super(DocCommands.CommandNamespace, DocCommands.changeWorkbookUIMode);
        // The enum is converted to its serialized name here, so the parameter holds a String and
        // Command sends it as a quoted text value.
        m_uiMode = new CommandParameterValuePair<String>(DocParams.uIMode,
            EnumSerializationHelper.getSerializedNameOfFieldEnum(workbookUIMode, Optional.empty()));
    }

}
