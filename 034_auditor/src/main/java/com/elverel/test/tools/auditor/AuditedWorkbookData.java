/*
 * Accumulates the audit results for one workbook: the workbook feature, worksheets, dashboards,
 * datasources, per-sheet filters, mark counts and load times, plus any issues raised. Server-side
 * setup fills the worksheet list and the embedded datasource list first. addServerStateData and
 * addDesktopStateData then merge a recorded State's features into those lists by matching names,
 * and key the per-sheet maps by the workbook feature's active sheet name. Mark counts use -1 for
 * unknown, and issues are appended only internally and exposed read-only.
 */
package com.elverel.test.tools.auditor;

import com.elverel.test.tools.auditor.discoverer.ServerWorkbookInfo;
import com.elverel.test.tools.auditor.discoverer.ServerWorksheetInfo;
import com.elverel.test.tools.auditor.features.CategoricalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DatasourceFeature;
import com.elverel.test.tools.auditor.features.DatasourceFieldColumnFeature;
import com.elverel.test.tools.auditor.features.DatasourceFieldFeature;
import com.elverel.test.tools.auditor.features.Feature;
import com.elverel.test.tools.auditor.features.FilterFeature;
import com.elverel.test.tools.auditor.features.HierarchicalQuickFilterFeature;
import com.elverel.test.tools.auditor.features.QuantitativeQuickFilterFeature;
import com.elverel.test.tools.auditor.features.QuickFilterFeature;
import com.elverel.test.tools.auditor.features.RelativeDateQuickFilterFeature;
import com.elverel.test.tools.auditor.features.RenderModeFeature;
import com.elverel.test.tools.auditor.features.VizWithTuplesFeature;
import com.elverel.test.tools.auditor.features.WorkbookFeature;
import com.elverel.test.tools.auditor.features.WorksheetFeature;
import com.elverel.test.tools.auditor.webapiutility.WebAPIUtility;
import com.elverel.vizportal.test.webClientApi.viewmodels.Datasource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The class collects workbook and the worksheets statistics
 */

public class AuditedWorkbookData extends AuditedData {

	private static Logger s_logger = Logger.getLogger(AuditedWorkbookData.class);
	private List<DashboardFeature> m_dashboards;
	/**
	 * Null until setWorksheetsFromServerWorksheetInfo or setWorksheets runs; addServerStateData
	 * iterates it, so one of them must be called first.
	 */
	private List<WorksheetFeature> m_worksheets;
	private List<DatasourceFeature> m_datasources;

	/**
	 * Key: Name of the worksheet, Value: List of Filter features from the worksheet
	 */
	private Map<String, List<FilterFeature>> m_sheetFilters = new HashMap<String, List<FilterFeature>>();

	/**
	 * Key: Name of the worksheet, Value: Number of marks on the worksheet
	 */
	private Map<String, Integer> m_sheetMarks = new HashMap<String, Integer>();

	/**
	 * Key: Name of the worksheet, Value: Load time of the worksheet
	 */
	private Map<String, Double> m_sheetLoadTimes = new HashMap<String, Double>();

	/**
	 * Version of the workbook
	 */
	private String m_version;

	/**
	 * Count of storyboards
	 */
	private int m_storyboardCount;

	private List<String> m_mapSources;
	private String m_location;
	private WorkbookFeature m_workbookFeature;
	/**
	 * Replaced, not extended, by each state merge: it becomes the state's field features followed
	 * by its field-column features.
	 */
	private List<DatasourceFieldFeature> m_datasourceFields;
	/**
	 * Filled only by addServerStateData, when server rendering is on.
	 */
	private List<AuditIssue> m_issues;

	public AuditedWorkbookData() {
		m_datasources = new ArrayList<DatasourceFeature>();
		m_dashboards = new ArrayList<DashboardFeature>();
		this.m_issues = new ArrayList<AuditIssue>();
	}

	// //////////////////////////////////////////////////////////////////////////
	// SETTERS/GETTERS

