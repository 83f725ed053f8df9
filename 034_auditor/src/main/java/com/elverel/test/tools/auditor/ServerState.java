/*
 * Turns a server pres model container into an auditor State by deserializing parts of the
 * application pres model into feature objects and appending them to the inherited m_features list.
 * The constructor runs a fixed sequence: render mode, workbook, features derived from dashboard
 * zones, data schema, dashboard-level features, and finally data preparation and join descriptions
 * taken from presentation-layer notifications. Zone handling makes two passes: viz zones first,
 * which also collect each worksheet's visual filters JSON, then filter and parameter-control
 * zones, so quantitative filters can fall back on that JSON when their bounds don't parse as
 * numbers. Typed sub-models are read from each zone's pres-model holder JSON through
 * getRequiredPresModel, with an empty Optional meaning absent or unreadable. When a zone lacks
 * zoneCommon, its type is read from the raw JSON of the whole pres model.
 */
package com.elverel.test.tools.auditor;

import com.google.common.base.Joiner;
import com.elverel.presModel.generatedObjs.ApplicationPresModel;
import com.elverel.presModel.generatedObjs.CategoricalFilterPresModel;
import com.elverel.presModel.generatedObjs.ConnectionDescriptionPresModel;
import com.elverel.presModel.generatedObjs.ConnectionTableInfoPresModel;
import com.elverel.presModel.generatedObjs.DashboardPresModel;
import com.elverel.presModel.generatedObjs.DataPreparationPresModel;
import com.elverel.presModel.generatedObjs.DocParams;
import com.elverel.presModel.generatedObjs.HierarchicalQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.JoinDescriptionPresModel;
import com.elverel.presModel.generatedObjs.JoinTableInfoPresModel;
import com.elverel.presModel.generatedObjs.NotificationEventPresModel;
import com.elverel.presModel.generatedObjs.PaneColumnsPresModel;
import com.elverel.presModel.generatedObjs.QuantativeRangeSelectionPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;
import com.elverel.presModel.generatedObjs.QuickFilterDisplayPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterModePresModel;
import com.elverel.presModel.generatedObjs.QuickFilterPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterQuantitativeMode;
import com.elverel.presModel.generatedObjs.QuickFilterType;
import com.elverel.presModel.generatedObjs.RelativeDateQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.RenderMode;
import com.elverel.presModel.generatedObjs.SheetListItemPresModel;
import com.elverel.presModel.generatedObjs.VisualIDPresModel;
import com.elverel.presModel.generatedObjs.VisualPresModel;
import com.elverel.presModel.generatedObjs.VizPaneColumnPresModel;
import com.elverel.presModel.generatedObjs.WorkbookPresModel;
import com.elverel.presModel.generatedObjs.ZonePresModel;
import com.elverel.presModel.generatedObjs.ZoneType;
import com.elverel.test.scout.serialization.EnumSerializationHelper;
import com.elverel.test.tools.auditor.features.ClientRenderModeFeature;
import com.elverel.test.tools.auditor.features.ConnectionTableInfoFeature;
import com.elverel.test.tools.auditor.features.DashboardFeature;
import com.elverel.test.tools.auditor.features.DashboardNonAddedSheetsFeature;
import com.elverel.test.tools.auditor.features.DashboardVizZonesFeature;
import com.elverel.test.tools.auditor.features.DataPreparationFeature;
import com.elverel.test.tools.auditor.features.JoinDescriptionFeature;
import com.elverel.test.tools.auditor.features.RectangleFeature;
import com.elverel.test.tools.auditor.features.RenderModeFeature;
import com.elverel.test.tools.auditor.features.ServerRenderModeFeature;
import com.elverel.test.tools.auditor.features.VizFeature;
import com.elverel.test.tools.auditor.features.VizFeatureBase;
import com.elverel.test.tools.auditor.features.VizWithDimensionsFeature;
import com.elverel.test.tools.auditor.features.VizWithTuplesFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Captures the current state of the server.
 */
public final class ServerState extends State
{
    /**
     * Shared by the static logJsonIssue overload. Errors are logged with the exception attached,
     * while warnings carry only the exception's message text.
     */
    private static Logger s_logger = Logger.getLogger(ServerState.class);

    /**
     * Each populate step appends to m_features, so the order of the resulting feature list follows
     * the order of these calls.
     */
    public ServerState(ServerPresModelContainer presModelContainer)
    {
        // A null container, or one without an application pres model, returns before any feature
        // is added by this constructor.
        if (presModelContainer == null || presModelContainer.getApplicationPresModel() == null)
        {
            return;
        }

        populateRenderModeFeature(presModelContainer.getApplicationPresModel());

        populateWorkbookFeature(presModelContainer.getApplicationPresModel().workbook);

        // The raw JSON string is passed along with the zones so that a zone without zoneCommon can
        // still be typed by getSafeZoneType.
        populateFeaturesFromZones(presModelContainer.getApplicationPresModel().workbook.dashboard.zones, presModelContainer.getJsonPresModel());

        populateDataSchemaFeature(presModelContainer.getApplicationPresModel().workbook.dataSchema);

        populateServerDashboardFeature(presModelContainer);

        // This step and the next scan the same notification array, each looking for its own event
        // id.
        populateDataPreparationFeature(presModelContainer.getApplicationPresModel().presentationLayerNotifications);

        populateJoinDescriptionFeature(presModelContainer.getApplicationPresModel().presentationLayerNotifications);
    }

