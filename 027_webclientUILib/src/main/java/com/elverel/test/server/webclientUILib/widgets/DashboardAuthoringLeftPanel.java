/*
 * Models the left panel of dashboard authoring, which switches between the Dashboard and Layout
 * tabs in their expanded and collapsed forms and hands out the page object for each pane. The
 * layout pane is injected through its LOCATOR class name, and the dashboard panel is created in
 * the constructor. switchToLayoutPane and clickDashboardTabExpanded click a tab and then wait up
 * to ten seconds for the matching pane to show. Clicks on the collapsed tabs go through the
 * command wrapper keyed to setPortSize and then wait for all pending commands.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.WebDriverWait;

public class DashboardAuthoringLeftPanel extends AuthoringLeftView<DashboardAuthoringLeftPanel> {
    
    @FindBy(className = "tabTabLabelId-dashboard")
    private WebElement m_dashboardTabExpanded;
    
    @FindBy(className = "tabTabLabelId-layout")
    private WebElement m_layoutTabExpanded;
    
    @FindBy(className = "dashboard-tabButton")
    private WebElement m_dashboardTabCollapsed;
    
    @FindBy(className = "layout-tabButton")
    private WebElement m_layoutTabCollapsed;
    
    /**
     * Same class name as m_layoutTabExpanded; switchToLayoutPane clicks through this field.
     */
    @FindBy(className = "tabTabLabelId-layout")
    private WebElement m_layoutTab;

    @FindBy(className = DashboardAuthoringLayoutPane.LOCATOR)
    private DashboardAuthoringLayoutPane m_dashboardAuthoringLayoutPane;

    private DashboardAuthoringDashboardPanel m_dashboardAuthoringDashboardPanel;
    
    WebDriverWait m_mediumWait = new WebDriverWait(getDriver(), 10);

    public DashboardAuthoringLeftPanel() {
        m_dashboardAuthoringDashboardPanel = new DashboardAuthoringDashboardPanel();
    }

    public DashboardAuthoringDashboardPanel getDashboardAuthoringDashboardPanel() {
		return m_dashboardAuthoringDashboardPanel;
	}
    
	public DashboardAuthoringLayoutPane switchToLayoutPane() {
        clickOrTap(m_layoutTab);
        // Fails with the given message if the pane is not displayed within ten seconds.
        new WebDriverWait(getDriver(), 10).withMessage("Could not switch to Layout Pane").until(d -> m_dashboardAuthoringLayoutPane.isElementDisplayed());
        return m_dashboardAuthoringLayoutPane;
	}

    public DashboardAuthoringLayoutPane getDashboardAuthoringLayoutPane() {
        return m_dashboardAuthoringLayoutPane;
    }

    public boolean hasDashboardTabCollapsed() {
    	return isVisible(m_dashboardTabCollapsed);
    }

    public boolean hasLayoutTabCollapsed() {
    	return isVisible(m_layoutTabCollapsed);
    }
    
    public void clickDashboardTabExpanded() {
    	// Clicked through JavaScript rather than a native click; the panel is then awaited only
    	// after server commands finish.
    	clickViaJavaScript(m_dashboardTabExpanded);
        ServerCommandWrapper.waitForCommandsToComplete();
        new WebDriverWait(getDriver(), 10).withMessage("Could not switch to Dashboard Pane").until(d -> m_dashboardAuthoringDashboardPanel.isVisible());	
    }

	public void clickLayoutTabExpanded() {
		// A native click with no wait afterwards, unlike the other tab clicks; switchToLayoutPane
		// also waits for the pane to be displayed.
		m_layoutTabExpanded.click();
	}
    
    public void clickDashboardTabCollapsed() {
    	// Runs the click through the command wrapper keyed to setPortSize, then waits for any
    	// remaining commands.
    	ServerCommandWrapper.runActionAndWaitForCommand(()->m_dashboardTabCollapsed.click(), VizqlserverCommands.setPortSize);
    	ServerCommandWrapper.waitForCommandsToComplete();
    }

	public void clickLayoutTabCollapsed() {
		ServerCommandWrapper.runActionAndWaitForCommand(()->m_layoutTabCollapsed.click(), VizqlserverCommands.setPortSize);
		ServerCommandWrapper.waitForCommandsToComplete();
	}
}