	public void setServerWorkbookInfo(ServerWorkbookInfo wbInfo) {
		// Replaces any earlier workbook feature; sheet names keep the order of
		// wbInfo.m_worksheets.
		m_workbookFeature = new WorkbookFeature();
		m_workbookFeature.setName(wbInfo.m_name);

		List<String> sheetNames = new ArrayList<String>();
		for(ServerWorksheetInfo wkstInfo: wbInfo.m_worksheets){
			sheetNames.add(wkstInfo.m_name);
		}

		m_workbookFeature.setSheetNames(sheetNames);
	}

	public void addDashboards(DashboardFeature dash){
		m_dashboards.add(dash);
	}

	public List<DashboardFeature> getDashboards(){
		return m_dashboards;
	}

	public WorkbookFeature getWorkbookFeature(){
		return m_workbookFeature;
	}

	public List<DatasourceFieldFeature> getDatasourceFields(){
		return m_datasourceFields;
	}

	public void setWorksheetsFromServerWorksheetInfo(List<ServerWorksheetInfo> worksheetsInfo){
		// Each call discards the previous worksheets and creates fresh features that carry only a
		// name; datasource details are added later by addServerStateData.
		m_worksheets = new ArrayList<WorksheetFeature>();

		for(ServerWorksheetInfo sheetInfo: worksheetsInfo){
			WorksheetFeature worksheet = new WorksheetFeature();
			worksheet.setName(sheetInfo.m_name);
			m_worksheets.add(worksheet);
		}
	}

	public void setWorksheets(List<WorksheetFeature> worksheets){
		this.m_worksheets = worksheets;
	}

	public List<WorksheetFeature> getWorksheets(){
		return m_worksheets;
	}

	public List<DatasourceFeature> getDatasources(){
		return m_datasources;
	}

	public void addServerEmbeddedDatasources(WebAPIUtility webAPI, String workbookID){
		// Embedded sources are fetched by workbook ID and marked unpublished. A null result adds
		// nothing, and repeated calls append duplicates.
		List<Datasource> publishedDSLists = webAPI.getDatasourcesByWorkbookID(workbookID);
		if(publishedDSLists != null){
			for(int i = 0; i < publishedDSLists.size(); i++){
				Datasource ds = publishedDSLists.get(i);
				DatasourceFeature dsFeature =
						createDatasourceFeatureFromServerDatasource(ds, false);
				m_datasources.add(dsFeature);
			}
		}
	}

	public List<AuditIssue> getIssues() {
		// unmodifiableList is a view, so it still reflects issues added after this call.
		return Collections.unmodifiableList(m_issues);
	}

	public String getVersion() {
		return m_version;
	}

	public void setVersion(String version) {
		this.m_version = version;
	}

	public int getStoryboardCount() {
		return m_storyboardCount;
	}

	public void setStoryboardCount(int storyboardCount) {
		this.m_storyboardCount = storyboardCount;
	}

	public List<String> getMapSources() {
		return m_mapSources;
	}

	public void setMapSources(List<String> ms) {
		this.m_mapSources = ms;
	}

	public String getLocation() {
		return m_location;
	}

	public void setLocation(String location) {
		m_location = location;
	}

	public List<FilterFeature> getSheetFilters(String sheet) {
		// Null, not an empty list, for a sheet with no recorded filters.
		return m_sheetFilters.get(sheet);
	}

	public List<FilterFeature> getAllFilters() {
		List<FilterFeature> result = new ArrayList<FilterFeature>();

		// Flattens every sheet's list; the order across sheets follows HashMap iteration and is
		// unspecified.
		for (List<FilterFeature> sheetFilters : m_sheetFilters.values()) {
			result.addAll(sheetFilters);
		}

		return result;
	}

	public Double getLoadTimeBySheet(String sheet) {
		return m_sheetLoadTimes.get(sheet);
	}

	public void addSheetLoadTime(String sheet, Double loadTime) {
		// A second time for the same sheet overwrites the first.
		m_sheetLoadTimes.put(sheet, loadTime);
	}