    /**
     * Adds two features: a mode-specific marker and a RenderModeFeature holding the same choice as
     * a boolean. Any render mode other than renderModeServer is treated as client rendering.
     * renderMode must be non-null because equals is called on it.
     */
    private void populateRenderModeFeature(ApplicationPresModel applicationPresModel)
    {
        RenderModeFeature renderModeFeature = new RenderModeFeature();
        if (applicationPresModel.renderMode.equals(RenderMode.renderModeServer))
        {
            renderModeFeature.setServerRenderingMode(true);
            m_features.add(new ServerRenderModeFeature());
        }
        else
        {
            renderModeFeature.setServerRenderingMode(false);
            m_features.add(new ClientRenderModeFeature());
        }

        m_features.add(renderModeFeature);
    }

    /**
     * The first pass must finish before the second, because quantitative quick filters read the
     * worksheet filters JSON that the first pass collects from viz zones. Rectangles are gathered
     * last, from every zone.
     */
    private void populateFeaturesFromZones(HashMap<String, ZonePresModel> zones, String presModelJson)
    {
        // Keyed by worksheet name. If two viz zones share a worksheet, the one iterated later
        // overwrites the earlier entry, and HashMap iteration order is not defined.
        Map<String, String> visualFiltersJsons = new HashMap<String, String>();

        for(String key : zones.keySet())
        {
            ZonePresModel zone = zones.get(key);

            if(getSafeZoneType(zone, presModelJson).equals(ZoneType.viz))
            {
                Optional<VisualPresModel> presModelOpt = getVisualPresModel(zone);

                if (presModelOpt.isPresent())
                {
                    VisualPresModel presModel = presModelOpt.get();

                    // Null or empty filter strings are not stored, so a later lookup for that
                    // worksheet returns null.
                    if (!StringUtils.isEmpty(presModel.filters))
                    {
                        visualFiltersJsons.put(zone.worksheet, presModel.filters);
                    }

                    // Viz features are added for every viz zone with a readable visual model,
                    // whether or not it has filters.
                    populateVizFeature(presModel, zone.worksheet);
                }
            }
        }

        // Second pass over the same zones: only filter and parameter-control zones do anything
        // here.
        for(String key : zones.keySet())
        {
            ZonePresModel zone = zones.get(key);

            if(getSafeZoneType(zone, presModelJson).equals(ZoneType.filter))
            {
                Optional<QuickFilterDisplayPresModel> displayPresModelOpt = getQuickFilterDisplayPresModel(zone);

                if (displayPresModelOpt.isPresent())
                {
                    QuickFilterDisplayPresModel displayPresModel = displayPresModelOpt.get();

                    // A filter zone whose display model has no quickFilter is skipped entirely.
                    if (displayPresModel.quickFilter != null)
                    {
                        if (displayPresModel.quickFilter.quickFilterType.equals(QuickFilterType.quantitative))
                        {
                            // The map lookup returns null when the worksheet had no stored
                            // filters; the quantitative path then logs an error only if it needs
                            // the fallback.
                            populateQuantitativeQuickFilterFeature(zone, visualFiltersJsons.get(zone.worksheet), presModelJson);
                        }
                        else
                        {
                            // Non-quantitative types are dispatched by chooseFilterToPopulate;
                            // types it does not recognise add no feature.
                            chooseFilterToPopulate(displayPresModel, zone, presModelJson);
                        }
                    }
                }
            }
            else if (getSafeZoneType(zone, presModelJson).equals(ZoneType.paramctrl))
            {
                populateParameterControlFeature(zone);
            }
        }

        // Populating rectangles.
        populateRectanglesFromZones(zones);
    }

    /**
     * Runs over all zones regardless of type. A zone contributes its title region, and, when its
     * holder JSON has a "visual" entry, the visual's caption, title, annotation and sort-indicator
     * rectangles.
     */
    private void populateRectanglesFromZones(HashMap<String, ZonePresModel> zones)
    {
        for(String key : zones.keySet())
        {
            ZonePresModel zone = zones.get(key);

            // Text zones
            if (zone.titleRegion != null)
            {
                // Each present region becomes its own RectangleFeature; there is no merging or
                // de-duplication.
                m_features.add(new RectangleFeature(zone.titleRegion));
            }

            // The visual model is deserialized again here, independently of the first zone pass;
            // zones without a "visual" entry contribute only their title region.
            Optional<VisualPresModel> presModelOpt = getVisualPresModel(zone);
            if (presModelOpt.isPresent())
            {
                populateRectanglesFromVisualPresModel(presModelOpt.get());
            }
        }
    }

    /**
     * One annotation can add up to two rectangles, body and text, and each sort-indicator region
     * adds one. Only null rectangles are skipped.
     */
    private void populateRectanglesFromVisualPresModel(VisualPresModel visualPresModel)
    {
        if (visualPresModel.caption != null)
        {
            m_features.add(new RectangleFeature(visualPresModel.caption));
        }

        if (visualPresModel.title != null)
        {
            m_features.add(new RectangleFeature(visualPresModel.title));
        }

        if (visualPresModel.annotations !=  null)
        {
            // Each element of annotations is dereferenced, so the array must not hold null
            // entries.
            for (int i = 0; i < visualPresModel.annotations.length; i++)
            {
                if (visualPresModel.annotations[i].bodyRect != null)
                {
                    m_features.add(new RectangleFeature(visualPresModel.annotations[i].bodyRect));
                }

                if (visualPresModel.annotations[i].textRect != null)
                {
                    m_features.add(new RectangleFeature(visualPresModel.annotations[i].textRect));
                }
            }
        }

        if (visualPresModel.sortIndicators != null)
        {
            // When sortIndicators is present, its regions array must be non-null, because its
            // length is read directly.
            for (int i = 0; i < visualPresModel.sortIndicators.regions.length; i++)
            {
                if (visualPresModel.sortIndicators.regions[i].rect != null)
                {
                    m_features.add(new RectangleFeature(visualPresModel.sortIndicators.regions[i].rect));
                }
            }
        }
    }

