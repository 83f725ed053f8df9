/*
 * Fills in the properties that an interaction payload lacks, using session state, before the
 * payload is used, and picks data sources, fields and number-format pills at random when none is
 * set. processAction gets the list of needed keys from getRequiredProps. For each needed key that
 * is absent, it writes a value into the payload's own map and returns that map. The steps share
 * dataSourceName and the session's active drag-to-show-me field. The datasource step may pick a
 * data source and store it, the fieldVector step picks a field and stores it, and the
 * fieldEncodings step reads that stored field, so the order of the steps matters.
 */
package com.elverel.test.server.tabObjects;

import com.elverel.presModel.generatedObjs.DataSourcePresModel;
import com.elverel.presModel.generatedObjs.FieldColumnPresModel;
import com.elverel.test.server.VizqlAPILib.utils.VizqlException;
import com.elverel.test.server.presModel.utils.GenericInteraction;
import com.elverel.test.server.presModel.utils.InteractionPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.log4j.Logger;

public class VizHelper {

    protected static Logger s_logger = Logger.getLogger(VizHelper.class);

    /**
     * Keys already in the payload map are never overwritten. An action that getRequiredProps does
     * not list needs no props, so the map comes back unchanged. A VizqlException is thrown when a
     * needed value cannot be derived from the session.
     */
    public static Map<String, String> processAction(GenericInteraction interaction, InteractionPayload payload,
            SessionInfo sessionInfo) {

        Map<String, String> serverData = payload.getData();
        String dataSourceName = sessionInfo.getCurrentDataSourceId();
        String actionName = interaction.getActionName();
        ArrayList<String> requiredProps = getRequiredProps(actionName);

        // When no current data source id is set, one is picked from the keys of the parsed data
        // sources and stored as current, so later calls reuse that same data source instead of
        // picking again.
        if (requiredProps.contains("datasource") && !serverData.containsKey("datasource")) {
            // An empty id with no parsed data sources leaves nothing to pick from, so the call
            // stops here with an error instead of attempting a random pick over zero entries.
            if (dataSourceName.equalsIgnoreCase("") && (sessionInfo.getParsedDataSources() == null || sessionInfo.getParsedDataSources().isEmpty())) {
                throw new VizqlException(String.format("[%s] Data Source Id is not available at this moment, %s",
                    actionName, "use a supported command to generate it"));
            }
            if (dataSourceName.equalsIgnoreCase("")) {
                List<String> dataSources = new ArrayList<String>();
                dataSources.addAll(sessionInfo.getParsedDataSources().keySet());
                // nextInt(0, n) returns a value from 0 to n-1, so with three parsed data sources
                // the index is 0, 1 or 2.
                int dsIndex = ThreadLocalRandom.current().nextInt(0, dataSources.size());
                dataSourceName = dataSources.get(dsIndex);
                sessionInfo.setCurrentDataSourceId(dataSourceName);
                s_logger.debug(String.format("Using parsed data source: %s", dataSourceName));
            }
            s_logger.debug(String.format("[%s] Adding data source id '%s' to command", actionName, dataSourceName));
            serverData.put("datasource", dataSourceName);
        }

        // A datasource value already in the payload, whether the caller supplied it or the step
        // above added it, takes precedence over the session's current id when choosing where the
        // field comes from.
        if (requiredProps.contains("fieldVector") && !serverData.containsKey("fieldVector")) {
            if (serverData.containsKey("datasource")) {
                dataSourceName = serverData.get("datasource");
            }
            if (dataSourceName.equalsIgnoreCase("")) {
                throw new VizqlException(String.format(
                    "[%s->fieldVector] Current data source name is not available at the time of this operation", actionName));
            }

            // Full data source pres models are used when the session has any. Otherwise the
            // field-name list of the parsed data sources is used. Either way the chosen field is
            // stored on the session so that a later fieldEncodings step can find it.
            if (sessionInfo.getDataSources() != null && !sessionInfo.getDataSources().isEmpty()) {
                DataSourcePresModel dataSource = sessionInfo.getDataSources().get(dataSourceName);
                sessionInfo.setActiveDragToShowMeField(getRandomFieldFromDataSource(dataSource));
            } else {
                s_logger.debug(String.format("Using data source '%s' from parsed data sources to get field", dataSourceName));
                List<String> dataSourceFields = sessionInfo.getParsedDataSources().get(dataSourceName);
                int randField = ThreadLocalRandom.current().nextInt(0, dataSourceFields.size());
                sessionInfo.setActiveDragToShowMeField(dataSourceFields.get(randField));
            }
            s_logger.debug(String.format("Initiating Drag To Show Me operation using data source: %s and field name: %s",
                dataSourceName, sessionInfo.getActiveDragToShowMeField()));

            // The field is wrapped as a one-element JSON array string, so a field named Sales
            // becomes ["Sales"].
            serverData.put("fieldVector", String.format("[\"%s\"]", sessionInfo.getActiveDragToShowMeField()));
        }

        if (requiredProps.contains("worksheet") && !serverData.containsKey("worksheet")) {
            s_logger.debug(String.format("[%s] Replacing worksheet with: %s", actionName, sessionInfo.getSheetId()));
            serverData.put("worksheet", sessionInfo.getSheetId());
        }

        // Needing either fieldEncodings or fieldEncodingsAttr fills the "fieldEncodings" key.
        // Nothing is ever written under "fieldEncodingsAttr".
        if ((requiredProps.contains("fieldEncodings") || requiredProps.contains("fieldEncodingsAttr")) && !serverData.containsKey("fieldEncodings")) {
            serverData.put("fieldEncodings", processFieldEncodings(sessionInfo, dataSourceName));
            s_logger.debug(String.format("[%s] Replacing fieldEncodings with: %s", actionName, serverData.get("fieldEncodings")));
        }

        if (requiredProps.contains("visualIdPresModel") && !serverData.containsKey("visualIdPresModel")) {
            // A sheet id of Sheet 1 gives {"worksheet":"Sheet 1"}.
            serverData.put("visualIdPresModel", String.format("{\"worksheet\":\"%s\"}", sessionInfo.getSheetId()));
            s_logger.debug(String.format("[%s] Replacing visualIdPresModel with: %s", actionName, serverData.get("visualIdPresModel")));
        }

        if (requiredProps.contains("dashboard") && !serverData.containsKey("dashboard")) {
            // The sheet id is always reported here as a non-dashboard sheet.
            serverData.put("dashboard", String.format("{\"sheetName\":\"%s\",\"isDashboard\":false}", sessionInfo.getSheetId()));
            s_logger.debug(String.format("[%s] Replacing dashboard with: %s", actionName, serverData.get("dashboard")));
        }

        if (requiredProps.contains("globalFieldName") && !serverData.containsKey("globalFieldName")) {
            // Number-format pills must already be stored on the session. A null or empty list
            // stops the call before any random pick is made.
            ArrayList<String> numberFormatPills = sessionInfo.getNumberFormatFields();
            if (numberFormatPills == null || numberFormatPills.size() == 0) {
                throw new VizqlException(String.format("[%s] List of pill has not been processed for Number Format operation", actionName));
            }
            int index = ThreadLocalRandom.current().nextInt(0, numberFormatPills.size());
            String pillName = numberFormatPills.get(index);
            s_logger.debug(String.format("[%s] Inserting value for 'globalFieldName': %s", actionName, pillName));
            serverData.put("globalFieldName", pillName);
        }
        return serverData;
    }

