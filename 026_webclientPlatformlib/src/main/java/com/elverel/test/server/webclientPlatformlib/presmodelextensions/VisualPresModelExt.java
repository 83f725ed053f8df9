package com.elverel.test.server.webclientPlatformlib.presmodelextensions;

import com.elverel.presModel.generatedObjs.NodePresModel;
import com.elverel.presModel.generatedObjs.VisualListPresModel;
import com.elverel.presModel.generatedObjs.VisualPart;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.runtimeDataStore.utilities.RuntimeDataStoreUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;

public class VisualPresModelExt extends BasePresModelExt {

    /**
     * Get the presmodel for Viz zone.
     */
    public VisualPresModel getModel() {
        VisualPresModel presmodel = getVisualPresModel();
        int retry = 0;
        // Retries up to three times, 100 ms apart, because the visual model may not be ready yet;
        // null is still returned after about 300 ms.
        while (retry < 3 && presmodel == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can see it; the loop still continues its
                // retries.
                Thread.currentThread().interrupt();
            }
            presmodel = getVisualPresModel();
            retry++;
        }
        return presmodel;
    }

    /**
     * Checks if the underlying viz contains a background image
     */
    public boolean hasBackgroundImage() {
        final VisualPresModel presmodel = getVisualPresModel();
        return presmodel != null && presmodel.hasBackgroundImage;
    }


    /*
     * Returns the IDs of the highlighted marks.
     */
    public long[] getHighlightedMarksIDs() {
        VisualPresModel model = VisualPresModelExt.this.getModel();
        // Only the first brushing entry is read; an empty array or null model throws.
        return model.brushings[0].iDs;
    }

    /**
     * Get active zone's viz presModel,
     */
    public VisualPresModel getActiveModel() {
        return getActiveVisualPresModel();
    }

    public long[] getSelectedIDs() {
        VisualPresModel visualModel = getModel();
        Assert.assertNotNull("VisualPresModel should not be null", visualModel);
        // Selection index 0 holds the mark IDs read here; index 1 holds the node selections read
        // below.
        return visualModel.selections[0].iDs;
    }

    public NodePresModel[] getSelectedNodes() {
        VisualPresModel visualModel = VisualPresModelExt.this.getModel();
        if (visualModel == null) {
            return new NodePresModel[0];
        } else {
            // Requires at least two selection entries, otherwise ArrayIndexOutOfBoundsException is
            // thrown.
            return visualModel.selections[1].nodeSelections;
        }
    }

    /**
     * This method should be used when there is more than one worksheet on dashboard.
     * Return nodeSelections from active worksheet.
     */
    public NodePresModel[] getSelectedNodesFromActiveDashboardZone() {
        VisualPresModel visualModel = VisualPresModelExt.this.getActiveModel();
        if (visualModel == null) {
            return new NodePresModel[0];
        } else {
            return visualModel.selections[1].nodeSelections;
        }
    }

    /**
    *Get VisualListPresModel of specified visual part (canvas, tooltip,legend, etc). 
    *Use enum com.elverel.presModel.generatedObjs.VisualPart to specify which part of they Viz you are interested in. 
    *@param visualPart: enum value from com.elverel.presModel.generatedObjs.VisualPart
    *@return: VisualListPresModel[] 
    **/
    public VisualListPresModel[] getVisualList(VisualPart visualPart) {
        // A null visualPart selects every list; draw-first lists always come before draw-last
        // lists in the result.
        List<VisualListPresModel> visualLists = new ArrayList<VisualListPresModel>();
        VisualListPresModel[] drawFirstList = getDrawFirsts();
        VisualListPresModel[] drawLastList = getDrawLasts();
        for (VisualListPresModel visualList : drawFirstList) {
            if (visualPart == null || visualList.visualPart == visualPart) {
                visualLists.add(visualList);
            }
        }
        for (VisualListPresModel visualList : drawLastList) {
            if (visualPart == null || visualList.visualPart == visualPart) {
                visualLists.add(visualList);
            }
        }
        return visualLists.toArray(new VisualListPresModel[visualLists.size()]);

    }

    /**
    *Get VisualListPresModel of all visual parts. 
    *@return: VisualListPresModel[] 
    **/
    public VisualListPresModel[] getVisualList() {
        return getVisualList(null);
    }

    /**
     *
     * @param zoneId the zone if of the viz
     * @return visual list with drawFirst part
     */
    public VisualListPresModel[] getDrawFirsts(String zoneId) {
        return RuntimeDataStoreUtilities.retrieveDrawFirsts(zoneId);
    }

    /**
     *
     * @param zoneId the zone if of the viz
     * @return visual list with drawlast part
     */
    public VisualListPresModel[] getDrawLasts(String zoneId) {
        return RuntimeDataStoreUtilities.retrieveDrawLasts(zoneId);
    }

    /**
     *
     * @return visual list with drawFirst part om current active viz
     */
    public VisualListPresModel[] getDrawFirsts() {
        // A null zone ID addresses the current active viz.
        return RuntimeDataStoreUtilities.retrieveDrawFirsts(null);
    }

    /**
     *
     * @return visual list with drawlast part on current active viz
     */
    public VisualListPresModel[] getDrawLasts() {
        return RuntimeDataStoreUtilities.retrieveDrawLasts(null);
    }

    /**
     *
     * Get visual list for drawFirst from all viz
     *
     * @return visual list with drawFirst part from all viz
     */
    public VisualListPresModel[] getDrawFirstsFromAllZones() {
        // Draw-first lists of all viz zones are flattened in zone order; zone IDs are passed as
        // decimal strings.
        return checkZonePresModelListForNull(getAllVizZonePresModels()).stream().map(zonePresModel -> getDrawFirsts(
                Long.toString(zonePresModel.zoneID))).flatMap(visualPresModels -> Arrays
                .stream(visualPresModels)).toArray(VisualListPresModel[]::new);
    }

    /**
     *
     * Gets visual list for drawlast from all viz
     *
     * @return visual list with drawlast part from all viz
     */
    public VisualListPresModel[] getDrawLastsFromAllZones() {
        return checkZonePresModelListForNull(getAllVizZonePresModels()).stream().map(zonePresModel -> getDrawLasts(
                Long.toString(zonePresModel.zoneID))).flatMap(visualPresModels -> Arrays
                .stream(visualPresModels)).toArray(VisualListPresModel[]::new);
    }

    /**
     * Return the VisualPresModel for a worksheet on dashboard.
     *
     * @param worksheetName The name of worksheet
     * @return the matching VISUAL PresModel
     */
    public VisualPresModel getVisualForWorksheet(String worksheetName) {

        // Worksheet names match exactly; throws NoSuchElementException when none matches, and
        // NullPointerException when the visual list is null.
        return getVisualPresModels().stream().filter(visualPresModel ->
                visualPresModel.visualID != null &&
                visualPresModel.visualID.worksheet != null &&
                visualPresModel.visualID.worksheet.equals(worksheetName)).findFirst().get();
    }

}