    /**
     * Adds a DashboardFeature, then viz-zone and non-added-sheet features. Nothing is added for a
     * worksheet view or for a dashboard without a sheet list.
     */
    private void populateServerDashboardFeature(ServerPresModelContainer presModelContainer)
    {
        // Don't create DashboardFeature or other related features for worksheets
        DashboardPresModel dashboardPresModel = presModelContainer.getApplicationPresModel().workbook.dashboard;
        // A sheet path that is not a dashboard stops here, before any dashboard-related feature is
        // created.
        if(!dashboardPresModel.sheetPath.isDashboard)
        {
            return;
        }

        // The sheet list is required below for both the full name list and the non-added sheets,
        // so its absence stops all dashboard features.
        if (dashboardPresModel.sheetList == null)
        {
            return;
        }

        DashboardFeature dashboardFeature = new DashboardFeature();

        dashboardFeature.setZones(dashboardPresModel.zones);

        dashboardFeature.setVisualIDs(dashboardPresModel.visualIDPMs);

        // all sheet names - combine visuals and sheetlist information
        List<String> sheetNames = new ArrayList<String>();
        // Names from visuals come first, then names from the sheet list. Duplicates are kept: a
        // worksheet "A" that is shown as a visual and also listed gives ["A", "A"].
        for (VisualIDPresModel visualId : dashboardPresModel.visualIDPMs)
        {
            sheetNames.add(visualId.worksheet);
        }

        for (SheetListItemPresModel sheetListItem : dashboardPresModel.sheetList.sheets)
        {
            String sheetName = sheetListItem.name;
            sheetNames.add(sheetName);
        }

        dashboardFeature.setAllSheetNames(sheetNames);

        dashboardFeature.setDashboardName(dashboardPresModel.sheetPath.sheetName);
        // Added before the viz-zone and non-added-sheet features that follow.
        m_features.add(dashboardFeature);

        // viz zone ids
        populateDashboardVizZonesFeature(presModelContainer, dashboardPresModel);

        populateDashboardNonAddedSheetsFeature(dashboardPresModel);
    }

    /**
     * Collects sheet-list names whose isIncluded flag is false. For sheets A (included) and B (not
     * included), the feature gets ["B"]. No feature is added when every sheet is included.
     */
    private void populateDashboardNonAddedSheetsFeature(
            DashboardPresModel dashboardPresModel)
    {
        List<String> notAddedSheetNames = new ArrayList<String>();

        for (SheetListItemPresModel sheetListItem : dashboardPresModel.sheetList.sheets)
        {
            String sheetName = sheetListItem.name;
            if (!sheetListItem.isIncluded)
            {
                notAddedSheetNames.add(sheetName);
            }
        }

        if (!notAddedSheetNames.isEmpty())
        {
            DashboardNonAddedSheetsFeature nonAddedSheetsFeature = new DashboardNonAddedSheetsFeature();
            nonAddedSheetsFeature.setNonAddedSheetNames(notAddedSheetNames);
            m_features.add(nonAddedSheetsFeature);
        }
    }

    /**
     * Collects the zoneID of every viz zone, in HashMap entry order. The feature is added only if
     * at least one viz zone exists.
     */
    private void populateDashboardVizZonesFeature(
            ServerPresModelContainer presModelContainer,
            DashboardPresModel dashboardPresModel)
    {
        ArrayList<Long> allVizZones = new ArrayList<Long>();

        Set<Map.Entry<String, ZonePresModel>> entrySet = dashboardPresModel.zones.entrySet();
        for (Map.Entry<String, ZonePresModel> entry : entrySet)
        {
            // Zone types are enum constants, so == gives the same result as the equals calls used
            // elsewhere.
            if (getSafeZoneType(entry.getValue(), presModelContainer.getJsonPresModel()) == ZoneType.viz)
            {
                allVizZones.add(entry.getValue().zoneID);
            }
        }

        if (!allVizZones.isEmpty())
        {
            DashboardVizZonesFeature vizZonesFeature = new DashboardVizZonesFeature();
            vizZonesFeature.setAllVizZoneIds(allVizZones);
            m_features.add(vizZonesFeature);
        }
    }

    /**
     * Quantitative filters are handled by the caller, so only categorical, hierarchy and
     * relativeDate are routed here. Any other type adds nothing.
     */
    private void chooseFilterToPopulate(
            QuickFilterDisplayPresModel displayPresModel, ZonePresModel zone,
            String presModelJson)
    {
        if(displayPresModel.quickFilter.quickFilterType.equals(QuickFilterType.categorical))
        {
            populateCategoricalQuickFilterFeature(zone, presModelJson);
        }
        else if(displayPresModel.quickFilter.quickFilterType.equals(QuickFilterType.hierarchy))
        {
            populateHierarchicalQuickFilterFeature(zone, presModelJson);
        }
        else if(displayPresModel.quickFilter.quickFilterType.equals(QuickFilterType.relativeDate))
        {
            populateRelativeDateQuickFilterFeature(zone, presModelJson);
        }
    }

