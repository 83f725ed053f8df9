/*
 * Abstract page object for the authoring side bar, adding pane detection, tab switching and expand
 * or collapse handling to LeftViewArea. Each PaneType carries a visible tab label, which the tab
 * and collapsed-button methods insert into an XPath text match. isPaneTypeShown maps the same enum
 * to a visibility check on the matching pane element. The clicking methods wait for server
 * commands afterwards, so later calls see the updated layout.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.VizqlserverCommands;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public abstract class AuthoringLeftView<T> extends LeftViewArea<T> {

    private final static String SPAN_WITH_CLASSNAME_AND_TEXT_XPATH_LOCATOR = ".//span[@class='%s' and text()='%s']";

    /**
     * Labels are matched literally against the tab text in the page, so each must equal what the
     * UI shows; STORY_LAYOUT uses just Layout.
     */
    public enum PaneType
    {
        DATASCHEMA("Data"),
        ANALYTICS("Analytics"),
        DASHBOARD("Dashboard"),
        DASHBOARD_LAYOUT("Dashboard Layout"),
        CONTENT("Content"),
        STORY_LAYOUT("Layout"),
        ;

        String m_value;

        private PaneType(String value)
        {
            m_value = value;
        }

        @Override
        public String toString()
        {
            return m_value;
        }
    }

    @FindBy(className = "tabExpandSidebar")
    private WebElement m_expandButton;

    @FindBy(className = "tabCollapseSidebar")
    private WebElement m_collapseButton;

    @FindBy(className = "tab-schemaViewer")
    private WebElement m_dataSchemaPane;

    @FindBy(className = "tabAnalyticsPane")
    private WebElement m_analyticsPane;

    @FindBy(className = "tabAuthDashboardPane")
    private WebElement m_dashboardPane;

    @FindBy(className = "tabAuthLayoutPane")
    private WebElement m_dashboardLayoutPane;

    @FindBy(className = "tabStoryContentPane")
    private WebElement m_contentPane;

    @FindBy(className = "tabStoryLayoutPane")
    private WebElement m_storyLayoutPane;

    @FindBy(className = "collapsedTabButtonContainer")
    private WebElement m_collapsedTabButtonContainer;

    @FindBy(className = "tabTabLabels")
    private WebElement m_tabLabelsContainer;

    private By m_collapsedTabButtonLocator = By.className("tab-text-button");

    public boolean hasAOPane()
    {
        return isVisible(m_analyticsPane);
    }

    public boolean hasSchemaViewerPane()
    {
        return isVisible(m_dataSchemaPane);
    }

    private boolean hasDashboardPanel()
    {
        return isVisible(m_dashboardPane);
    }

    private boolean hasDashboardLayoutPane()
    {
        return isVisible(m_dashboardLayoutPane);
    }

    private boolean hasStoryLayout()
    {
        return isVisible(m_storyLayoutPane);
    }

    private boolean hasContent()
    {
        return isVisible(m_contentPane);
    }

    public boolean isPaneTypeShown(AuthoringLeftView.PaneType paneType)
    {
        // A null paneType throws NullPointerException at the switch. Every constant has a case, so
        // the trailing false only satisfies the compiler.
        switch (paneType)
        {
            case ANALYTICS: return hasAOPane();
            case DATASCHEMA: return hasSchemaViewerPane();
            case DASHBOARD: return hasDashboardPanel();
            case DASHBOARD_LAYOUT: return hasDashboardLayoutPane();
            case CONTENT: return hasContent();
            case STORY_LAYOUT: return hasStoryLayout();
        }
        return false;
    }

    public void toggleExpandedState()
    {
        // Chooses the button from the current state. The click then runs inside
        // runActionAndWaitForCommand, so the call waits for a setPortSize command before waiting
        // for the viz to load.
        WebElement button = isCollapsed() ? m_expandButton : m_collapseButton;
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(button), VizqlserverCommands.setPortSize);
        CommonVizContainer.waitForVizToLoad();
    }

    public void clickCollapsePaneButton()
    {
        m_collapseButton.click();
    }

    public void clickExpandPaneButton()
    {
        m_expandButton.click();
    }

    public AuthoringLeftView<T> clickOnPaneTab(PaneType paneName)
    {
        // One ten-second wait is used twice: first for the label container, then for the matched
        // label. findElement throws NoSuchElementException if no label carries the pane's text.
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        wait.until(ExpectedConditions.visibilityOf(m_tabLabelsContainer));
        String locator = String.format(SPAN_WITH_CLASSNAME_AND_TEXT_XPATH_LOCATOR, "tabTabLabel", paneName.toString());
        final WebElement tabLable = m_tabLabelsContainer.findElement(By.xpath(locator));
        wait.until(ExpectedConditions.visibilityOf(tabLable));
        clickOrTap(tabLable);
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    public AuthoringLeftView<T> clickOnCollapsedPaneButton(PaneType buttonName)
    {
        // Clicks the first collapsed tab button holding a label span with the pane's text.
        // findElements returns an empty list instead of throwing, so if none matches, nothing is
        // clicked but the command wait still runs.
        List<WebElement> tabButtonsElements = m_collapsedTabButtonContainer.findElements(m_collapsedTabButtonLocator);
        String locator = String.format(SPAN_WITH_CLASSNAME_AND_TEXT_XPATH_LOCATOR, "label", buttonName.toString());
        for (WebElement e : tabButtonsElements)
        {
            if (e.findElements(By.xpath(locator)).size() > 0)
            {
                clickOrTap(e);
                break;
            }
        }
        ServerCommandWrapper.waitForCommandsToComplete();
        return this;
    }

    public DropTarget dropTarget()
    {
        // The collapse button serves as the element to drop onto.
        return new DropTarget(m_collapseButton);
    }
}
