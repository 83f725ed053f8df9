/*
 * Drives a story sheet in authoring mode. The constructor resolves the left panel, content pane
 * and layout pane once each as platform-specific widgets, and every story action goes through
 * them. Most actions that change the viz click a widget, then call waitForVizToLoad and return
 * this, so callers can chain the next step. Sheet queries read the content pane's list items and
 * match them by name or by their included flag.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.widgets.AuthoringLeftView;
import com.elverel.test.server.webclientUILib.widgets.FlipboardNav;
import com.elverel.test.server.webclientUILib.widgets.FlipboardNavZone;
import com.elverel.test.server.webclientUILib.widgets.FlipboardZone;
import com.elverel.test.server.webclientUILib.widgets.LeftPanelSheetContextMenu;
import com.elverel.test.server.webclientUILib.widgets.RenameSheetDialogBox;
import com.elverel.test.server.webclientUILib.widgets.SheetsListItem;
import com.elverel.test.server.webclientUILib.widgets.StoryAuthoringLeftPanel;
import com.elverel.test.server.webclientUILib.widgets.StoryContentPane;
import com.elverel.test.server.webclientUILib.widgets.StoryFlipboard;
import com.elverel.test.server.webclientUILib.widgets.StoryLayoutPane;
import com.elverel.test.server.webclientUILib.widgets.StoryNavigatorStyle;
import com.elverel.test.server.webclientUILib.widgets.StoryPointUberMenu;

import java.util.ArrayList;
import java.util.List;

public class StoryAuthoringModePage extends AuthoringModePage<StoryAuthoringModePage> {

	/**
	 * Set once in the constructor; every sheet-list query and sheet action below reads from this
	 * pane.
	 */
	private StoryContentPane m_contentPane;
	private StoryLayoutPane m_layoutPane;

	public static final String CONTENT_TAB = "Content";
	public static final String LAYOUT_TAB = "Layout";

	/**
	 * Returned by getSelectedPaneTab when neither pane reports its tab as selected.
	 */
	private static final String UNKNOWN = "Unknown";

	protected StoryAuthoringModePage(UrlModel pageUrl) {
		super(pageUrl);
		// Puts the story variant into the inherited left-panel field; the casts to
		// StoryAuthoringLeftPanel in the tab methods below depend on this assignment.
		m_authoringLeftPanel = (AuthoringLeftView) PageObjectUtilities
				.getPlatformSpecificWidget(StoryAuthoringLeftPanel.class);
		m_contentPane = PageObjectUtilities.getPlatformSpecificWidget(StoryContentPane.class);
		m_layoutPane = PageObjectUtilities.getPlatformSpecificWidget(StoryLayoutPane.class);
	}

	@Override
	public AuthoringLeftView<?> getLeftPanel() {
		return m_authoringLeftPanel;
	}

	@Override
	protected SheetType getSheetType() {
		return SheetType.story;
	}

	public static StoryAuthoringModePage createStoryAuthoringModePage(UrlModel pageUrl) {
		// The inherited setUrlForAuthoringPage completes the URL before the constructor runs.
		return new StoryAuthoringModePage(setUrlForAuthoringPage(pageUrl));
	}

	public FlipboardNav getFlipboardNav() {
		// Takes the first flipboard-navigation zone on the dashboard, so if there are several,
		// only the first is used.
		return getDashboard().getFirstZoneByType(FlipboardNavZone.class).getFlipboardNav();
	}

	public StoryFlipboard getFlipboard() {
		return getDashboard().getFirstZoneByType(FlipboardZone.class).getFlipboard();
	}

	public StoryAuthoringModePage toggleExpandCollapseButtonFromLeftView() {
		m_authoringLeftPanel.toggleExpandedState();
		waitForVizToLoad();
		return this;
	}

	/**
	 * Works on the expanded left panel; the cast holds because the constructor stored a
	 * StoryAuthoringLeftPanel.
	 */
	public StoryAuthoringModePage selectContentTabFromExpandedLeftView() {
		((StoryAuthoringLeftPanel) m_authoringLeftPanel).goToContentTab();
		waitForVizToLoad();
		return this;
	}

	public StoryAuthoringModePage selectLayoutTabFromExpandedLeftView() {
		((StoryAuthoringLeftPanel) m_authoringLeftPanel).goToLayoutTab();
		waitForVizToLoad();
		return this;
	}

	/**
	 * Gets the pane type currently shown in the left panel
	 * 
	 * @return returns the current pane type: CONTENT or STORY_LAYOUT
	 * @throws IllegalStateException
	 *             if neither pane is shown
	 */
	public AuthoringLeftView.PaneType getDisplayedLeftPaneType() {
		// Content is checked first, so if both panes reported being shown, the result would be
		// CONTENT.
		if (m_authoringLeftPanel.isPaneTypeShown(AuthoringLeftView.PaneType.CONTENT)) {
			return AuthoringLeftView.PaneType.CONTENT;
		}
		else if (m_authoringLeftPanel.isPaneTypeShown(AuthoringLeftView.PaneType.STORY_LAYOUT)) {
			return AuthoringLeftView.PaneType.STORY_LAYOUT;
		}
		throw new IllegalStateException("Unknown pane");
	}

	/**
	 * For a collapsed left panel, this clicks the pane's button instead of a tab.
	 */
	public StoryAuthoringModePage selectContentButtonFromCollapsedLeftView() {
		m_authoringLeftPanel.clickOnCollapsedPaneButton(AuthoringLeftView.PaneType.CONTENT);
		waitForVizToLoad();
		return this;
	}

	public StoryAuthoringModePage selectLayoutButtonFromCollapsedLeftView() {
		m_authoringLeftPanel.clickOnCollapsedPaneButton(AuthoringLeftView.PaneType.STORY_LAYOUT);
		waitForVizToLoad();
		return this;
	}

	public List<String> getContentPaneSheetsList() {
		return m_contentPane.getSheetNamesList();
	}

	public List<String> getIncludedSheetsInCurrentStory() {
		// Names keep the order of the content pane's items, and only items flagged as included are
		// kept; an empty pane gives an empty list.
		List<String> nameList = new ArrayList<String>();
		List<SheetsListItem> sheetWidgetList = m_contentPane.getSheetsListItems();
		for (SheetsListItem item : sheetWidgetList) {
			if (item.isIncluded()) {
				nameList.add(item.getName());
			}
		}
		return nameList;
	}

	public StoryContentPane getStoryContentPane() {
		return m_contentPane;
	}

	public StoryLayoutPane getStoryLayoutPane() {
		return m_layoutPane;
	}

	public void goToSheet(String sheetName) {
		// Clicks the go-to icon on the object returned by hovering over the sheet; no viz wait
		// follows, so callers must wait themselves.
		m_contentPane.hoverOverSheet(sheetName).clickOnGoToSheetIcon(sheetName);
	}

	public void createNewBlankStoryPointFromLeftPane() {
		getStoryContentPane().clickBlank();
		waitForVizToLoad();
	}

	public void duplicateActiveStoryPointFromLeftPane() {
		getStoryContentPane().clickDuplicate();
		waitForVizToLoad();
	}

	public void replaceActiveStoryPoint(String sheetName) {
		m_contentPane.replaceStorypoint(sheetName);
		waitForVizToLoad();
	}

	/**
	 * In Content Pane, adds the selected sheet to the story
	 * 
	 * @param sheetName
	 */

	public void doubleClickAddSheetToStory(String sheetName) {
		m_contentPane.doubleClickOnSheet(sheetName);
		waitForVizToLoad();
	}

	/**
	 * In Layout Pane, choose a Navigator Style
	 * 
	 * @param style
	 *            - navigator style to be selected
	 */
	public StoryAuthoringModePage selectNavigatorStyle(StoryNavigatorStyle.NavigatorStyle style) {
		// Switches to the Layout tab first because the navigator style control is taken from the
		// layout pane; this assumes the left panel is expanded.
		selectLayoutTabFromExpandedLeftView();
		this.m_layoutPane.getNavigatorStyle().selectStyle(style);
		waitForVizToLoad();
		return this;
	}

	/**
	 * 
	 * @return Get selected pane tab name
	 */
	public String getSelectedPaneTab() {
		// Layout is checked before content, which is the reverse of the order in
		// getDisplayedLeftPaneType.
		if (m_layoutPane.isTabSelected()) {
			return LAYOUT_TAB;
		}
		else if (m_contentPane.isTabSelected()) {
			return CONTENT_TAB;
		}
		return UNKNOWN;
	}

	public StoryAuthoringModePage addNewBlankStory() {
		// The new story is added through the sheet tabs, not the left pane.
		getSheetTabs().addStory();
		waitForVizToLoad();
		return this;
	}

	/**
	 * Check if included icon is displayed/not for the input of sheet
	 * 
	 * @param sheetName
	 * @return true if the included icon is displayed, false if the included icon is
	 *         NOT
	 */
	public boolean isIncludedIconDisplayed(String sheetName) {
		// Returns the flag of the first item whose name equals sheetName exactly (case-sensitive);
		// a name that is not found throws instead of returning false.
		List<SheetsListItem> allSheets = this.m_contentPane.getSheetsListItems();
		for (SheetsListItem sheetItem : allSheets) {
			if (sheetItem.getName().equals(sheetName)) {
				return sheetItem.isIncluded();
			}
		}
		throw new IllegalStateException("Unknown sheet name");
	}

	public StoryPointUberMenu getStoryPointUberMenu() {
		// Each call builds a new menu object; the page caches nothing.
		return new StoryPointUberMenu();
	}
	
	public StoryAuthoringModePage renameSheetFromLeftPane(String sheetName, String newSheetName) {
		// The wait sits between choosing rename and building the dialog object, which is then
		// given the new name and confirmed; a second wait follows the confirmation.
		LeftPanelSheetContextMenu contextMenu = getStoryContentPane().getSheetsList().rightClickOnSheetName(sheetName);
        contextMenu.renameSheet();
        waitForVizToLoad();
        RenameSheetDialogBox renameSheetDialog = new RenameSheetDialogBox();
        renameSheetDialog.enterInput(newSheetName);
        renameSheetDialog.clickOK();
        waitForVizToLoad();
        return this;
	}
}