    /**
     * Parses the geometry JSON and returns the first entry of its "ri" array whose "r" value
     * equals "viz", serialized back to a string. For ri = [{"r":"pane"}, {"r":"viz", ...}], the
     * second object is returned. It returns null when "ri" is missing or null or nothing matches.
     */
    private String getVizDimensions(VisualPresModel presModel)
    {
        String dimensions = null;
        // An unparsable geometry string makes the JSONObject constructor throw JSONException,
        // which is not caught in this method.
        JSONObject geometry = new JSONObject(presModel.geometry);

        // isNull is true both for a missing key and for an explicit JSON null.
        if (!geometry.isNull("ri"))
        {
            JSONArray rectanglesArray = (JSONArray) geometry.get("ri");
            for (int i = 0; i < rectanglesArray.length(); i++)
            {
                JSONObject rectangle = rectanglesArray.getJSONObject(i);

                // The stored value is compared with the String "viz" through Object.equals, so a
                // non-string "r" never matches.
                if (!rectangle.isNull("r") && rectangle.get("r").equals("viz"))
                {
                    dimensions = rectangle.toString();
                    break;
                }
            }
        }
        return dimensions;
    }

    // Obtain all the tuple IDs for a viz
    private long[] getAllTupleIds(VisualPresModel presModel)
    {
        // Starting from an empty array means the result is never null, and a viz without data
        // gives length zero.
        long[] allTupleIds = new long[0];

        if (presModel.vizData != null && presModel.vizData.paneColumnData != null)
        {
            for (PaneColumnsPresModel paneColumn : presModel.vizData.paneColumnData.vizPaneColumns)
            {
                for (VizPaneColumnPresModel vizPaneColumn : paneColumn.columns)
                {
                    long[] tupleIds = vizPaneColumn.tupleIDs;
                    // Concatenates in pane-column order and then column order, keeping duplicates:
                    // columns [1,2] and [3] give [1,2,3]. ArrayUtils.addAll treats a null tupleIDs
                    // array as empty.
                    allTupleIds = ArrayUtils.addAll(allTupleIds, tupleIds);
                }
            }
        }

        return allTupleIds;
    }

    /**
     * Common setup for every viz feature variant, which also adds the feature to the list. Callers
     * set variant-specific data such as tuple ids or dimensions before passing the feature in.
     */
    private void buildVizFeature(VizFeatureBase vizFeature, VisualPresModel presModel, String worksheet)
    {
        vizFeature.setVisualID(presModel.visualID);
        vizFeature.setParentWorksheet(worksheet);
        vizFeature.setIsMap(presModel.isMap);
        m_features.add(vizFeature);

    }

    /**
     * A single viz can add up to three features: a base VizFeature always, a tuples variant when
     * any tuple ids exist, and a dimensions variant when the geometry has a "viz" rectangle. All
     * three share the visual id, worksheet and isMap values.
     */
    private void populateVizFeature(VisualPresModel presModel, String worksheet)
    {
        buildVizFeature(new VizFeature(), presModel, worksheet);

        // Tuple ids
        long[] allTupleIds = getAllTupleIds(presModel);
        if (allTupleIds.length > 0)
        {
            VizWithTuplesFeature vizWithTuplesFeature = new VizWithTuplesFeature();
            vizWithTuplesFeature.setTupleIds(allTupleIds);
            buildVizFeature(vizWithTuplesFeature, presModel, worksheet);
        }

        // dimensions
        String vizDimensions = getVizDimensions(presModel);

        if (vizDimensions != null)
        {
            VizWithDimensionsFeature vizWithDimensionsFeature = new VizWithDimensionsFeature();
            vizWithDimensionsFeature.setVizDimensions(vizDimensions);
            buildVizFeature(vizWithDimensionsFeature, presModel, worksheet);
        }
    }

    /**
     * The workbook name is the repositoryUrl segment before the first "/": "Sales/Overview" gives
     * "Sales".
     */
    private void populateWorkbookFeature(WorkbookPresModel workbookPresModel)
    {
        String workbookName = null;
        if (workbookPresModel.dashboard != null)
        {
            String repositoryUrl = workbookPresModel.dashboard.sheetLayoutInfo.repositoryUrl;
            // split drops trailing empty strings, so a URL made only of slashes gives a
            // zero-length array and the whole repositoryUrl is used instead.
            String[] workbookWorksheetPair = repositoryUrl.split("/");
            workbookName =
                    (workbookWorksheetPair.length > 0) ? workbookWorksheetPair[0] :
                        repositoryUrl;
        }

        super.populateWorkbookFeature(workbookPresModel, workbookPresModel.dashboard.sheetPath.sheetName, workbookName);
    }

    /**
     * Reads the "visual" object from the zone's holder JSON. It returns empty when there is no
     * holder JSON, the key is missing, or getRequiredPresModel yields nothing.
     */
    private Optional<VisualPresModel> getVisualPresModel(ZonePresModel zone)
    {
        Optional<JSONObject> jsonObjOpt = getPresModelHolderJSON(zone);
        if (jsonObjOpt.isPresent() && jsonObjOpt.get().has("visual"))
        {
            JSONObject model = jsonObjOpt.get().getJSONObject("visual");
            if (model != null)
            {
                return getRequiredPresModel(model, VisualPresModel.class);
            }
        }
        return Optional.empty();
    }

    /**
     * Same pattern as getVisualPresModel, for the "quickFilterDisplay" object, which is used to
     * decide a filter zone's quick filter type.
     */
    private Optional<QuickFilterDisplayPresModel> getQuickFilterDisplayPresModel(ZonePresModel zone)
    {
        Optional<JSONObject> jsonObjOpt = getPresModelHolderJSON(zone);
        if (jsonObjOpt.isPresent() && jsonObjOpt.get().has("quickFilterDisplay"))
        {
            JSONObject model = jsonObjOpt.get().getJSONObject("quickFilterDisplay");
            if (model != null)
            {
                return getRequiredPresModel(model, QuickFilterDisplayPresModel.class);
            }
        }
        return Optional.empty();
    }

