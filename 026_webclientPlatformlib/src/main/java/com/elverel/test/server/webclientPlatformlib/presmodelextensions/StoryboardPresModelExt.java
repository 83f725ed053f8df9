/*
 * Navigates from the workbook's top dashboard, which must be a story, to the dashboard of the
 * story point currently shown. The flipboard zone is found in the story dashboard by type, and its
 * holder is cast to FlipboardPresModel. The flipboard's current story point id is then looked up
 * in its storyPoints map.
 */
package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.DashboardPresModel;
import com.elverel.presModel.generatedObjs.FlipboardPresModel;
import com.elverel.presModel.generatedObjs.StoryPointPresModel;
import com.elverel.presModel.generatedObjs.WorkbookPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.presModel.generatedObjs.ZoneType;

import java.util.HashMap;

public class StoryboardPresModelExt {

    public static DashboardPresModel getModel(WorkbookPresModel workbookPresModel) {
        // Every story lookup passes through here, so a plain dashboard is rejected before any
        // zones are read.
        if (!workbookPresModel.dashboard.isStory) {
            throw new IllegalStateException("Current web view on page is not a story");
        }
        return workbookPresModel.dashboard;
    }

    public static DashboardPresModel getModel() {
        WorkbookPresModel workbookPresModel = WorkbookPresModelExt.getModel();
        return getModel(workbookPresModel);
    }


    /**
     * get flipboard presmodel
     */
    public static FlipboardPresModel getFlipboardPresModel() throws Exception {
        DashboardPresModel storyboardPresModel = getModel();
        ZonePresModel flipboardZonePresModel = DashboardPresModelExt.getZone(storyboardPresModel,
            ZoneType.flipboard.toString());
        // Only the first flipboard zone is used. If there is none, the get(0) inside getZone
        // throws IndexOutOfBoundsException.
        return (FlipboardPresModel) flipboardZonePresModel.presModelHolder;
    }

    /**
     * get dashboard presmodel for current story point
     */
    public static DashboardPresModel getDashboard() throws Exception {
        FlipboardPresModel flipboardPresModel = getFlipboardPresModel();
        HashMap<String, StoryPointPresModel> storyPoints = flipboardPresModel.storyPoints;
        // storyPoints is keyed by the id as text, so the numeric current id is converted first: 3
        // becomes "3".
        StoryPointPresModel storyPoint = storyPoints.get(String.valueOf(flipboardPresModel.currentStoryPointId));
        return storyPoint.dashboardPM;
    }
}