	public void setSheetFilter(String sheet, FilterFeature filter) {
		// Creates the sheet's list lazily on its first filter; duplicate filters are kept.
		List<FilterFeature> filtersForSheet = m_sheetFilters.get(sheet);
		if (filtersForSheet == null) {
			filtersForSheet = new ArrayList<FilterFeature>();
			m_sheetFilters.put(sheet, filtersForSheet);
		}

		filtersForSheet.add(filter);
	}

	public int getSheetMarks(String sheet) {
		Integer res = m_sheetMarks.get(sheet);
		// -1 means no count was recorded. It is also what addServerStateData stores under server
		// rendering and what addDesktopStateData stores for a viz without tuple IDs.
		return res != null ? res.intValue() : -1;
	}

	// //////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS

	public void addServerStateData(State state) throws Exception {
		// The state's workbook feature replaces the one from setServerWorkbookInfo; its active
		// sheet name keys the filters and marks stored below.
		m_workbookFeature = (WorkbookFeature) state.getFeature(WorkbookFeature.class);
		if (!state.hasFeature(WorkbookFeature.class)) {
			throw new IllegalStateException("The state doesn't contain a workbook feature.");//legitimate to read active sheet info only from WorkbookFeature
		}

		// Each worksheet takes its primary and referenced datasources from the state worksheet of
		// the same name; a worksheet with no match keeps its earlier values.
		List<WorksheetFeature> stateWksts = state.getFeatures(WorksheetFeature.class);
		for(WorksheetFeature wkst: m_worksheets){
			for(WorksheetFeature stateWkst: stateWksts){
				if(wkst.getName().equals(stateWkst.getName())){
					wkst.setPrimaryDatasource(stateWkst.getPrimaryDatasource());
					wkst.setReferencedDatasources(stateWkst.getReferencedDatasources());
				}
			}
			// The flag starts false and is set when any dashboard name matches the sheet.
			wkst.setIsDashboard(false);
			for(String dashName : m_workbookFeature.getAllDashboardNames()){
				if(dashName.equals(wkst.getName())){
					wkst.setIsDashboard(true);
				}
			}
		}

		// Every quick filter is labelled with a type string chosen by its class before all four
		// lists are combined.
		List<CategoricalQuickFilterFeature> cQfs = state.getFeatures(CategoricalQuickFilterFeature.class);
		List<QuantitativeQuickFilterFeature> qQfs = state.getFeatures(QuantitativeQuickFilterFeature.class);
		List<RelativeDateQuickFilterFeature> rQfs = state.getFeatures(RelativeDateQuickFilterFeature.class);
		List<HierarchicalQuickFilterFeature> hQfs = state.getFeatures(HierarchicalQuickFilterFeature.class);
		List<FilterFeature> sheetFilters = new ArrayList<FilterFeature>();
		for (QuickFilterFeature qf : cQfs){
			qf.setType("categorical");
		}
		for (QuickFilterFeature qf : qQfs){
			qf.setType("quantitative");
		}
		for (QuickFilterFeature qf : rQfs){
			qf.setType("relative-date");
		}
		for (QuickFilterFeature qf : hQfs){
			qf.setType("hierarchical");
		}
		sheetFilters.addAll(cQfs);
		sheetFilters.addAll(qQfs);
		sheetFilters.addAll(rQfs);
		sheetFilters.addAll(hQfs);
		// put replaces any filters stored earlier for the active sheet instead of merging with
		// them, unlike addDesktopStateData.
		m_sheetFilters.put(m_workbookFeature.getActiveSheetName(), sheetFilters);

		try{
			List<DatasourceFeature> datasources = state.getFeatures(DatasourceFeature.class);
			if(datasources != null){
				for(DatasourceFeature ds : m_datasources){
					for(DatasourceFeature stateDs : datasources){
						// A stored datasource name is compared with the state's caption. On a
						// match the stored name becomes the state's name, which is what
						// addDesktopStateData later compares against.
						if(ds.getDsName().equals(stateDs.getCaption())){
							ds.setCaption(stateDs.getCaption());
							ds.setDsName(stateDs.getDsName());
							ds.setColumns(stateDs.getColumns());
							ds.setCaption(stateDs.getCaption());
							ds.setFilterCount(stateDs.getFilterCount());
						}
					}
				}
			}

		}catch(Exception e){
			// Logs a fixed message and rethrows, so the caller still receives the original
			// exception.
			String error = "Exception encountered while populating datasources";
			s_logger.error(error);
			throw e;
		}

		m_datasourceFields = state.getFeatures(DatasourceFieldFeature.class);

		ArrayList<DatasourceFieldColumnFeature> datasourceFieldColumns = state.getFeatures(DatasourceFieldColumnFeature.class);

		// Each DatasourceFieldColumnFeature is a DatasourceFieldFeature, so the columns are
		// appended to the same list as the fields.
		for(DatasourceFieldFeature field : datasourceFieldColumns){
			m_datasourceFields.add(field);
		}

		List<DashboardFeature> dashboards = state.getFeatures(DashboardFeature.class);

		if(dashboards != null){
			for(DashboardFeature stateDash : dashboards){
				// Every state dashboard is appended with no name check, so merging the same state
				// twice lists each dashboard twice.
				m_dashboards.add(stateDash);
			}
		}

		// Sums the tuple IDs across viz features, e.g. vizs with 3 and 5 IDs store 8 for the
		// active sheet. A viz with null IDs adds nothing, and an empty list stores 0.
		int totalMarks = 0;

		List<VizWithTuplesFeature> featList = state.getFeatures(VizWithTuplesFeature.class);
		RenderModeFeature renderModeFeature =
				(RenderModeFeature) state.getFeature(RenderModeFeature.class);
		for (VizWithTuplesFeature vf : featList) {
			// With server rendering on, each viz feature adds one issue and sets the total to -1.
			if (renderModeFeature != null && renderModeFeature.isServerRenderingModeOn()) {
				// AuditIssue prefixes the message with the sheet name, e.g. sheet "Sales" gives
				// "Sales worksheet was not loaded. …".
				AuditIssue issue = new AuditIssue(
						AuditIssue.MARKS_NOT_LOADED, m_workbookFeature.getName(),
						m_workbookFeature.getActiveSheetName(), RenderModeFeature.class);
				m_issues.add(issue);
				s_logger.warn(issue.msg);
				totalMarks = -1;
			} else if (vf.getTupleIds() != null) {
				totalMarks += vf.getTupleIds().length;
			}
		}
		m_sheetMarks.put(m_workbookFeature.getActiveSheetName(), totalMarks);

	}

