/*
 * Page object for the worksheet authoring view. Each of the four static factories shapes the given
 * UrlModel differently and then calls the constructor. The constructor puts a worksheet-specific
 * left panel in the inherited m_authoringLeftPanel field, creates one DataSources widget and then
 * binds elements with Control.initElements. The getters reach sub-panes by casting that panel,
 * call static Shelf lookups, or return widget objects.
 */
package com.elverel.test.server.webclientUILib.pages;

import com.elverel.presModel.generatedObjs.SheetType;
import com.elverel.test.server.configuration.ServerTestConfig;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.UrlModel;
import com.elverel.test.server.webclientUILib.widgets.AOPane;
import com.elverel.test.server.webclientUILib.widgets.AnalyticsDropTargetArea;
import com.elverel.test.server.webclientUILib.widgets.Caption;
import com.elverel.test.server.webclientUILib.widgets.DataSources;
import com.elverel.test.server.webclientUILib.widgets.FloatingZoomToolbar;
import com.elverel.test.server.webclientUILib.widgets.MarksCard;
import com.elverel.test.server.webclientUILib.widgets.ReferenceLineConstantValueEditor;
import com.elverel.test.server.webclientUILib.widgets.SchemaViewer;
import com.elverel.test.server.webclientUILib.widgets.Shelf;
import com.elverel.test.server.webclientUILib.widgets.Title;
import com.elverel.test.server.webclientUILib.widgets.WorksheetAuthoringLeftPanel;
import com.elverel.test.shared.webuilib.components.Control;

public class WorkSheetAuthoringModePage extends AuthoringModePage<WorkSheetAuthoringModePage> {
	private DataSources m_dataSources;

	/**
	 * Leaves the URL shaping to the inherited setUrlForAuthoringPage, while the other factories
	 * set the relative URL themselves.
	 */
	public static WorkSheetAuthoringModePage createWorkSheetAuthoringModePage(UrlModel pageUrl){
		return new WorkSheetAuthoringModePage(setUrlForAuthoringPage(pageUrl));
	}

	/**
	 * Changes the caller's UrlModel: the relative URL becomes "/authoring" and the site name is
	 * overwritten, so any later use of the same model sees these values.
	 */
	public static WorkSheetAuthoringModePage createWorkSheetAuthoringModePage(UrlModel pageUrl, String site){
		pageUrl.setRelativeUrl("/authoring");
		pageUrl.setSiteName(site);
		return new WorkSheetAuthoringModePage(pageUrl);
	}

	public static WorkSheetAuthoringModePage createWorkSheetAuthoringModePageFromDatasource(UrlModel pageUrl){
		String siteName = pageUrl.getSiteName();
		String prefix = "";

		// A null site name gives the bare "/authoringNewWorkbook"; a site named sales gives
		// "/t/sales/authoringNewWorkbook".
		if (siteName != null){
			prefix = "/t/" + siteName;
		}
		pageUrl.setRelativeUrl(prefix + "/authoringNewWorkbook");
		return new WorkSheetAuthoringModePage(pageUrl);
	}

	public static WorkSheetAuthoringModePage createNewWorkSheetAuthoringModePage(UrlModel pageUrl){
		ServerTestConfig config = ServerTestConfig.getInstance();
		pageUrl.getWebAuthoringTargetUrl(config.getHostUri());
		return new WorkSheetAuthoringModePage(pageUrl);
	}

	public WorkSheetAuthoringModePage(UrlModel pageUrl) {
		super(pageUrl);
		// The casts in getAOPane, getSchemaViewerPane and getLeftPanel rely on this field holding
		// a WorksheetAuthoringLeftPanel; any other panel type here would make them throw
		// ClassCastException.
		m_authoringLeftPanel = new WorksheetAuthoringLeftPanel();
		m_dataSources = new DataSources();
		// Runs after both widgets are assigned, so element binding sees the page instance fully
		// set up.
		Control.initElements(getDriver(), this);
	}

	@Override
	protected SheetType getSheetType(){
		return SheetType.worksheet;
	}

	public AOPane getAOPane(){
		return ((WorksheetAuthoringLeftPanel)m_authoringLeftPanel).getAOPane();
	}

	/**
	 * Builds a new widget object on every call, as do getMarksCard, getTitle and getCaption;
	 * getDataSources instead returns the one instance made in the constructor.
	 */
	public AnalyticsDropTargetArea getAnalyticsDropTargetArea() {
		return new AnalyticsDropTargetArea();
	}

	public SchemaViewer getSchemaViewerPane(){
		return ((WorksheetAuthoringLeftPanel)m_authoringLeftPanel).getSchemaViewerPane();
	}

	public Shelf getColumnsShelf() {
		return Shelf.getColumnsShelf();
	}

	public Shelf getMeasureValuesShelf() { return Shelf.getMeasureValuesShelf(); }

	public Shelf getRowsShelf() {
		return Shelf.getRowsShelf();
	}

	public Shelf getPagesShelf() { return Shelf.getPagesShelf(); }

	public Shelf getFiltersShelf() {
		return Shelf.getFiltersShelf();
	}

	public MarksCard getMarksCard() {
		return new MarksCard();
	}

	public Title getTitle() {
		return new Title();
	}

	public Caption getCaption() {
		return new Caption();
	}

	public DataSources getDataSources() {
		return m_dataSources;
	}

	@Override
	public WorksheetAuthoringLeftPanel getLeftPanel() {
		return (WorksheetAuthoringLeftPanel)m_authoringLeftPanel;
	}

	public FloatingZoomToolbar getFloatingZoomToolbar() {
		// Looks up the widget class for the current platform and calls init on it before returning
		// it; each call repeats the lookup.
		return PageObjectUtilities.getPlatformSpecificWidget(FloatingZoomToolbar.class).init();
	}

	public ReferenceLineConstantValueEditor getReferenceLineConstantValueEditor() {
		return ReferenceLineConstantValueEditor.getInstance();
	}
}
