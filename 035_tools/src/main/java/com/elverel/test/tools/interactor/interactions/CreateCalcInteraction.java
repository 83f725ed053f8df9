/*
 * Creates a calculated field in a data source and then applies a name and formula to it, as two
 * commands in sequence. executeInteraction checks the data source before the first command, and
 * checks the formula and name only after that command has run. getTabCommand returns null, so
 * there is no single-command form.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.ApplyCalcCommand;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.CreateCalcCommand;
import com.elverel.test.tools.interactionlogger.InteractionLogger;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Could be used to create calculated field
 */
public class CreateCalcInteraction extends Interaction
{

    private String m_formula;
    private String m_datasource;
    private String m_calcName;

    @Override
    protected void executeInteraction() throws IOException
    {
        // Null, empty or whitespace data source names are logged and raised before any command
        // runs.
        if (StringUtils.isBlank(m_datasource))
        {
            final String errorMessage = "Invalid datasource name.";
            InteractionLogger.logDebugError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }
        Command createCalc = new CreateCalcCommand(m_datasource);
        // This runs before the formula and name are checked. For example, with datasource "Sales"
        // and a blank formula, the create command executes and then IllegalStateException is
        // thrown.
        executePlatformSpecificCommand(createCalc);
        // Both the formula and the caption must be non-blank; if either is blank, the apply step
        // is skipped and the run fails.
        if (!(StringUtils.isBlank(m_formula)) && !(StringUtils.isBlank(m_calcName)))
        {
            Command applyCalc = new ApplyCalcCommand(m_calcName, m_formula);
            executePlatformSpecificCommand(applyCalc);
        }
        else
        {
            final String errorMessage = "Invalid formula or calc name.";
            InteractionLogger.logDebugError(errorMessage, getClass());
            throw new IllegalStateException(errorMessage);
        }
    }

    @Override
    public Command getTabCommand()
    {
        return null;
    }

    public void setFormula(String formula)
    {
        this.m_formula = formula;
    }

    public void setDatasource(String datasource)
    {
        this.m_datasource = datasource;
    }

    /**
     * Stores the caption in m_calcName, which becomes the first argument of the apply command.
     */
    public void setCalcCaption(String calcName)
    {
        this.m_calcName = calcName;
    }

}