	/**
	 * adds the state data recorded during desktop i.e from twb
	 */
	public void addDesktopStateData(State state)
			throws Exception{

		// Replaces the workbook feature again; the active sheet name and its dashboard flag used
		// below come from the desktop state.
		m_workbookFeature = (WorkbookFeature) state.getFeature(WorkbookFeature.class);

		try{
			List<DashboardFeature> dashboards = state.getFeatures(DashboardFeature.class);
			if(dashboards != null){
				// A stored dashboard whose name matches a state dashboard is replaced by it in
				// m_dashboards.
				for(int i = 0; i < m_dashboards.size(); i++){
					DashboardFeature dash = m_dashboards.get(i);
					for(DashboardFeature stateDash :dashboards){
						if(dash.getDashboardName().equals(stateDash.getDashboardName())){
							// set by index is not a structural change, so the index loop can
							// continue; if several state dashboards share a name, the last one
							// wins.
							m_dashboards.set(i, stateDash);
						}
					}
				}
			}
		}catch(Exception e){
			String error = "Exception encountered while populating dashboards";
			s_logger.error(error);
			throw e;
		}


		List<VizWithTuplesFeature> vizs = state.getFeatures(VizWithTuplesFeature.class);
		if(vizs != null){
			for(VizWithTuplesFeature viz : vizs){
				// Counts are keyed by the viz's parent worksheet. A later viz on the same
				// worksheet overwrites rather than adds, e.g. 4 then 6 IDs leaves 6, and null IDs
				// store -1.
				int markCount = -1;
				if (viz.getTupleIds() != null) {
					markCount = viz.getTupleIds().length;
				}
				m_sheetMarks.put(viz.getParentWorksheet(), markCount);
			}
		}

		try{
			List<DatasourceFeature> datasources = state.getFeatures(DatasourceFeature.class);
			if(datasources != null){
				for(DatasourceFeature ds : m_datasources){
					for(DatasourceFeature stateDs : datasources){
						// Unlike the server merge, names are matched against names here.
						if(ds.getDsName().equals(stateDs.getDsName())){
							ds.setColumns(stateDs.getColumns());
							ds.setCaption(stateDs.getCaption());
							ds.setFilterCount(stateDs.getFilterCount());
						}
					}
				}
			}
		}catch(Exception e){
			String error = "Exception encountered while populating datasources";
			s_logger.error(error);
			throw e;
		}

		try{
			// Gathers the generic QuickFilterFeature list and each subtype list into one list,
			// appended onto the list returned for QuickFilterFeature.
			@SuppressWarnings("unchecked")
			List<Feature> filters = state.getFeatures(QuickFilterFeature.class);
			filters.addAll(state.getFeatures(CategoricalQuickFilterFeature.class));
			filters.addAll(state.getFeatures(RelativeDateQuickFilterFeature.class));
			filters.addAll(state.getFeatures(QuantitativeQuickFilterFeature.class));
			filters.addAll(state.getFeatures(HierarchicalQuickFilterFeature.class));

			String sheetName = m_workbookFeature.getActiveSheetName();

			// When the active sheet is a dashboard, its stored filters are left untouched.
			if(!m_workbookFeature.getIsActiveSheetDashboard()){

				// Holds the filters stored for this sheet earlier by addServerStateData or
				// setSheetFilter, or null if there are none.
				List<FilterFeature> twbFilters = m_sheetFilters.get(sheetName);

				// Changes are collected and applied after the loops, because adding to or removing
				// from twbFilters while iterating it would throw ConcurrentModificationException.
				List<FilterFeature> toDeleteFromMap = new ArrayList<FilterFeature>();
				List<FilterFeature> toAddToMap = new ArrayList<FilterFeature>();

				if(twbFilters != null){
					for(FilterFeature twbFilter : twbFilters)
					{
						for(Feature filter : filters)
						{
							// Every gathered feature came from a QuickFilterFeature list or one of
							// its subtype lists, so the cast holds.
							QuickFilterFeature qf = (QuickFilterFeature) filter;

							if(qf.getName().equals(twbFilter.getName())){

								// On a name match, the desktop filter takes the stored filter's
								// option count and type and replaces it in the sheet's list.
								toDeleteFromMap.add(twbFilter);
								qf.setName(twbFilter.getName());
								qf.setOptCount(twbFilter.getOptCount());
								qf.setType(twbFilter.getType());
								toAddToMap.add(qf);
							}
						}
					}
				}

				// When twbFilters is null both lists stay empty, so neither loop touches it.
				// remove deletes the first equal element.
				for(FilterFeature addFilter : toAddToMap){
					twbFilters.add(addFilter);
				}
				for(FilterFeature deleteFilter : toDeleteFromMap){
					twbFilters.remove(deleteFilter);
				}
			}
		}
		catch(Exception e){
			String error = "Exception encoutered while populating filters";
			s_logger.error(error);
			throw e;
		}

		// Same rebuild as in addServerStateData: the fields, then the field columns.
		m_datasourceFields = state.getFeatures(DatasourceFieldFeature.class);
		ArrayList<DatasourceFieldColumnFeature> datasourceFieldColumns = state.getFeatures(DatasourceFieldColumnFeature.class);
		for(DatasourceFieldFeature field : datasourceFieldColumns){
			m_datasourceFields.add(field);
		}

	}
}