    private Optional<QuickFilterPresModel> getQuickFilterPresModel(ZonePresModel zone)
    {
        Optional<JSONObject> modelOpt = getQuickFilterJSONObject(zone);
        if (modelOpt.isPresent())
        {
            return getRequiredPresModel(modelOpt.get(), QuickFilterPresModel.class);
        }
        return Optional.empty();
    }

    /**
     * Walks quickFilterDisplay and then quickFilter without checking for either key, so a holder
     * missing either one raises JSONException to the caller. Several helpers deserialize this one
     * node into different typed views: quick filter, range selection, mode, hierarchical and
     * relative-date models.
     */
    private Optional<JSONObject> getQuickFilterJSONObject(ZonePresModel zone)
    {
        Optional<JSONObject> jsonObjOpt = getPresModelHolderJSON(zone);
        if (jsonObjOpt.isPresent())
        {
            JSONObject model = jsonObjOpt.get()
                    .getJSONObject("quickFilterDisplay")
                    .getJSONObject("quickFilter");
            return Optional.of(model);
        }
        return Optional.empty();
    }

    /**
     * Goes one level below the quick filter node, to "categoricalFilter". A missing key at any
     * level is logged as an error with the holder's field name, if any, and the method returns
     * empty instead of throwing.
     */
    private Optional<CategoricalFilterPresModel> getCategoricalQuickFilterPresModel(ZonePresModel zone)
    {
        Optional<JSONObject> jsonObjOpt = getPresModelHolderJSON(zone);
        if (jsonObjOpt.isPresent())
        {
            try
            {
                JSONObject model = jsonObjOpt.get()
                        .getJSONObject("quickFilterDisplay")
                        .getJSONObject("quickFilter")
                        .getJSONObject("categoricalFilter");
                return getRequiredPresModel(model, CategoricalFilterPresModel.class);
            }
            catch(JSONException ex)
            {
                logJsonIssue("Error parsing categorical quick filter JSON.", jsonObjOpt, Optional.of(ex), true);
            }
        }
        return Optional.empty();
    }

