package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Defines the ui window with the content, layout list items
 */
public class StoryAuthoringLeftPanel extends AuthoringLeftView<StoryAuthoringLeftPanel> {
    @FindBy(className = "tabTabLabelId-story-content")
    private WebElement m_contentTab;
    @FindBy(className = "tabTabLabelId-story-layout")
    private WebElement m_layoutTab;

    private StoryContentPane m_contentPane;
    private StoryLayoutPane m_layoutPane;

    /**
     * Constructor
     */
    public StoryAuthoringLeftPanel() {
        // Both panes are created once here and reused, so their element lookups hold for the
        // panel's lifetime.
        m_contentPane = new StoryContentPane();
        m_layoutPane = new StoryLayoutPane();
    }

    /**
     * Returns a StoryContentPane that contains a list of worksheets
     * @return
     */
    public StoryContentPane getContentPane() {
        return m_contentPane;
    }

    /**
     * Returns a StoryLayoutPane which contains layout option setting for Story
     * @return
     */
    public StoryLayoutPane getLayoutPane() {
        return m_layoutPane;
    }

    /**
     * Click on content tab
     */
    public StoryAuthoringLeftPanel goToContentTab() {
        // Waits up to 10 seconds for the tab before clicking, since clicking an invisible tab
        // would fail.
        WebDriverWait waitForTab = new WebDriverWait(getDriver(), 10);
        waitForTab.until(ExpectedConditions.visibilityOf(m_contentTab));
        clickOrTap(m_contentTab);
        return this;
    }

    /**
     * Click on layout tab
     */
    public StoryAuthoringLeftPanel goToLayoutTab() {
        WebDriverWait waitForTab = new WebDriverWait(getDriver(), 10);
        waitForTab.until(ExpectedConditions.visibilityOf(m_layoutTab));
        clickOrTap(m_layoutTab);
        return this;
    }
}
