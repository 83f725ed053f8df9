package com.elverel.test.server.webclientPlatformlib.webClientApi;

import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.SheetInfoPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.test.server.webclientPlatformlib.presmodel.ApplicationUtil;
import com.elverel.vizportal.test.webClientApi.ApiFilterParamBuilder;
import com.elverel.vizportal.test.webClientApi.WebClientApi;
import com.elverel.vizportal.test.webClientApi.WebClientResponse;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterClause;
import com.elverel.vizportal.test.webClientApi.viewmodels.FilterParams;
import com.elverel.vizportal.test.webClientApi.viewmodels.View;
import com.elverel.vizportal.test.webClientApi.viewmodels.ViewListViewModel;
import com.elverel.vizportal.test.webClientApi.viewmodels.Workbook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class WebClientApiCommands {

    /**
     * Get published views of a Workbook.
     * 
     * @param  workbook name of the workbook
     * @return  a list of view names
     */
    public static List<String> getWorkbooksPublishedViewNames(String workbook)
    {
        WebClientApi api = WebClientApi.getSingletonInstance();
        Workbook w = api.getWorkbook(workbook);
        // The workbook is resolved by name first, because views are filtered by its id, not by its
        // name.
        FilterClause clause = ApiFilterParamBuilder.constructSingleValueClause("workbookId", w.id.toString(), FilterClause.Operator.EQUALS);
        FilterParams filter = ApiFilterParamBuilder.constructFilter(clause);

        // The null arguments are passed through to getViews unchanged.
        WebClientResponse<ViewListViewModel> views = api.getViews(filter,null,null,null);
        List<String> viewNames = new ArrayList<String>();
        for (View v : views.viewModel.views)
        {
            viewNames.add(v.name);
        }
        return viewNames;
    }
    /**
     * Get Number of unhidden worksheet on open viz.
     * 
     * @return  a int -- number of unhidden worksheet
     */
    public static int getNumberOfUnhiddenWorksheet() {
        int numOfUnhiddenWorksheet = 0 ;
        ApplicationPresModel presModel = ApplicationUtil.getPresModel();
        SheetInfoPresModel[] sheetInfo = presModel.workbook.sheetsInfos;
        for (SheetInfoPresModel s : sheetInfo) {
            // Dashboards and stories are excluded, so only visible plain worksheets are counted.
            if (!s.isDashboard && !s.isStoryboard && s.isVisible) {
                numOfUnhiddenWorksheet++;
            }
        }
        return numOfUnhiddenWorksheet;
        
    }
    
    /**
     * Get Parent Zone ID of current Zone in a dashboard
     * 
     * @return  a HashMap<Integer, Integer> -- Zone ID as Key and Parent Zone ID as Value.
     */
    public static HashMap<Integer, Integer> getParentZoneId(){
        HashMap<Integer, Integer> parentZoneInfo = new HashMap<Integer, Integer>();
        ApplicationPresModel presModel = ApplicationUtil.getPresModel();
        HashMap<String, ZonePresModel> zoneInfo = presModel.workbook.dashboard.zones;
        for (ZonePresModel zone : zoneInfo.values()) {
            // Ids are narrowed with an int cast, which truncates any value outside the int range.
            // If two zones share an id, the later one in iteration order overwrites the earlier.
            parentZoneInfo.put((int) zone.zoneCommon.zoneID, (int) zone.zoneCommon.parentZoneID);
        }
        return parentZoneInfo;
    }

    /**
     * Get Grid Size of current dashboard
     * 
     * @return  the grid size of the dashboard
     */
    public static int getDashboardGridSize(){
        ApplicationPresModel presModel = ApplicationUtil.getPresModel();
        // Reads the dashboard of the currently loaded workbook, which is dereferenced directly.
        return presModel.workbook.dashboard.gridSize;
    }
}