    /**
     * Picks one column uniformly at random and returns its base column name. The data source needs
     * at least one column instance.
     */
    private static String getRandomFieldFromDataSource(DataSourcePresModel dataSource) {
        int index = ThreadLocalRandom.current().nextInt(0, dataSource.columnInstances.length);
        return dataSource.columnInstances[index].baseColumnName;
    }

    /**
     * Matching ignores case and the first match wins. The method returns null when no column
     * matches, and the caller turns that into an error.
     */
    private static FieldColumnPresModel getFieldFromDataSourceByName(DataSourcePresModel dataSource, String name) {
        FieldColumnPresModel field = null;
        for (FieldColumnPresModel testField : dataSource.columnInstances) {
            if (testField.baseColumnName.equalsIgnoreCase(name)) {
                field = testField;
                break;
            }
        }
        return field;
    }

    /**
     * Relies on a field stored by an earlier fieldVector step, from this call or a previous one.
     * When pres models exist, the column's own name is used, so a stored name of sales that
     * matches column Sales gives [{"fn":"Sales"}]. Without pres models, the stored name is used
     * exactly as it is.
     */
    private static String processFieldEncodings(SessionInfo sessionInfo, String dataSourceName) {
        if (sessionInfo.getActiveDragToShowMeField().equalsIgnoreCase("")) {
            throw new VizqlException("Field for Drag to Show Me operation is not available at the time of this operation");
        }

        if (null != sessionInfo.getDataSources() && !sessionInfo.getDataSources().isEmpty()) {
            DataSourcePresModel dataSource = sessionInfo.getDataSources().get(dataSourceName);
            FieldColumnPresModel field = getFieldFromDataSourceByName(dataSource, sessionInfo.getActiveDragToShowMeField());
            if (field == null) {
                throw new VizqlException(String.format("Unable to find field '%s' on the active data source '%s'",
                    sessionInfo.getActiveDragToShowMeField(), dataSourceName));
            }
            return String.format("[{\"fn\":\"%s\"}]", field.baseColumnName);
        }
        return String.format("[{\"fn\":\"%s\"}]", sessionInfo.getActiveDragToShowMeField());

    }

    // Lists the payload properties that each action needs filled in from the session
    private static ArrayList<String> getRequiredProps(String actionName) {
        // The order of the names in the list has no effect, because processAction checks each key
        // with contains in its own fixed order.
        ArrayList<String> props = new ArrayList<String>();
        switch (actionName) {
        case "tabdoc/get-datasource-data-pres-model":
            props.add("datasource");
            break;
        case "tabdoc/get-show-me":
            props.add("fieldVector");
            props.add("worksheet");
            props.add("datasource");
            break;
        case "tabdoc/get-drag-pres-model":
            props.add("worksheet");
            props.add("fieldEncodings");
            break;
        case "tabdoc/drop-prepare":
            props.add("worksheet");
            props.add("fieldEncodingsAttr");
            props.add("visualIdPresModel");
            props.add("dashboard");
            break;
        case "tabdoc/drop-on-showme":
            props.add("fieldEncodingsAttr");
            props.add("worksheet");
            break;
        case "tabdoc/number-format-pill":
            props.add("globalFieldName");
            break;
        case "tabdoc/set-number-format-mode":
            props.add("globalFieldName");
            break;
        default:
            break;
        }
        return props;
    }
}
