package com.elverel.test.tools.interactor.interactions;

import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.tools.commands.Command;

/**
* Abstract class for loading the initial view (default tab or last tab for client Viz) that is rendered in a workbook.
*/
public abstract class LoadVizInteraction extends Interaction
{
    /** The workbook url model */
    UrlModel m_urlModel;
    /** the url of the workbook, or where to find it in the workbook repo */
    String m_workbookPath;

    /**
     * @param urlModel UrlModel for composing the url to the workbook
     * @return Reference to interaction class
     */
    public LoadVizInteraction setUrlModel(UrlModel urlModel)
    {
        // Returns this so setters can be chained when building the interaction.
        m_urlModel = urlModel;
        return this;
    }

    /**
     * @param workbookName The url of the workbook, or where to find it in the workbook repo
     * @return Reference to interaction class
     */
    public LoadVizInteraction setWorkbookPath(String workbookName)
    {
        // The value may be either a URL or a repository location; no check is made here to tell
        // which.
        m_workbookPath = workbookName;
        return this;
    }

    /**
     * Null here means no shared tab command; loading depends on platform-specific subclasses.
     */
    @Override
    public Command getTabCommand()
    {
        // LoadVizInteraction applies to multiple PlatformTypes so a tab command is not generated
        return null;
    }

}