    /**
     * Reads the quick filter node as a range selection. It returns empty when there is no node,
     * when deserialization fails, or when a missing bound also cannot be read from the raw JSON.
     */
    private Optional<QuantativeRangeSelectionPresModel> getQuantativeQuickFilterPresModel(ZonePresModel zone)
    {
        Optional<JSONObject> modelOpt = getQuickFilterJSONObject(zone);
        if (modelOpt.isPresent())
        {
            JSONObject model = modelOpt.get();

            Optional<QuantativeRangeSelectionPresModel> presModelOpt = getRequiredPresModel(model, QuantativeRangeSelectionPresModel.class);
            if (presModelOpt.isPresent())
            {
                QuantativeRangeSelectionPresModel presModel = presModelOpt.get();

                // min and max value are not mandatory field, so there is a fallback to read the value from JSON when it is absent from the pres model.
                // The JSON exception is caught since we don't know which field is absent.
                try
                {
                    // Fallback to get min and max from the JSON when they are absent from the pres model
                    if (presModel.min == null)
                    {
                        // If min is filled in here but the max lookup below throws, the model
                        // keeps the new min, yet the method still returns empty.
                        presModel.min = model.getString(DocParams.valueMin.toString());
                    }

                    if (presModel.max == null)
                    {
                        presModel.max = model.getString(DocParams.valueMax.toString());
                    }

                    // The Optional wraps the same object whose min and max may have just been
                    // filled in from the JSON.
                    return presModelOpt;
                }
                catch (JSONException ex)
                {
                    // Logged as a warning rather than an error, because a filter with no
                    // selectable values is an expected case.
                    logJsonIssue("Quantitative filter with no min or max value found. This could happen when a filter doesn't have any value to select. ", Optional.of(model), Optional.of(ex), false);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * The same quick filter node read as a mode model. The caller uses only its quantitativeMode.
     */
    private Optional<QuickFilterModePresModel> getQuickFilterModePresModel(ZonePresModel zone)
    {
        // quantitativeQuickFilterMode
        Optional<JSONObject> modelOpt = getQuickFilterJSONObject(zone);
        if (modelOpt.isPresent())
        {
            return getRequiredPresModel(modelOpt.get(), QuickFilterModePresModel.class);
        }
        return Optional.empty();
    }

    private Optional<HierarchicalQuickFilterPresModel> getHierarchicalQuickFilterPresModel(ZonePresModel zone)
    {
        Optional<JSONObject> jsonObjOpt = getQuickFilterJSONObject(zone);
        if (jsonObjOpt.isPresent())
        {
            return getRequiredPresModel(jsonObjOpt.get(), HierarchicalQuickFilterPresModel.class);
        }
        return Optional.empty();
    }

    /**
     * Builds the quantitative feature only when both the quick filter and range models are
     * present. If min or max does not parse as a double, the bounds are taken from the worksheet's
     * visual filters JSON, matched on field name.
     */
    private void populateQuantitativeQuickFilterFeature(ZonePresModel zone, String visualFiltersJson, String presModelJson)
    {
        // Rechecks the zone type so the method adds nothing when called for a non-filter zone.
        if (!getSafeZoneType(zone, presModelJson).equals(ZoneType.filter))
        {
            return;
        }

        Optional<QuickFilterPresModel> qfPresModelOpt = getQuickFilterPresModel(zone);
        Optional<QuantativeRangeSelectionPresModel> quantPresModelOpt = getQuantativeQuickFilterPresModel(zone);
        Optional<QuickFilterModePresModel> modeOpt = getQuickFilterModePresModel(zone);

        QuickFilterQuantitativeMode mode = modeOpt.get().quantitativeMode;

        if (quantPresModelOpt.isPresent() && qfPresModelOpt.isPresent())
        {
            QuantativeRangeSelectionPresModel quantPresModel = quantPresModelOpt.get();
            QuickFilterPresModel qfPresModel = qfPresModelOpt.get();

            String min = quantPresModel.min;
            String max = quantPresModel.max;

            // The parsed doubles are discarded; parsing only tests whether both strings are
            // numeric, and either one failing triggers the fallback.
            try
            {
                @SuppressWarnings("unused")
                double minVal = Double.parseDouble(min);
                @SuppressWarnings("unused")
                double maxVal = Double.parseDouble(max);
            }
            // For failing parse attempt, fall back to find the filter definition from filters JSON part passed in the visual presmodel.
            catch(NumberFormatException nfex)
            {
                 // The quick filter's field name, compared below with each filter's bracketed name
                 // and used in log messages.
                 String fn = qfPresModel.fieldName;

                if (!StringUtils.isEmpty(visualFiltersJson))
                {
                    try
                    {
                        JSONArray jsonFiltersArray = new JSONArray(visualFiltersJson);

                        for (int i = 0; i < jsonFiltersArray.length(); i++)
                        {
                            JSONObject jsonFilter = jsonFiltersArray.getJSONObject(i);

                            // A filter's "name" is a JSON array of parts. Each part is wrapped in
                            // brackets and the parts are joined with dots: ["ds","sum:Sales"]
                            // becomes "[ds].[sum:Sales]".
                            JSONArray jsonNameParts = new JSONArray(jsonFilter.get("name").toString());
                            List<String> nameParts = new ArrayList<String>();
                            for (int j = 0; j < jsonNameParts.length(); j++)
                            {
                                nameParts.add("[" + jsonNameParts.get(j).toString() + "]");
                            }

                            String filterJsonFN = Joiner.on(".").join(nameParts);

                            // The first filter whose name matches wins. If none match, min and max
                            // keep their unparsed values and the feature is still populated below.
                            if (fn.equals(filterJsonFN))
                            {
                               JSONObject rangeObj = jsonFilter.getJSONObject("range");
                               // Bounds come from range.max.v and range.min.v and are turned back
                               // into strings, so 10 becomes "10.0".
                               Double maximum = rangeObj.getJSONObject("max").getDouble("v");
                               Double minimum = rangeObj.getJSONObject("min").getDouble("v");

                               max = String.valueOf(maximum);
                               min = String.valueOf(minimum);

                               break;
                            }
                        }
                    } catch (JSONException ex)
                    {
                        // Any JSON problem in the filters array logs an error and adds no feature
                        // for this zone.
                        logJsonIssue("Deserialization of Filters Json part of the visual presmodel failed.", fn, Optional.of(ex), true);
                        return;
                    }
                }
                else
                {
                    // Only reached when parsing failed and the worksheet stored no filters JSON;
                    // no feature is added.
                    logJsonIssue("Filters Json part of the visual presmodel is empty. Since the parsing failed, this is unexpected.", fn, Optional.empty(), true);
                    return;
                }
            }

            // Reached when both bounds parsed, or after the fallback loop, whether or not it
            // matched. The bounds are passed on as strings.
            super.populateQuantitativeQuickFilterFeature(zone.worksheet, qfPresModel, min, max, quantPresModel.included, mode, true);
        }

    }

    /**
     * Requires a display model whose type is hierarchy, a deserializable hierarchical model, and a
     * "categoricalMode" string that getQuickFilterCategoricalMode can resolve. Failure at the last
     * two stages is logged as an error and adds no feature.
     */
    private void populateHierarchicalQuickFilterFeature(
            ZonePresModel zone,
            String presModelJson)
    {
        if (!getSafeZoneType(zone, presModelJson).equals(ZoneType.filter))
        {
            return;
        }

        Optional<QuickFilterDisplayPresModel> presModelOpt = getQuickFilterDisplayPresModel(zone);
        if (presModelOpt.isPresent() && presModelOpt.get().quickFilter.quickFilterType.equals(QuickFilterType.hierarchy))
        {
            Optional<HierarchicalQuickFilterPresModel> hierarchicalPresModelOpt = getHierarchicalQuickFilterPresModel(zone);
            if (hierarchicalPresModelOpt.isPresent())
            {
                Optional<JSONObject> qfJsonOpt = getQuickFilterJSONObject(zone);
                if (qfJsonOpt.isPresent())
                {
                    try
                    {
                        // getString throws JSONException when "categoricalMode" is missing, and
                        // the catch below logs it.
                        String filterModeName = (qfJsonOpt.get()).getString("categoricalMode");
                        Optional<QuickFilterCategoricalMode> filterModeOpt = getQuickFilterCategoricalMode(filterModeName);
                        if (filterModeOpt.isPresent())
                        {
                            String sheetName = zone.worksheet;
                            super.populateHierarchicalQuickFilterFeature(hierarchicalPresModelOpt.get(), filterModeOpt.get(), sheetName);
                        }
                        else
                        {
                            logJsonIssue("No categorical mode found for hierarchical quick filter", qfJsonOpt, Optional.empty(), true);
                        }
                    }
                    catch(JSONException ex)
                    {
                        logJsonIssue("Error parsing hierarchical quick filter JSON.", qfJsonOpt, Optional.of(ex), true);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other filter paths, it passes the Optional itself to the superclass, not the
     * unwrapped model.
     */
    private void populateRelativeDateQuickFilterFeature(ZonePresModel zone, String presModelJson)
    {

        if (!getSafeZoneType(zone, presModelJson).equals(ZoneType.filter))
        {
            return;
        }

        Optional<RelativeDateQuickFilterPresModel> relativeDateQuickFilterPresModelOpt = getServerRelativeDateQuickFilterPresModel(zone);
        if (relativeDateQuickFilterPresModelOpt.isPresent())
        {
            String sheetName = zone.worksheet;
            super.populateRelativeDateQuickFilterFeature(relativeDateQuickFilterPresModelOpt, sheetName);
        }
    }

    /**
     * The filter content comes from the nested categoricalFilter object, while the mode string is
     * read from its parent quick filter node. Both must be present for a feature to be added.
     */
    private void populateCategoricalQuickFilterFeature(ZonePresModel zone, String presModelJson)
    {
        if (!getSafeZoneType(zone, presModelJson).equals(ZoneType.filter))
        {
            return;
        }

        Optional<CategoricalFilterPresModel> catPresModelOpt = getCategoricalQuickFilterPresModel(zone);
        if (catPresModelOpt.isPresent())
        {
            Optional<JSONObject> qfJSONOpt = getQuickFilterJSONObject(zone);
            if (qfJSONOpt.isPresent())
            {
                try
                {
                    // A missing "categoricalMode" key throws JSONException, which is logged below
                    // and adds no feature.
                    String filterModeName = (qfJSONOpt.get()).getString("categoricalMode");
                    Optional<QuickFilterCategoricalMode> filterModeOpt = getQuickFilterCategoricalMode(filterModeName);
                    if (filterModeOpt.isPresent())
                    {
                        String sheetName = zone.worksheet;
                        super.populateCategoricalQuickFilterFeature(catPresModelOpt.get(), filterModeOpt.get(), sheetName);
                    }
                    else
                    {
                        logJsonIssue("No categorical mode found for categorical quick filter.", qfJSONOpt, Optional.empty(), true);
                    }
                }
                catch(JSONException ex)
                {
                    logJsonIssue("Error parsing categorical quick filter JSON.", qfJSONOpt, Optional.of(ex), true);
                }
            }
        }
    }

    /**
     * Reads the quick filter node as a relative-date model. A holder lacking either key throws
     * JSONException to the caller, because nothing here catches it.
     */
    private Optional<RelativeDateQuickFilterPresModel> getServerRelativeDateQuickFilterPresModel(ZonePresModel zone)
    {
        Optional<JSONObject> jsonObjOpt = getPresModelHolderJSON(zone);
        if (jsonObjOpt.isPresent())
        {
            JSONObject model = jsonObjOpt.get()
                    .getJSONObject("quickFilterDisplay")
                    .getJSONObject("quickFilter");
            return getRequiredPresModel(model, RelativeDateQuickFilterPresModel.class);
        }
        return Optional.empty();
    }

    /**
     * Adds the JSON's "fn" field name to the message when one is present; otherwise it passes an
     * empty name, which the string overload leaves out of the text.
     */
    private void logJsonIssue(String message, Optional<JSONObject> json, Optional<JSONException> ex, boolean isError)
    {
        if (json.isPresent())
        {
            Optional<String> fieldName = getFieldNameFromJson(json.get());
            if (fieldName.isPresent())
            {
                logJsonIssue(message, fieldName.get(), ex, isError);
                return;
            }
        }
        logJsonIssue(message, "", ex, isError);
    }

     /**
      * Builds "message Field name: X" when a name is given. An error-level entry gets the
      * exception as its throwable, while a warning-level entry gets only " Exception: " plus its
      * message appended.
      */
     private static void logJsonIssue(String message, String fieldName, Optional<JSONException> ex, boolean isError)
     {
         String outputMessage = message;
         if (!StringUtils.isEmpty(fieldName))
         {
             outputMessage += " Field name: " + fieldName;
         }

         if (isError)
         {
             if (ex.isPresent())
             {
                 s_logger.error(outputMessage, ex.get());
             }
             else
             {
                 s_logger.error(outputMessage);
             }
         }
         else
         {
             if (ex.isPresent())
             {
                 s_logger.warn(outputMessage + " Exception: " + ex.get().getMessage());
             }
             else
             {
                 s_logger.warn(outputMessage);
             }
         }
     }

    /**
     * Returns empty for a null object, a missing "fn" key or an empty "fn" value, so callers never
     * log a blank field name.
     */
    private static Optional<String> getFieldNameFromJson(JSONObject json)
    {
        if (json == null || !json.has("fn"))
        {
            return Optional.empty();
        }
        String fieldName = json.getString("fn");
        if (StringUtils.isEmpty(fieldName))
        {
            return Optional.empty();
        }
        return Optional.of(fieldName);
    }

    // When the zone pres model lacks its common data, read the zone type from the
    // json representation of the pres model instead.
    private ZoneType getSafeZoneType(ZonePresModel zonePressModel, String presModelJson)
    {
        // The typed zoneCommon is preferred when present, which avoids parsing the JSON.
        if (zonePressModel.zoneCommon != null)
        {
            return zonePressModel.zoneCommon.type;
        }

        // The whole pres model JSON is parsed on every call that reaches here. The path is
        // workbookPresModel, dashboardPresModel, zones, then the zone keyed by its id in decimal:
        // zoneID 7 uses key "7". Any missing node throws JSONException to the caller.
        JSONObject jsonObj = new JSONObject(presModelJson);
        JSONObject wbPresModel = jsonObj.getJSONObject("workbookPresModel");
        JSONObject dashaboardPresModel = wbPresModel.getJSONObject("dashboardPresModel");
        JSONObject zonesNode = dashaboardPresModel.getJSONObject("zones");
        JSONObject zone = zonesNode.getJSONObject(Long.toString(zonePressModel.zoneID));
        String zoneType = zone.getString("zoneType");
        // The JSON "zoneType" string is mapped to the enum constant whose serialized name matches
        // it.
        return EnumSerializationHelper.getEnumValueBasedOnSerializedName(ZoneType.class, zoneType);
    }

    /**
     * The loop has no break, so when several notifications carry the data-preparation event id,
     * the last one is used. presentationLayerNotifications must be non-null, because it is
     * iterated directly.
     */
    private void populateDataPreparationFeature(NotificationEventPresModel[] presentationLayerNotifications)
    {
        NotificationEventPresModel notificationEventPm = null;
        for (NotificationEventPresModel eventPm : presentationLayerNotifications)
        {
            if (eventPm.eventId.equals("doc:update-data-preparation-event"))
            {
                notificationEventPm = eventPm;
            }
        }

        if (notificationEventPm != null)
        {
            Optional<JSONObject> jsonObjOpt = getPresModelHolderJSON((Object) notificationEventPm.presModelHolder);
            if (jsonObjOpt.isPresent() && jsonObjOpt.get().has("genDataPreparationPresModel"))
            {
                JSONObject model = jsonObjOpt.get().getJSONObject("genDataPreparationPresModel");
                Optional<DataPreparationPresModel> presModelOpt = getRequiredPresModel(model, DataPreparationPresModel.class);
                if (presModelOpt.isPresent())
                {
                    DataPreparationFeature feature = new DataPreparationFeature();
                    DataPreparationPresModel presModel = presModelOpt.get();

                    // The feature is added even without a top-level connection description, in
                    // which case its datasource and connection names are never set.
                    String activeDatasourceName = "";
                    if (presModel.topLevelConnectionDescription != null)
                    {
                        activeDatasourceName = presModel.topLevelConnectionDescription.activeDataSourceName;
                        feature.setDatasourceName(activeDatasourceName);
                        feature.setConnectionName(presModel.topLevelConnectionDescription.activeConnectionName);
                    }
                    m_features.add(feature);

                    // Table-info features are added only after a data preparation model was read,
                    // and they follow its feature in the list.
                    populateConnectionTableInfoFeature(presModel);
                }
            }
        }
    }

    /**
     * Adds one ConnectionTableInfoFeature per enumerated table, keeping each table's name and
     * caption. Nothing is added when there is no connection description or table enumeration, but
     * a present enumeration must have a non-null tableInfos array.
     */
    private void populateConnectionTableInfoFeature(DataPreparationPresModel presModel)
    {
        if (presModel == null || presModel.connectionDescription == null)
        {
            return;
        }

        ConnectionDescriptionPresModel connDescriptionPm = presModel.connectionDescription;
        if (connDescriptionPm.tableEnumerationPresModel != null)
        {
            ConnectionTableInfoPresModel[] tableInfoPm = connDescriptionPm.tableEnumerationPresModel.tableInfos;
            for (ConnectionTableInfoPresModel tableInfo : tableInfoPm)
            {
                ConnectionTableInfoFeature tableFeature = new ConnectionTableInfoFeature();
                tableFeature.setTableName(tableInfo.name);
                tableFeature.setTableCaption(tableInfo.caption);

                m_features.add(tableFeature);
            }
        }
    }

    /**
     * As with data preparation, the last notification with the join event id wins. A
     * JoinDescriptionFeature is added whenever its model deserializes, even with no join table
     * infos.
     */
    private void populateJoinDescriptionFeature(NotificationEventPresModel[] presentationLayerNotifications)
    {
        NotificationEventPresModel notificationEventPm = null;
        for (NotificationEventPresModel eventPm : presentationLayerNotifications)
        {
            if (eventPm.eventId.equals("doc:update-join-description-event"))
            {
                notificationEventPm = eventPm;
            }
        }

        Optional<JSONObject> jsonObjOpt = Optional.empty();
        if (notificationEventPm != null)
        {
            jsonObjOpt = getPresModelHolderJSON((Object) notificationEventPm.presModelHolder);
        }

        if (jsonObjOpt.isPresent() && jsonObjOpt.get().has("genJoinDescriptionPresModel"))
        {
            JSONObject model = jsonObjOpt.get().getJSONObject("genJoinDescriptionPresModel");
            Optional<JoinDescriptionPresModel> presModelOpt = getRequiredPresModel(model, JoinDescriptionPresModel.class);
            if (presModelOpt.isPresent())
            {
                JoinDescriptionFeature joinFeature = new JoinDescriptionFeature();

                JoinDescriptionPresModel joinPm = presModelOpt.get();

                if (joinPm != null && joinPm.joinTableInfos != null)
                {
                    List<String> joinTableNames = new ArrayList<String>();

                    // Aliases are kept in array order, and duplicates are not removed.
                    for (JoinTableInfoPresModel tableInfo : joinPm.joinTableInfos)
                    {
                        joinTableNames.add(tableInfo.tableAlias);
                    }

                    joinFeature.setJoinTableInfos(joinTableNames);
                }

                m_features.add(joinFeature);
            }
        }
    }
}
