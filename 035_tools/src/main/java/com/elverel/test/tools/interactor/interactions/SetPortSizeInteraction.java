package com.elverel.test.tools.interactor.interactions;

import com.elverel.presModel.generatedObjs.SizePresModel;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.commands.Command;
import com.elverel.test.tools.commands.SetPortSizeCommand;

/**
 * Interaction that sets the port size for a dashboard, worksheet, or story.
 */
@IFlowExecutableInteraction
public class SetPortSizeInteraction extends Interaction {

    /**
     * The name of the worksheet that was switched to before calling this interaction.
     */
    protected String m_sheet = null;

    /**
     * The name of the worksheet to set the port size for, or null if a worksheet port size is not being set.
     */
    protected String m_worksheet = null;

    /**
     * The name of the dashboard to set the port size for, or null if a dashboard port size is not being set.
     */
    protected String m_dashboard = null;

    /**
     * Contains the port width and height for the worksheet port, null if a worksheet port size is not being set.
     */
    protected SizePresModel m_worksheetPortSize = null;

    /**
     * Contains the port width and height for the dashboard port, null if a dashboard port size is not being set.
     */
    protected SizePresModel m_dashboardPortSize = null;

    /**
     * Contains the port width and height for the story port, null if a story port size is not being set.
     */
    protected SizePresModel m_storyPortSize = null;

    /**
     * Executes the command that sets the port size of a dashboard, worksheet, or story.
     */
    @Override
    protected void executeInteraction() {
        // Any combination of the size fields may be null; null means that port is not being set.
        executePlatformSpecificCommand(getTabCommand());
    }

    @Override
    public Command getTabCommand() {
        // Built from the current fields each time it is called, so setters must be called before
        // execution.
        return new SetPortSizeCommand(m_sheet, m_worksheet, m_dashboard, m_worksheetPortSize, m_dashboardPortSize,
                m_storyPortSize);
    }

    /**
     * Creates a new SetPortSizeInteraction instance that can be configured and then run.
     */
    public SetPortSizeInteraction() {
        // Requires the viz feature.
        m_requiredFeatures.add(VizFeature.class);
    }

    /**
     * Sets the sheet.
     * 
     * @param sheet -The name of the worksheet that was switched to before calling this interaction.
     */
    public void setSheet(String sheet) {
        // This is the sheet that was active before the call and can differ from the target
        // worksheet or dashboard.
        m_sheet = sheet;
    }

    /**
     * Sets the name of the worksheet to set the port size for.
     * 
     * @param worksheet -The name of the worksheet to set the port size for, or null if a worksheet port size is not
     *            being set.
     */
    public void setWorksheet(String worksheet) {
        // Null means no worksheet port size is being set.
        m_worksheet = worksheet;
    }

    /**
     * Sets the name of the dashboard to set the port size for.
     * 
     * @param dashboard -The name of the dashboard to set the port size for, or null if a dashboard port size is not
     *            being set.
     */
    public void setDashboard(String dashboard) {
        // Null means no dashboard port size is being set.
        m_dashboard = dashboard;
    }

    /**
     * Sets the size of the worksheet port
     * 
     * @param worksheetPortSize -The size of the worksheet port, null if a worksheet port size isn't being set.
     */
    public void setWorksheetPortSize(SizePresModel worksheetPortSize) {
        // Should be set together with the worksheet name.
        m_worksheetPortSize = worksheetPortSize;
    }

    /**
     * Sets the size of the dashboard port.
     * 
     * @param dashboardPortSize -The size of the dashboard port, null if a dashboard port size isn't being set.
     */
    public void setDashboardPortSize(SizePresModel dashboardPortSize) {
        // Should be set together with the dashboard name.
        m_dashboardPortSize = dashboardPortSize;
    }

    /**
     * Sets the size of the story port.
     * 
     * @param storyPortSize -The size of the story port, null if a story port size isn't being set.
     */
    public void setStoryPortSize(SizePresModel storyPortSize) {
        // The story port has no name field of its own here.
        m_storyPortSize = storyPortSize;
    }
}
