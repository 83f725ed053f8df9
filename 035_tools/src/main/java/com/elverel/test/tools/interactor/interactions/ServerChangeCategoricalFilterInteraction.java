/*
 * Server variant of the categorical filter change. Slider changes become a
 * ServerCategoricalFilterForSliderCommand, and no single tab command is offered.
 */
package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.server.ServerCategoricalFilterForSliderCommand;

import java.util.List;

public class ServerChangeCategoricalFilterInteraction extends ChangeCategoricalFilterInteraction
{
    @Override
    protected Command getPlatformSpecificSliderCommand(String sheetName, String dashboardName, String fieldName,
                                                       List<Integer> filterIndex, String filterValue)
    {
        // The filter index list is not forwarded; the server command is driven by the filter value
        // alone.
        return new ServerCategoricalFilterForSliderCommand(sheetName, dashboardName, fieldName, filterValue);
    }

    @Override
    public Command getTabCommand()
    {
        return null;
    }
}
