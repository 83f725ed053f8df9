/*
 * Wraps one worksheet of a viz session. It sends commands through the current Viz and turns the
 * JSON replies into presentation-model objects for schema fields, quick filters and show-me types.
 * Schema fields (with the parameters datasource prefix) and quick filters are cached lazily;
 * changeViz clears both caches and setActiveSheet clears the filter cache. Commands that read data
 * pass their reply through parseCommandResponseJson, which checks the status, the envelope and the
 * validation flag before returning the first command result. The filter setters build commands
 * from filter objects and return the raw response without checking it.
 */
package com.elverel.test.server.tabObjects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.elverel.presModel.generatedObjs.CategoricalQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.DimensionPresModel;
import com.elverel.presModel.generatedObjs.DisplayFolderPresModel;
import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.presModel.generatedObjs.DrillPathPresModel;
import com.elverel.presModel.generatedObjs.FieldColumnPresModel;
import com.elverel.presModel.generatedObjs.FieldFolderPresModel;
import com.elverel.presModel.generatedObjs.FieldPresModel;
import com.elverel.presModel.generatedObjs.FilterUpdateType;
import com.elverel.presModel.generatedObjs.GroupPresModel;
import com.elverel.presModel.generatedObjs.HierarchicalQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.HierarchyPresModel;
import com.elverel.presModel.generatedObjs.ParameterPresModel;
import com.elverel.presModel.generatedObjs.PresentationModelTypeName;
import com.elverel.presModel.generatedObjs.QuantitativeQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterCategoricalMode;
import com.elverel.presModel.generatedObjs.QuickFilterPresModel;
import com.elverel.presModel.generatedObjs.QuickFilterQuantitativeMode;
import com.elverel.presModel.generatedObjs.RelationalTablePresModel;
import com.elverel.presModel.generatedObjs.RelativeDateQuickFilterPresModel;
import com.elverel.presModel.generatedObjs.SchemaViewerCommands;
import com.elverel.test.server.VizqlAPILib.commandAPI.Command;
import com.elverel.test.server.VizqlAPILib.utils.VizqlException;
import com.elverel.test.server.tabObjects.filters.CategoricalQuickFilter;
import com.elverel.test.server.tabObjects.filters.HierarchicalQuickFilter;
import com.elverel.test.server.tabObjects.filters.QuantitativeQuickFilter;
import com.elverel.test.server.tabObjects.filters.QuickFilter;
import com.elverel.test.server.tabObjects.filters.RelativeDateQuickFilter;
import com.elverel.test.server.utils.TabHttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class Worksheet extends BaseTabObject {
    protected static Logger s_logger = Logger.getLogger(Worksheet.class);
    /**
     * One shared Gson parses every reply; pretty printing only changes output of toJson, which is
     * used solely for the info log in updateQuickFilters.
     */
    private static Gson s_gson = new GsonBuilder().setPrettyPrinting().create();
    private Viz m_viz;
    private String m_workbookName;
    private String m_vizName;
    private String m_activeSheet;
    /**
     * Null means the schema has not been loaded; updateSchema fills it with the top-level fields
     * of every datasource.
     */
    private List<FieldPresModel> m_fields;
    /**
     * Null means quick filters have not been loaded for the active sheet; keys are the field names
     * the server lists, values the typed filter wrappers.
     */
    private Map<String, QuickFilter> m_quickFilters;
    /**
     * Bracketed name of the parameters datasource, set by updateSchema and null until the schema
     * is loaded; getNonParameterNames matches field names against it.
     */
    private String m_parametersPrefix;

    public Worksheet(String workbookName, String vizName, String hostUrl)
        throws Exception {
        // m_hostUrl must be assigned before changeViz, because the new Viz is built from it, and
        // changeViz must run before setActiveSheet, which calls into m_viz.
        m_workbookName = workbookName;
        m_hostUrl = hostUrl;
        changeViz(vizName);
        setActiveSheet(vizName);
    }

    public void cleanUp() throws Exception {
        // Clears only the session of the current Viz; sessions of vizzes replaced by changeViz are
        // not touched here.
        m_viz.clearSession();
    }

    public void changeViz(String vizName) {
        m_vizName = vizName;
        // A new Viz is created without clearing the previous one's session; cached fields and
        // quick filters are dropped so they are reloaded for the new viz.
        m_viz = new Viz(m_workbookName, m_vizName, m_hostUrl);
        m_fields = null;
        m_parametersPrefix = null;
        m_quickFilters = null;
    }

    public String getActiveSheet() {
        return m_activeSheet;
    }

    public void setActiveSheet(String activeSheet)
        throws Exception {
        // The cached quick filters are reset so they are reloaded for the new sheet.
        m_quickFilters = null;
        // The field cache is kept, so the schema loaded for the previous sheet is still used after
        // a sheet change.
        m_activeSheet = activeSheet;
        m_viz.setActiveSheet(activeSheet);
    }

    public Viz getViz() {
        return m_viz;
    }

    public List<FieldPresModel> getFields()
        throws NoSuchFieldException, SecurityException {
        // Lazy load: the first call runs the get-schema command, and later calls reuse the list.
        if (m_fields == null) {
            updateSchema();
        }
        // Returns the cached list itself, so a caller that changes it changes the cache.
        return m_fields;
    }

    /**
     * Maps each field to its globalName in the same order, with no filtering; a field with no
     * global name adds null.
     */
    public List<String> getFieldNames(List<FieldPresModel> fields) {
        List<String> fieldNames = new ArrayList<String>();
        for (FieldPresModel field : fields) {
            fieldNames.add(field.globalName);
        }
        return fieldNames;
    }

    public List<String> getValidFieldNames()
        throws NoSuchFieldException, SecurityException {
        return getFieldNames(getValidFields());
    }

    /**
     * Flattens each top-level schema field into its visible, valid, named descendants, keeping
     * schema order depth first; container entries themselves are never returned.
     */
    public List<FieldPresModel> getValidFields()
        throws NoSuchFieldException, SecurityException {
        List<FieldPresModel> fields = new ArrayList<FieldPresModel>();
        for (FieldPresModel field : getFields()) {
            fields.addAll(getValidFields(field));
        }
        return fields;
    }

    /**
     * Example: with type parameter and exclude true, a parameter field gives true ^ true = false
     * and is dropped, while a dimension field gives false ^ true = true and is kept; with exclude
     * false only parameter fields remain.
     */
    public List<FieldPresModel> filterFieldsByType(List<FieldPresModel> fields, PresentationModelTypeName type,
        boolean exclude) {
        List<FieldPresModel> filteredFields = new ArrayList<FieldPresModel>();
        for (FieldPresModel field : fields) {
            // keeps matching fields, or non-matching ones when exclude is set
            if (field.type == type ^ exclude) {
                filteredFields.add(field);
            }
        }
        return filteredFields;
    }

    public List<FieldPresModel> getNonParameters()
        throws NoSuchFieldException, SecurityException {
        // Selects by the type tag, unlike getNonParameterNames, which selects by name prefix.
        return filterFieldsByType(getValidFields(), PresentationModelTypeName.parameter, true);
    }

    public List<String> getNonParameterNames()
        throws NoSuchFieldException, SecurityException {
        List<String> nonParameters = new ArrayList<String>();
        // getValidFieldNames loads the schema when needed, which sets m_parametersPrefix before
        // the loop reads it.
        for (String field : getValidFieldNames()) {
            // Example: if the parameters datasource is X the prefix is "[X]", so every name
            // beginning with "[X]" is left out.
            if(!field.startsWith(m_parametersPrefix)) {
                nonParameters.add(field);
            }
        }
        return nonParameters;
    }

    public QuickFilter getQuickFilter(String fn)
        throws NoSuchFieldException, SecurityException {
        // Loads every listed filter for the sheet first; only a name missing after that is fetched
        // on its own.
        if (m_quickFilters == null) {
            updateQuickFilters();
        }
        if (!m_quickFilters.containsKey(fn)) {
            updateQuickFilter(fn);
        }
        return m_quickFilters.get(fn);
    }

    /**
     * Fetches one filter from the server and stores it under fn, replacing any cached entry, so
     * calling it directly refreshes a stale filter.
     */
    public void updateQuickFilter(String fn)
            throws NoSuchFieldException, SecurityException {
        // With no map yet this loads the whole list and returns without fetching fn, so fn is
        // cached only if the server lists it.
        if (m_quickFilters == null) {
            updateQuickFilters();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("worksheet", m_activeSheet);
        params.put("fn", fn);
        Command command = new Command(DocCommands.CommandNamespace, DocCommands.getQuickFilter, params);
        TabHttpResponse response = executeCommandAndGetResponse(command);
        JsonObject jsonResponse = parseCommandResponseJson(response, command);
        JsonElement quickFilterJson = jsonResponse.get("quickFilter");
        // The JSON is read once as the base model just to learn quickFilterType, then read again
        // as the matching subclass so the type-specific fields are kept.
        QuickFilterPresModel quickFilterPM = s_gson.fromJson(quickFilterJson, QuickFilterPresModel.class);
        QuickFilter quickFilter;
        switch (quickFilterPM.quickFilterType) {
        case categorical:
            quickFilter = new CategoricalQuickFilter(
                    s_gson.fromJson(quickFilterJson, CategoricalQuickFilterPresModel.class));
            break;
        case hierarchy:
            quickFilter = new HierarchicalQuickFilter(
                    s_gson.fromJson(quickFilterJson, HierarchicalQuickFilterPresModel.class));
            break;
        case quantitative:
            quickFilter = new QuantitativeQuickFilter(
                    s_gson.fromJson(quickFilterJson, QuantitativeQuickFilterPresModel.class));
            break;
        case relativeDate:
            quickFilter = new RelativeDateQuickFilter(
                    s_gson.fromJson(quickFilterJson, RelativeDateQuickFilterPresModel.class));
            break;
        default:
            // Any type outside the four handled ones fails here, and nothing is put into the map.
            throw new VizqlException(String.format("Not a valid quick filter type: %s",
                    quickFilterPM.quickFilterType));
        }
        m_quickFilters.put(fn, quickFilter);
    }

    /**
     * Returns a new list, so callers cannot change the cache through it; HashMap iteration gives
     * no fixed order.
     */
    public List<QuickFilter> getQuickFilters()
        throws NoSuchFieldException, SecurityException {
        if (m_quickFilters == null) {
            updateQuickFilters();
        }
        return new ArrayList<QuickFilter>(m_quickFilters.values());
    }

    public void updateQuickFilters()
        throws NoSuchFieldException, SecurityException {
        // The map must exist before the loop: getQuickFilter sees a non-null map, misses the key
        // and calls updateQuickFilter, which fetches the filter; with a null map it would call
        // back into this method without end.
        m_quickFilters = new HashMap<String, QuickFilter>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("worksheet", m_activeSheet);
        Command command = new Command(DocCommands.CommandNamespace, DocCommands.getQuickFilters, params);
        TabHttpResponse response = executeCommandAndGetResponse(command);
        JsonObject jsonResponse = parseCommandResponseJson(response, command);
        s_logger.info(s_gson.toJson(jsonResponse));
        for (JsonElement quickFilterField : jsonResponse.get("filterFields").getAsJsonArray()) {
            String quickFilterName = quickFilterField.getAsString();
            // updateQuickFilter has already stored the filter under this name, so this put stores
            // the same object again.
            m_quickFilters.put(quickFilterName, getQuickFilter(quickFilterName));
        }
    }

    /**
     * The setters do not check the reply; a failed status or validation error reaches the caller
     * only inside the returned response, and cached filter objects are not reloaded after the
     * change.
     */
    public TabHttpResponse setMin(QuantitativeQuickFilter filter, String min)
        throws NoSuchFieldException, SecurityException {
        // The min and max commands are given the active sheet, whereas the mode, value and level
        // commands below are built from the filter alone.
        return executeCommandAndGetResponse(filter.getMinOnlyCommand(min, m_activeSheet));
    }

    public TabHttpResponse setMax(QuantitativeQuickFilter filter, String max)
        throws NoSuchFieldException, SecurityException {
        return executeCommandAndGetResponse(filter.getMaxOnlyCommand(max, m_activeSheet));
    }

    public TabHttpResponse setMinMax(QuantitativeQuickFilter filter, String min, String max)
        throws NoSuchFieldException, SecurityException {
        return executeCommandAndGetResponse(filter.getMinMaxCommand(min, max, m_activeSheet));
    }

    public TabHttpResponse setMode(QuantitativeQuickFilter filter, QuickFilterQuantitativeMode mode)
        throws NoSuchFieldException, SecurityException {
        return executeCommandAndGetResponse(filter.getChangeModeCommand(mode));
    }

    public TabHttpResponse setMode(CategoricalQuickFilter filter, QuickFilterCategoricalMode mode)
        throws NoSuchFieldException, SecurityException {
        return executeCommandAndGetResponse(filter.getChangeModeCommand(mode));
    }

    public TabHttpResponse setFilterValues(CategoricalQuickFilter filter, List<String> values, FilterUpdateType type)
        throws NoSuchFieldException, SecurityException {
        return executeCommandAndGetResponse(filter.getFilterCommand(values, type));
    }

    public TabHttpResponse setFilterlevel(HierarchicalQuickFilter filter, List<Integer> values, FilterUpdateType type)
        throws NoSuchFieldException, SecurityException {
        return executeCommandAndGetResponse(filter.getFilterLevelCommand(values, type));
    }

    public void updateSchema()
        throws NoSuchFieldException, SecurityException {
        // The list is replaced before the request, so after a failed request m_fields is left
        // empty but not null and getFields will not retry on its own.
        m_fields = new ArrayList<FieldPresModel>();
        JsonObject json;
        try {
            Command command = new Command(SchemaViewerCommands.CommandNamespace, SchemaViewerCommands.getSchema,
                    new HashMap<String, Object>());
            TabHttpResponse response = executeCommandAndGetResponse(command);
            json = parseCommandResponseJson(response, command);
        } catch (VizqlException e) {
            s_logger.error("Error running tabdoc:get-schema", e);
            throw e;
        }
        JsonObject schema = json.get("dataSchema").getAsJsonObject();
        // Example: a parametersDatasource of X gives the prefix "[X]".
        m_parametersPrefix = "[" + schema.get("parametersDatasource").getAsString() + "]";
        m_fields.addAll(parseSchema(schema));
    }

    /**
     * Asks the server for show-me commands for the active sheet with an empty field vector, and
     * collects the command type of each command that has no state entry.
     */
    public List<String> getValidShowMes()
        throws NoSuchFieldException, SecurityException {
        List<String> showMes = new ArrayList<String>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("worksheet", getActiveSheet());
        params.put("fieldVector", "[]");
        Command c = new Command(DocCommands.CommandNamespace, DocCommands.getShowMe, params);
        TabHttpResponse response = executeCommandAndGetResponse(c);
        JsonObject json = parseCommandResponseJson(response, c);
        // Replies are nested: top-level commandItems are groups, and only groups with a commands
        // object hold actual command entries.
        JsonArray commandGroups = json.getAsJsonObject().get("showMeCommands").getAsJsonObject().get("commandItems")
                .getAsJsonArray();
        for (JsonElement cg : commandGroups) {
            JsonObject commandGroup = cg.getAsJsonObject();
            if (commandGroup.has("commands")) {
                JsonArray commands = commandGroup.get("commands").getAsJsonObject().get("commandItems")
                        .getAsJsonArray();
                for (JsonElement cs : commands) {
                    JsonObject command = cs.getAsJsonObject();
                    // Entries carrying a state property are skipped; only those without one are
                    // reported.
                    if (!command.has("state")) {
                        // extract the quoted value of the show-me-command-type attribute
                        String commandString = command.get("command").getAsString();
                        String matchString = "show-me-command-type=\"";
                        // Example: for a command string holding show-me-command-type="abc", the
                        // start index falls just after the opening quote and the end index at the
                        // next quote, so the substring is abc.
                        int commandTypeStartIndex = commandString.indexOf(matchString) + matchString.length();
                        int commandTypeEndIndex = commandString.indexOf("\"", commandTypeStartIndex);
                        String commandName = commandString.substring(commandTypeStartIndex, commandTypeEndIndex);
                        showMes.add(commandName);
                    }
                }
            }
        }
        return showMes;
    }

    /**
     * Collects the top-level fieldList entries of each datasource in order; nested children such
     * as hierarchy levels are read by Gson as part of each parent's concrete class.
     */
    private List<FieldPresModel> parseSchema(JsonObject schemaJson) {
        List<FieldPresModel> fields = new ArrayList<FieldPresModel>();
        JsonArray datasourceList = schemaJson.get("dataSources").getAsJsonObject().get("dataSourceList")
                .getAsJsonArray();
        for (JsonElement ds : datasourceList) {
            JsonObject datasource = ds.getAsJsonObject();
            for (JsonElement f : datasource.get("fieldList").getAsJsonArray()) {
                JsonObject field = f.getAsJsonObject();
                fields.add(parseField(field));
            }
        }
        return fields;
    }

    /**
     * Recursive: leaf types are returned only when globalName is not blank and the field is
     * neither hidden nor invalid, while container types contribute only their qualifying
     * descendants.
     */
    private List<FieldPresModel> getValidFields(FieldPresModel field) {
        List<FieldPresModel> fields = new ArrayList<FieldPresModel>();
        switch (field.type) {
        case field:
        case column:
        case parameter:
        case group:
        case fieldFolder:
            if (StringUtils.isNotBlank(field.globalName) && !field.isHidden && !field.isInvalid) {
                fields.add(field);
            }
            break;
        // Example: a dimension with one hierarchy of two visible, valid levels and nothing else
        // yields those two level columns and not the dimension or the hierarchy.
        case dimension:
            DimensionPresModel dimension = (DimensionPresModel) field;
            for (DimensionPresModel subDimension : dimension.attributeDimensions) {
                fields.addAll(getValidFields(subDimension));
            }
            for (HierarchyPresModel hierarchy : dimension.hierarchys) {
                fields.addAll(getValidFields(hierarchy));
            }
            for (DisplayFolderPresModel folder : dimension.displayFolders) {
                fields.addAll(getValidFields(folder));
            }
            break;
        case displayFolder:
            DisplayFolderPresModel folder = (DisplayFolderPresModel) field;
            for (HierarchyPresModel hierarchy : folder.hierarchys) {
                fields.addAll(getValidFields(hierarchy));
            }
            for (FieldColumnPresModel column : folder.columns) {
                fields.addAll(getValidFields(column));
            }
            break;
        case relationalTable:
            RelationalTablePresModel relational = (RelationalTablePresModel) (Object) field;
            for (FieldColumnPresModel column : relational.columns) {
                fields.addAll(getValidFields(column));
            }
            break;
        case drillPath:
            DrillPathPresModel drillPath = (DrillPathPresModel) (Object) field;
            for (FieldColumnPresModel column : drillPath.levels) {
                fields.addAll(getValidFields(column));
            }
            break;
        case hierarchy:
            HierarchyPresModel hierarchy = (HierarchyPresModel) field;
            for (FieldColumnPresModel column : hierarchy.levels) {
                fields.addAll(getValidFields(column));
            }
            break;
        default:
            // Reached for a type tag with no case above, which stops the whole flattening call.
            throw new IllegalArgumentException("Field needs to have a type that matches a field pres model");
        }
        return fields;
    }

    private FieldPresModel parseField(JsonObject field) {
        // The type tag is read first so the whole object can then be read into the matching
        // subclass; reading it as the base class would drop subclass fields such as a dimension's
        // hierarchies.
        switch (s_gson.fromJson(field.get("type"), PresentationModelTypeName.class)) {
        case field:
            return s_gson.fromJson(field, FieldPresModel.class);
        case column:
            return s_gson.fromJson(field, FieldColumnPresModel.class);
        case parameter:
            return s_gson.fromJson(field, ParameterPresModel.class);
        case group:
            return s_gson.fromJson(field, GroupPresModel.class);
        case fieldFolder:
            return s_gson.fromJson(field, FieldFolderPresModel.class);
        case dimension:
            return s_gson.fromJson(field, DimensionPresModel.class);
        case displayFolder:
            return s_gson.fromJson(field, DisplayFolderPresModel.class);
        case relationalTable:
            return s_gson.fromJson(field, RelationalTablePresModel.class);
        case drillPath:
            return s_gson.fromJson(field, DrillPathPresModel.class);
        case hierarchy:
            return s_gson.fromJson(field, HierarchyPresModel.class);
        default:
            throw new IllegalArgumentException("Field needs to have a type that matches a field pres model");
        }
    }

    private TabHttpResponse executeCommandAndGetResponse(Command command) {
        // Always goes through the current m_viz, so after changeViz commands go to the new viz.
        return m_viz.executeCommandAndGetResponse(command);
    }

    private JsonObject parseCommandResponseJson(TabHttpResponse response, Command command) {
        if (response == null) {
            // A null response is rejected up front, with the command in the message, so the error
            // shows which request got no reply.
            throw new NullPointerException(String.format("Cannot parse null response for command %s", command));
        }
        String responseCode = response.getResponseCodeString();
        // The status is compared as text; anything but 200 logs the body and fails.
        if (!responseCode.equalsIgnoreCase("200")) {
            s_logger.error(String.format("Response content: %s", response.getContent()));
            throw new VizqlException(String.format("Server returned unexpected response code %s druing %s",
                    responseCode, command));
        }

        JsonObject content = s_gson.fromJson(response.getContent(), JsonObject.class);
        // Without the vqlCmdResponse wrapper there is no command result to read, so the reply is
        // rejected.
        if (!content.has("vqlCmdResponse")) {
            throw new VizqlException(String.format("Server returned unpareseable command response %s for command %s",
                    content, command));
        }
        // Only the first entry of cmdResultList is used; any later results are ignored.
        JsonObject commandReturn = content.get("vqlCmdResponse").getAsJsonObject().get("cmdResultList").getAsJsonArray()
                .get(0).getAsJsonObject().get("commandReturn").getAsJsonObject();
        // A reply with no validation model counts as success; only an explicit valid=false is
        // turned into an exception.
        if (commandReturn.has("genCommandValidationPresModel")
                && !commandReturn.get("genCommandValidationPresModel").getAsJsonObject().get("valid").getAsBoolean()) {
            throw new VizqlException(String.format(
                    "Validation failure for command %s, see your server logs for more details", command));
        }
        return commandReturn;
    }
}
