/*
 * Supplies localized user interface text for the web client automation as static String fields,
 * grouped into nested classes by screen area or menu. Each field is computed once, when its nested
 * class is first initialized, by looking up a resource key in one of two XML documents. Camel-case
 * keys go through extractScriptSharpXMLString with a ScriptSharp document chosen by language. IDS_
 * and IDP_ keys go through extractTypeScriptXMLString with a TypeScript document plus a LocaleEnum
 * built from the configured locale string. The private getters at the end read the language and
 * locale from WebClientUILibConfig and load each document once, caching everything in static
 * fields that every nested class shares, so the configuration must be ready before any constant is
 * first read.
 */
package com.elverel.test.server.webclientUILib.localization;

import com.elverel.test.server.webclientUILib.utils.WebClientUILibConfig;
import com.elverel.vizportal.test.serverStateManager.LocaleEnum;

import org.w3c.dom.Document;

/**
 * Provide a list of constants for localized strings needed by the automation framework.
 * Contains types for each of the ScriptSharp and TypeScript record types.
 */

public class StringConstants {

    /**
     * If a string constant is needed that accompanies a keyword in Tableau usage, add it to the
     * GeneralUse class below.
     */
    public static class GeneralUse {
        /**
         * Most fields below follow this pattern. The TypeScript document is fetched (loaded on the
         * first call, cached after), the locale string is fetched and converted with
         * LocaleEnum.fromString, and both go with the key to extractTypeScriptXMLString. The
         * initializer is not a compile-time constant expression, so the value is not inlined into
         * calling classes. Every read goes through the JVM's lazy initialization of GeneralUse,
         * and that runs all seven initializers in textual order, so reading TRUE also resolves
         * FALSE through EDIT_TITLE.
         */
        public static final String TRUE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TRUE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String FALSE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FALSE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * If any initializer in a group throws, the JVM marks that nested class as failed. The
         * first access raises ExceptionInInitializerError and every later access raises
         * NoClassDefFoundError, so one failing key makes every constant in the same group
         * unreadable, not just its own field.
         */
        public static final String NULL  = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_NULL", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String OFF  = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_OFF", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String ON = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_ON", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * Field names and keys do not always share wording, as here with AUTOMATIC and IDS_AUTO.
         * When checking what text a test expects, go by the key passed to the extractor, not by
         * the field name.
         */
        public static final String AUTOMATIC = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AUTO", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT_TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_TITLE_EDIT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * If a string constant is needed that accompanies a specific type of control, add it to the class with the
     * corresponding name.
     */
    public static class DataTabStrings {
        /**
         * ScriptSharp lookups pass only the key and the document, with no LocaleEnum. The language
         * was already applied when getScriptSharpLocalizedValues loaded the document, so every
         * ScriptSharp constant in the process reads from that one language's resources.
         */
        public static final String UPDATE_BUTTON_TEXT = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataGridUpdateButton", getScriptSharpLocalizedValues());
        /**
         * Both constants here come from the ScriptSharp document, so initializing DataTabStrings
         * never loads the TypeScript document. It does trigger the ScriptSharp load and the
         * language read if no earlier group has done so.
         */
        public static final String DATA_TAB_NAME = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataTabName", getScriptSharpLocalizedValues());
    }

    /**
     * Labels for the data tab field header menu, all read from the TypeScript document. The fields
     * are independent lookups, so their order only decides the order in which they are resolved
     * during class initialization.
     */
    public static class DataTabHeaderMenuOptions {
        /**
         * Uses the same key as DataSourceContextMenuOptions.RENAME with the same arguments, so the
         * two constants always carry identical text. Pointing one of them at a different key does
         * not change the other.
         */
        public static final String RENAME = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_MENU_RENAME", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String RESET_FIELD = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_RESET_FIELD_CAPTION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String HIDE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_HIDE_DATA_SELECTION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String UNHIDE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_UNHIDE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String ALIASES = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EDIT_FIELD_PROPERTIES_ALIASES", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CONVERT_TO_DISCRETE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CONV_TO_DISCRETE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CONVERT_TO_DIMENSION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CONV_TO_DIMENSION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CONVERT_TO_CONTINUOUS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CONV_TO_CONTINUOUS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CONVERT_TO_MEASURE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CONV_TO_MEASURE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * CREATE is the label of the submenu itself. The entries inside it are resolved separately
         * in CreateContextMenuStrings, so reading this constant does not initialize that class.
         */
        public static final String CREATE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FIELD_CREATE_SUBMENU", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CHANGE_DATA_TYPE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CHANGEDATATYPE_MENU", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String GEOGRAPHIC_ROLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_GEOGRAPHIC_ROLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DEFAULT_AGGREGATION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_SET_DEFAULT_AGG", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * Same key as CreateContextMenuStrings.CALCULATED_FIELD, but called through the
         * three-argument form. That other field passes true as a fourth argument, so the two
         * values are not guaranteed to be equal and should not be swapped for each other.
         */
        public static final String CALCULATED_FIELD = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_SUBMENU_NEW_CALCULATION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DEFAULT_PROPERTIES = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EDIT_FIELD_PROPERTIES_MENU", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String ADD_TO_SHEET = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_ADD_TO_SHEET", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT_COPY = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EDIT_COPY_FIELD", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EDIT_CALCULATION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * SheetTabContextMenuStrings.DELETE reads the same key with the same arguments, so the
         * field header and sheet tab delete labels are one string.
         */
        public static final String DELETE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_DELETE_FIELD", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DUPLICATE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_DUPLICATE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT_GROUP = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EDIT_CATBIN", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String HIERARCHY = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_HIERARCHY", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHOW_PARAMETER_CONTROL = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_ADD_QC_TO_SHEET", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String FOLDERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FIELD_FOLDER_SUBMENU", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * The folder entries from here through REMOVE_FOLDER share keys with
         * FoldersContextMenuStrings. That class passes true as an extra argument to all three of
         * its lookups, so matching pairs across the two classes may differ; keep both in view when
         * changing a key.
         */
        public static final String CREATE_FOLDER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_NEW_FIELD_FOLDER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String ADD_TO_FOLDER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_ADD_TO_FIELD_FOLDER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String REMOVE_FROM_FOLDER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_REMOVE_FROM_FIELD_FOLDER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String REMOVE_FOLDER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_REMOVE_FIELD_FOLDER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHOW_SET = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_SET_CONTROL", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHOW_FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_QUICKFILTER_WEB", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * FILTER and SHOW_FILTER read different keys, so they are separate menu entries and not
         * two spellings of one label.
         */
        public static final String FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FILTER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * A group with one entry. Touching CALCULATION initializes only this class: one lookup, plus
     * loading the shared TypeScript document if no other group has done so yet.
     */
    public static class DataGridHeaderColumns {
        public static final String CALCULATION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_TABLE_NAME_CALCULATION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Context menu labels for a data source. RENAME repeats the key used in
     * DataTabHeaderMenuOptions, so both classes expose the same text under the same name.
     */
    public static class DataSourceContextMenuOptions {
        public static final String EDIT_DATA_SOURCE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_EDIT_DATA_SOURCE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * The key behind REFRESH is the forced extract refresh entry, not a plain refresh key.
         * Tests that match the menu by this text therefore depend on that specific resource entry.
         */
        public static final String REFRESH = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_EXTRACT_FORCE_REFRESH", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String RENAME = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_MENU_RENAME", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CLOSE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AUTHORING_MENU_CLOSE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DEFAULT_CALENDAR = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DEFAULT_CALENDAR", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT_DATA_SOURCE_FILTERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_EDIT_DS_FILTERS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Entries of the calendar submenu that DEFAULT_CALENDAR opens in DataSourceContextMenuOptions.
     * They are kept in their own class, so reading them does not initialize the parent menu's
     * group.
     */
    public static class DataSourceCalendarMenuOptions{
        public static final String STANDARD_GREGORIAN = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CALENDAR_STANDARD", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String ISO_8601_WEEK_BASED = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CALENDAR_ISO_8601_WEEK", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * CREATE_CALCULATED_FIELD uses the same key and arguments as
     * AnalysisContextMenuStrings.CREATE_CALCULATED_FIELD_MENU, so both resolve to the same text.
     */
    public static class SchemaViewerMenuOptions {
        public static final String CREATE_CALCULATED_FIELD = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_NEW_CALCULATION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CREATE_PARAMETER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_PARAM", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHOW_HIDDEN_FIELDS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_SHOW_HIDDEN_FIELDS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EXPAND_ALL_CONTAINERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EXPAND_ALL_CONTAINERS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String COLLAPSE_ALL_CONTAINERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_COLLAPSE_ALL_CONTAINERS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Entries inside the create submenu. Only CALCULATED_FIELD passes the extra true argument; the
     * other six use the plain three-argument form.
     */
    public static class CreateContextMenuStrings {
        /**
         * The trailing true selects the four-argument overload of extractTypeScriptXMLString.
         * DataTabHeaderMenuOptions.CALCULATED_FIELD reads the same key without it, so keep the
         * flag if this constant must match what this submenu shows.
         */
        public static final String CALCULATED_FIELD = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_SUBMENU_NEW_CALCULATION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String GROUP = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_SUBMENU_CREATE_CATBINS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SET = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_SUBMENU_CREATE_GROUP", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String COMBINED_FIELD = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_SUBMENU_NEST_GROUP", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String BINS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_SUBMENU_BINS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String PARAMETER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_SUBMENU_PARAM", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String LOD_CALCULATION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CREATE_SUBMENU_NEW_LOD", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the aggregation names
     */
    public static class AggregationStrings {
        /**
         * SUM reads the abbreviated aggregation key while SUM_AGG reads the full one, so the two
         * may differ in text. Pick the one that matches how the control under test renders the
         * aggregation.
         */
        public static final String SUM = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AGG_ABBREV_SUM", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SUM_AGG = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AGG_SUM", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String INOUT_AGG = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AGG_INOUT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * IDP_ keys go through the same TypeScript extractor as IDS_ keys; only the prefix of the
         * key differs.
         */
        public static final String SUM_DESCRIPTION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDP_SUMMARY_AGG_SUM", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String NONE_AGG = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AGG_NONE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the analysis context menu
     */
    public static class AnalysisContextMenuStrings {
        /**
         * Same key and arguments as SchemaViewerMenuOptions.CREATE_CALCULATED_FIELD, so both
         * constants are equal.
         */
        public static final String CREATE_CALCULATED_FIELD_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_NEW_CALCULATION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * This is the only entry in the group that passes true as the fourth argument. Removing
         * the flag switches it to the three-argument overload, which may yield different text.
         */
        public static final String EDIT_CALCULATED_FIELD_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_EDIT_CALCULATION_MENU_ITEM", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String SHOW_MARK_LABELS_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_MARKLABEL_TOGGLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String AGGREGATE_MEASURES_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_ANALYSIS_AGGREGATE_MEASURES", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String STACK_MARKS_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_ANALYSIS_STACK_MARKS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String STACK_MARKS_AUTOMATIC_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_ANALYSIS_STACK_MARKS_AUTO", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String STACK_MARKS_ON_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_ANALYSIS_STACK_MARKS_ON", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String STACK_MARKS_OFF_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_ANALYSIS_STACK_MARKS_OFF", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String TOTALS_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AUTHORING_TOTALS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHOW_ROW_GRAND_TOTALS_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SHOW_ROW_GRAND_TOTALS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHOW_COLUMN_GRAND_TOTALS_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SHOW_COLUMN_GRAND_TOTALS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String ADD_ALL_SUBTOTALS_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_ADD_ALL_SUBTOTALS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String REMOVE_ALL_SUBTOTALS_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_REMOVE_ALL_SUBTOTALS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String ROW_TOTALS_TO_LEFT_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_ROW_TOTALS_TO_LEFT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String COLUMN_TOTALS_TO_TOP_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_COLUMN_TOTALS_TO_TOP", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * Every "&" in the looked-up value is removed, not only the first one. A value such as
         * "&Parameters" becomes "Parameters", and "A&B&C" becomes "ABC". Tests can then match the
         * visible menu text against the stripped value. If the lookup ever returned null, this
         * call would throw during initialization and make the whole AnalysisContextMenuStrings
         * group unusable.
         */
        public static final String PARAMETERS_MENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_QUICKCONTROL", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString())).replace("&", "");
        /**
         * The same ampersand stripping applies to the three explain-data entries below. Like
         * PARAMETERS_MENU, these are the only fields in the file that post-process the extracted
         * value.
         */
        public static final String EXD_SUBMENU = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EXPLAIN_DATA_SUBMENU", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString())).replace("&", "");
        public static final String EXD_RUN_NOW = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EXPLAIN_DATA_RUN_NOW", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString())).replace("&", "");
        public static final String EXD_SETTINGS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EXPLAIN_DATA_SETTINGS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString())).replace("&", "");

    }

    /**
     * Property String for the sort order of the data grid toolbar
     */
    public static class DataGridToolbarSortOrder {
        /**
         * Options of the data grid toolbar sort dropdown. The PER_TABLE variants read their own
         * keys, so they are distinct strings from the plain ascending and descending entries.
         */
        public static final String DATA_SOURCE_ORDER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FIELD_ORDER_DATASOURCE_ORDER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String A_TO_Z_ASCENDING = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FIELD_ORDER_ALPHA_ASCENDING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String Z_TO_A_DESCENDING = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FIELD_ORDER_ALPHA_DESCENDING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String A_TO_Z_ASCENDING_PER_TABLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FIELD_ORDER_ALPHA_ASCENDING_PER_TABLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String Z_TO_A_DESCENDING_PER_TABLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FIELD_ORDER_ALPHA_DESCENDING_PER_TABLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Data type names offered by the data grid toolbar. The names map to keys as written:
     * NUMBER_DECIMAL reads the FLOAT key and NUMBER_WHOLE reads the INTEGER key.
     */
    public static class DataGridToolbarDataType {
        /**
         * ParameterDialogDatatypeDropdownMenuStrings reads different keys
         * (IDS_SUMMARY_PARAMETER_TYPE_*), so these toolbar labels and the parameter dialog labels
         * are independent even where the type matches.
         */
        public static final String NUMBER_DECIMAL = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DATATYPE_FLOAT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String NUMBER_WHOLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DATATYPE_INTEGER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DATE_AND_TIME = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DATATYPE_DATETIME", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DATE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DATATYPE_DATE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String STRING = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DATATYPE_STRING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SPATIAL = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DATATYPE_SPATIAL", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String BOOLEAN = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DATATYPE_BOOLEAN", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DEFAULT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_DATATYPE_DEFAULT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the Join Area chrome on the Data Tab
     */
    public static class DataTabJoinAreaStrings {
        /**
         * Tooltip texts for the join indicator and the add-clause entry. All three come from the
         * TypeScript document.
         */
        public static final String NO_JOIN_CLAUSES = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_JOIN_INDICATOR_TOOLTIP_NOCLAUSES", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String JOIN_TYPE_MISMATCH = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_JOIN_INDICATOR_TOOLTIP_TYPEMISMATCH", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String NEW_JOIN_CLAUSE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_ADD_NEW_JOIN_CLAUSE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the Left Pane of the Data Tab
     */
    public static class DataTabLeftPaneSections {
        /**
         * This group mixes both sources: FILES and STOREDPROC read the ScriptSharp document while
         * the rest read the TypeScript one. Initializing the class can therefore load both
         * documents and read both config values, and a failure in either load blocks every
         * constant here.
         */
        public static final String DATABASE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_HEADER_LABEL_DATABASE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SCHEMA = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_HEADER_LABEL_SCHEMA", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String WAREHOUSE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_HEADER_LABEL_WAREHOUSE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String TABLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_TABLE_LABEL", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * FILES is a ScriptSharp lookup by plain key, unlike its TypeScript neighbours, so it
         * follows the configured language rather than the locale enum.
         */
        public static final String FILES = ScriptSharpStringExtractor.extractScriptSharpXMLString("CreateConnectionToAFile", getScriptSharpLocalizedValues());
        public static final String SHEETS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_KEYWORD_SHEETS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String STOREDPROC = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataTabStoredProceduresHeader", getScriptSharpLocalizedValues());
        /**
         * TABLES reads a union-related key, while TABLE above reads the single table label key;
         * they are separate strings.
         */
        public static final String TABLES = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECTION_UNION_TABLES", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the CustomViews in the toolbar
     */
    public static class CustomViewsStrings {
        /**
         * All custom view texts come from the ScriptSharp document, so this group never needs the
         * locale string or the TypeScript document.
         */
        public static final String ARE_YOU_SURE_DELETE = ScriptSharpStringExtractor.extractScriptSharpXMLString("AreYouSureDelete", getScriptSharpLocalizedValues());
        /**
         * BUTTON_NAME_TEMPLATE and DEFAULT_VIEW_TEMPLATE hold the raw resource text as extracted.
         * Nothing here fills in any placeholders, so callers must do any substitution before
         * comparing against the screen.
         */
        public static final String BUTTON_NAME_TEMPLATE = ScriptSharpStringExtractor.extractScriptSharpXMLString("ToolbarCustomViewsTemplate", getScriptSharpLocalizedValues());
        public static final String DEFAULT_VIEW_TEMPLATE = ScriptSharpStringExtractor.extractScriptSharpXMLString("ToolbarCustomViewsDefault", getScriptSharpLocalizedValues());
        public static final String ERROR_RENAMING_VIEW = ScriptSharpStringExtractor.extractScriptSharpXMLString("ToolbarCustomViewsErrorRenaming", getScriptSharpLocalizedValues());
        public static final String ORIGINAL_VIEW = ScriptSharpStringExtractor.extractScriptSharpXMLString("ToolbarCustomViewsOriginalView", getScriptSharpLocalizedValues());
        public static final String CURRENT_DEFAULT_TEXT = ScriptSharpStringExtractor.extractScriptSharpXMLString("ToolbarCustomViewsSetDefaultButtonTooltipWhenCurrent", getScriptSharpLocalizedValues());
    }

    /**
     * Property String for the default properties menu of a field
     */
    public static class FieldDefaultPropertiesMenu {
        /**
         * Default sort entries of a field's default properties submenu, reached through
         * DEFAULT_PROPERTIES in DataTabHeaderMenuOptions.
         */
        public static final String DEFAULT_SORT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_SET_DEFAULT_SORT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DEFAULT_CLEAR_SORT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CLEAR_DEFAULT_SORT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the Join Area Context Menu on the Data Tab
     */
    public static class JoinPillContextMenuOptions {
        /**
         * Context menu labels for a table pill in the join area, all read from the TypeScript
         * document.
         */
        public static final String FIELD_NAME_IN_FIRST_ROW = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_FIELD_NAMES_FIRST_ROW", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String GENERATE_FIELD_NAMES_AUTOMATICALLY = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_GENERATE_FIELD_NAMES", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String RESET_TABLE_NAME = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_RESET_NAME", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String TEXT_FILE_PROPERTIES = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_FILE_SETTINGS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CONVERT_TO_UNION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_CONVERT_TO_UNION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * EDIT_UNION_SAMEPILL and EDIT_UNION_DIFFPILL read the same key with the same arguments,
         * so they always hold identical text. Tests can tell the two cases apart only by what they
         * click, not by the label.
         */
        public static final String EDIT_UNION_SAMEPILL = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_UNION_SETTINGS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT_UNION_DIFFPILL = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_UNION_SETTINGS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT_CUSTOM_SQL_QUERY = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TITLE_CUSTOM_SQL_POPUP", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT_FOUND_TABLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_FRAME_FINDER_SETTINGS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String RESET_FOUND_TABLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_RESET_TABLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DUPLICATE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_DUPLICATE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * REMOVE reuses the field labels remove key, so its value matches that entry wherever else
         * it appears.
         */
        public static final String REMOVE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FIELDLABELS_REMOVE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SELECT_SCHEMA_LEVEL = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CONNECT_SELECT_SCHEMA_LEVEL", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));

    }

    /**
     * Property String for the View Data tabs
     */
    public static class ViewDataStrings {
        /**
         * Tab labels of the View Data window; FULL_DATA reads the key for the underlying data tab.
         */
        public static final String SUMMARY = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TAB_LABEL_SUMMARY", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String FULL_DATA = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TAB_LABEL_UNDERLYING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the Worksheet Context Menu
     */
    public static class WorksheetContextMenuStrings {
        /**
         * Entries of the worksheet context menu. Its CLEAR_SHEET and CLEAR_SORTS read keys
         * distinct from those in ClearSheetToolbarMenuStrings, so equal field names across the two
         * classes do not imply equal text.
         */
        public static final String CLEAR = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AUTHORING_WORKSHEET_MENU_CLEAR", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CLEAR_SHEET = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AUTHORING_WORKSHEET_MENU_CLEAR_SHEET", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CLEAR_SORTS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AUTHORING_WORKSHEET_MENU_CLEAR_SORTS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the Clear Sheet Toolbar Menu
     */
    public static class ClearSheetToolbarMenuStrings {
        /**
         * Only CLEAR_FORMATTING in this group passes the extra true argument; CLEAR_SHEET and
         * CLEAR_SORTS use the three-argument form.
         */
        public static final String CLEAR_FORMATTING = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TOOLBAR_CTX_CLEAR_FORMATTING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String CLEAR_SHEET = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_EDIT_CLEAR", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CLEAR_SORTS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_EDIT_CLEAR_SORTS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the Worksheet Caption Menu
     */
    public static class WorksheetCaptionMenuStrings {
        /**
         * Context menu entries for a worksheet caption; the title counterparts live in
         * WorksheetTitleMenuStrings.
         */
        public static final String HIDE_CAPTION= ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CAPTION_HIDE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String EDIT_CAPTION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CAPTION_EDIT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Context menu entries for a worksheet title. GeneralUse.EDIT_TITLE holds the matching edit
     * entry.
     */
    public static class WorksheetTitleMenuStrings {
        public static final String HIDE_TITLE= ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_TITLE_HIDE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String FORMAT_TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_TITLE_FORMAT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the SheetTab Context Menu
     */
    public static class SheetTabContextMenuStrings {
        /**
         * Entries of the sheet tab context menu. RENAME reads the caption edit key and DELETE
         * reads the field delete key, so both share text with those entries elsewhere.
         */
        public static final String NEW_WORKSHEET = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_EDIT_NEW_SHEET", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String NEW_DASHBOARD = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_EDIT_NEW_DASHBOARD", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String NEW_STORY = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_EDIT_NEW_STORYBOARD", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DUPLICATE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_EDIT_DUPLICATE_SHEET", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String RENAME = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_EDIT_CAPTION", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DELETE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_DELETE_FIELD", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * HIDE reads IDS_CTX_HIDE, whereas DataTabHeaderMenuOptions.HIDE reads the data selection
         * hide key, so the two HIDE constants are separate strings.
         */
        public static final String HIDE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_HIDE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String HIDE_ALL_SHEETS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_HIDE_ALLSHEETS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String UNHIDE_ALL_SHEETS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_UNHIDE_ALLSHEETS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String PUBLISH_SHEET = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_PUBLISH", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the Folders Context Menus
     */
    public static class FoldersContextMenuStrings {
        /**
         * All three folder entries pass true, unlike the same keys in DataTabHeaderMenuOptions.
         * Keep the flag when adding entries here so they resolve the way the existing ones do.
         */
        public static final String CREATE_FOLDER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_NEW_FIELD_FOLDER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String ADD_TO_FOLDER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_ADD_TO_FIELD_FOLDER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String REMOVE_FROM_FOLDER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_REMOVE_FROM_FIELD_FOLDER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
    }

    /**
     * Property String for the Format Menu
     */
    public static class FormatMenuStrings {
        /**
         * Every entry in the format menu passes true. Some calls have no space before the document
         * argument, which makes no difference to the lookup.
         */
        public static final String FORMAT_WORKBOOK = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AUTHORING_MENU_FORMAT_WORKBOOK", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String FORMAT_WORKSHEET = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_MENU_WORKSHEET",getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String CLEAR_WORKSHEET_FORMATTING = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AUTHORING_MENU_CLEAR_SHEET_FORMAT",getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String FORMAT_LEGENDS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_MENU_LEGENDS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        /**
         * FORMAT_FILTERS_AND_SETS reads the short quick filter key under the format menu, while
         * FormattingPaneEntryStrings reads a separate key for the same area.
         */
        public static final String FORMAT_FILTERS_AND_SETS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_MENU_QUICKFILTERS_SHORT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String FORMAT_PARAMETERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_MENU_PARAMETERS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String FORMAT_HIGHLIGHTERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_MENU_HIGHLIGHTERS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String FORMAT_CAPTION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_MENU_CAPTIONS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
    }

    /**
     * Headings of the formatting pane entries, all with the true flag. FORMAT_FILTERS_AND_SETS
     * here shares its key with QuickFilterZoneContextMenuStrings.FORMAT_FILTER, which omits the
     * flag.
     */
    public static class FormattingPaneEntryStrings {
        public static final String FORMAT_FILTERS_AND_SETS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_QUICKFILTERS_SHORT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String FORMAT_LEGENDS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_LEGENDS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String FORMAT_HIGHLIGHTERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_HIGHLIGHTERS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String FORMAT_CAPTION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CAPTION_FORMAT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
    }

    /**
     * Section and control labels inside the formatting pane, all read with the true flag. Several
     * come from keys outside the IDS_FORMAT_ family, such as the borders, reference line and
     * multiple-value entries.
     */
    public static class FormattingPaneStrings {
        public static final String BODY_AND_TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FORMAT_BODY_AND_TITLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FORMAT_TITLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String BACKGROUND = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FORMAT_BACKGROUND", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String BORDERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FMT_GOTO_BORDERS", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String CAPTION_TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FMT_CAPTION_PANE_TITLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String MULTIPLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_WG_AUTHMODE_MULTIPLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String LINE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FORMAT_LINE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String TREND_LINES_TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FORMAT_TREND_LINES", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String REFERENCE_LINES_TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_AO_CLASS_REFLINE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
        public static final String LABEL_FONT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FORMAT_LABEL_FONT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()), true);
    }

    /**
     * Property String for the AuthoringDownload Config Dialog Menu
     */
    public static class AuthoringDownloadMenuOptions {
        /**
         * Entries of the download menu, all TypeScript lookups with the three-argument form.
         */
        public static final String IMAGE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_COPY_DATA_IMAGE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DATA = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_COPY_DATA", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CROSSTAB = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_COPY_DATA_CROSSTAB", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String PDF = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_COPY_DATA_PDF", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String POWERPOINT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_COPY_DATA_POWERPOINT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the ParameterDialog data type dropdown
     */
    public static class ParameterDialogDatatypeDropdownMenuStrings {
        /**
         * Data type names of the parameter dialog dropdown. They read the summary parameter type
         * keys, not the IDS_DATATYPE_* keys used by DataGridToolbarDataType.
         */
        public static final String FLOAT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SUMMARY_PARAMETER_TYPE_FLOAT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String INTEGER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SUMMARY_PARAMETER_TYPE_INTEGER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String STRING = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SUMMARY_PARAMETER_TYPE_STRING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String BOOLEAN = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SUMMARY_PARAMETER_TYPE_BOOLEAN", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DATE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SUMMARY_PARAMETER_TYPE_DATE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DATETIME = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SUMMARY_PARAMETER_TYPE_DATETIME", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the ParameterDialog domain types
     */
    public static class ParameterDialogDomainTypeStrings {
        /**
         * ALL reads the general IDS_ALL key, while LIST and RANGE read parameter-specific domain
         * keys, so ALL also matches that text wherever else IDS_ALL appears.
         */
        public static final String ALL = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_ALL", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String LIST = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SUMMARY_PARAMETER_DOMAIN_TYPE_LIST", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String RANGE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SUMMARY_PARAMETER_DOMAIN_TYPE_RANGE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the Shelf sorting tooltip
     */
    public static class SortIndicatorTooltipStrings {
        /**
         * Sort indicator texts and related tooltips. The IDP_ entries may be templates, and they
         * are stored exactly as extracted.
         */
        public static final String ASCENDING = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SHELF_SORT_ASCENDING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String DESCENDING = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_SHELF_SORT_DESCENDING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHELF_SORT_DESCRIPTION_NOT_FILTERED = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDP_SHELF_SORT_DESCRIPTION_NOT_FILTERED", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHELF_SORT_DESCRIPTION_FILTERED = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDP_SHELF_SORT_DESCRIPTION_FILTERED", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String QUICKSORT_ASCENDING_TOOLTIP = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_QUICKSORT_ASCENDING_TOOLTIP", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String QUICKSORT_DESCENDING_TOOLTIP = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_QUICKSORT_DESCENDING_TOOLTIP", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String FIELD_SORT_ASCENDING_TOOLTIP = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDP_SUMMARY_SORT_ASCENDING", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String NATURAL_SORT_ASCENDING_TOOLTIP = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDP_SUMMARY_SORT_ASCENDING_NATURAL", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String ALPHABETIC_SORT_ASCENDING_TOOLTIP = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDP_SUMMARY_SORT_ASCENDING_ALPHA", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CLEAR_SORT_CONTEXT_MENU_ITEM = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_CLEAR_SORT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * NO_MATCHES comes from a quick filter search key, grouped here with the sorting texts.
         */
        public static final String NO_MATCHES = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_QF_SEARCH_NO_MATCHES", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for the ExportPdfDialog
     */
    public static class ExportPdfDialog {
        /**
         * Both PDF dialog texts come from the ScriptSharp document.
         */
        public static final String SHEETS_FROM_DASHBOARD = ScriptSharpStringExtractor.extractScriptSharpXMLString("PdfDialogSheetsFromDashboard", getScriptSharpLocalizedValues());
        public static final String SHEETS_FROM_WORKBOOK = ScriptSharpStringExtractor.extractScriptSharpXMLString("PdfDialogSheetsFromWorkbook", getScriptSharpLocalizedValues());
    }

    /**
     * Property String for the show/hide cards menu
     */
    public static class ShowHideCardsMenuStrings {
        /**
         * This group resolves the locale once into a private field instead of calling
         * LocaleEnum.fromString for every constant. The field must stay above the constants that
         * use it: static initializers run in textual order, and a constant placed above it would
         * see null.
         */
        private static final LocaleEnum LOCAL_LANGUAGE_ENUM = LocaleEnum.fromString(getLanguageLocaleString());
        /**
         * The cached LOCAL_LANGUAGE_ENUM is passed in place of a fresh conversion. It was built
         * from the same cached locale string, so the result is the same as in the other groups.
         */
        public static final String SHOW_TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_DASHBOARD_SHOWTITLE", getTypeScriptLocalizedValues(), LOCAL_LANGUAGE_ENUM);
        public static final String SHOW_CAPTION = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CMDID_DASHBOARD_SHOWCAPTION", getTypeScriptLocalizedValues(), LOCAL_LANGUAGE_ENUM);
        public static final String FILTERS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_LABEL_FILTERS", getTypeScriptLocalizedValues(), LOCAL_LANGUAGE_ENUM);
    }

    /**
     * Property String for date formatting options
     */
    public static class DateFormattingOptionsStrings {
        /**
         * A single date format entry, resolved only when this class is first touched.
         */
        public static final String STANDARD_LONG_DATE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_FMT_CODE_DATE_LONG", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * The largest ScriptSharp-only group. No lookup here needs the locale string, so a missing
     * locale config alone does not stop these constants from initializing.
     */
    public static class DataAlertsStrings {
        public static final String BELOW_OPERATOR = ScriptSharpStringExtractor.extractScriptSharpXMLString("OperatorBelow", getScriptSharpLocalizedValues());
        public static final String BELOW_OR_EQUAL_OPERATOR = ScriptSharpStringExtractor.extractScriptSharpXMLString("OperatorBelowOrEqual", getScriptSharpLocalizedValues());
        public static final String ABOVE_OPERATOR = ScriptSharpStringExtractor.extractScriptSharpXMLString("OperatorAbove", getScriptSharpLocalizedValues());
        public static final String ABOVE_OR_EQUAL_OPERATOR = ScriptSharpStringExtractor.extractScriptSharpXMLString("OperatorAboveOrEqual", getScriptSharpLocalizedValues());
        public static final String EQUAL_OPERATOR = ScriptSharpStringExtractor.extractScriptSharpXMLString("OperatorEqual", getScriptSharpLocalizedValues());
        public static final String BELOW_SUBJECT = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertBelowSubjectText", getScriptSharpLocalizedValues());
        public static final String BELOW_OR_EQUAL_SUBJECT = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertBelowOrEqualSubjectText", getScriptSharpLocalizedValues());
        public static final String ABOVE_SUBJECT = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertAboveSubjectText", getScriptSharpLocalizedValues());
        public static final String ABOVE_OR_EQUAL_SUBJECT = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertAboveOrEqualSubjectText", getScriptSharpLocalizedValues());
        public static final String EQUAL_SUBJECT = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertEqualSubjectText", getScriptSharpLocalizedValues());
        /**
         * DATA_ALERT_SUBJECT_TEMPLATE and the threshold texts are raw resource values. Any
         * formatting of them is left to the caller, and this class does none.
         */
        public static final String DATA_ALERT_SUBJECT_TEMPLATE = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertSubjectTemplate", getScriptSharpLocalizedValues());
        public static final String DATA_ALERT_CONDITION_MET = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertThresholdConditionMet", getScriptSharpLocalizedValues());
        public static final String DATA_ALERT_CONDITION_UNMET = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertThresholdConditionUnmet", getScriptSharpLocalizedValues());
        public static final String DATA_ALERT_THRESHOLD_ERROR_DOUBLE = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertThresholdErrorDouble", getScriptSharpLocalizedValues());
        public static final String NOTIFICATION_INTERVAL_HOURLY = ScriptSharpStringExtractor.extractScriptSharpXMLString("NotificationIntervalHourly", getScriptSharpLocalizedValues());
        public static final String NOTIFICATION_INTERVAL_WEEKLY = ScriptSharpStringExtractor.extractScriptSharpXMLString("NotificationIntervalWeekly", getScriptSharpLocalizedValues());
        public static final String INVALID_DDA_USER_UNLICENSED = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertRecipientPillUnlicensed", getScriptSharpLocalizedValues());
        public static final String DATA_ALERT_ERROR_DIALOG_VIEW_CHANGED_WITH_SUBJECT = ScriptSharpStringExtractor.extractScriptSharpXMLString("DataAlertErrorDialogViewChangedWithSubject", getScriptSharpLocalizedValues());

    }

    /**
     * Property String for users menu on top of the authoring page
     */
    public static class AuthoringMastheadStrings {
        /**
         * Labels of the user menu on the authoring page, both from the ScriptSharp document.
         */
        public static final String SIGN_OUT = ScriptSharpStringExtractor.extractScriptSharpXMLString("AuthMastheadLogout", getScriptSharpLocalizedValues());
        public static final String USER_PREFERENCES = ScriptSharpStringExtractor.extractScriptSharpXMLString("AuthMastheadUserPrefs", getScriptSharpLocalizedValues());
    }

    /**
     * Property String for the external icon tooltips of filter pills
     */
    public static class FilterPillExternalIconTooltipStrings {
        /**
         * Tooltip texts for the icons on filter pills. Each reads its own key, so the global,
         * shared, mapped and sliced variants are distinct strings.
         */
        public static final String GLOBAL_FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TOOLTIP_GLOBAL_FILTER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SHARED_FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TOOLTIP_SHARED_FILTER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String MAPPED_GLOBAL_FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TOOLTIP_MAPPED_GLOBAL_FILTER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String MAPPED_SHARED_FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TOOLTIP_MAPPED_SHARED_FILTER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String SLICED_FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_TOOLTIP_SLICED_FILTER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for legend zone context menu
     */
    public static class LegendZoneContextMenuOptions {
        /**
         * A single-entry group; reading EDIT_COLORS initializes only this class.
         */
        public static final String EDIT_COLORS = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_LEGEND_COLOR_EDIT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for text zone context menu
     */
    public static class TextZoneContextMenuStrings {
        /**
         * A single-entry group for the text zone's edit entry.
         */
        public static final String EDIT_TEXT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_TEXT_EDIT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for quick filter zone context menu
     */
    public static class QuickFilterZoneContextMenuStrings {
        /**
         * SHOW_TITLE reads the general title label key, not a context menu key, so it shares its
         * text with that label elsewhere.
         */
        public static final String SHOW_TITLE = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_LABEL_TITLE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String REMOVE_FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_REMOVE_FILTER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        /**
         * Same key as FormattingPaneEntryStrings.FORMAT_FILTERS_AND_SETS but without the true
         * flag, so the two are not guaranteed to match.
         */
        public static final String FORMAT_FILTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_FORMAT_QUICKFILTERS_SHORT", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for image zone chrome context menu
     */
    public static class ImageZoneChromeContextMenu {
        /**
         * Image zone menu entries. FIT reads the image scale key, so the field name and the key
         * wording differ.
         */
        public static final String EDIT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_IMAGE_CONFIG", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String FIT = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_IMAGE_SCALE", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
        public static final String CENTER = ScriptSharpStringExtractor.extractTypeScriptXMLString("IDS_CTX_IMAGE_CENTER", getTypeScriptLocalizedValues(), LocaleEnum.fromString(getLanguageLocaleString()));
    }

    /**
     * Property String for dashboard extension dialogs
     */
    public static class DashboardExtensionStrings {
        /**
         * Messages and role names used by dashboard extension dialogs, all from the ScriptSharp
         * document. SERVER_ADMIN and SITE_ADMIN are plain labels that may appear inside those
         * messages.
         */
        public static final String USER_DENIED_VIEWING = ScriptSharpStringExtractor.extractScriptSharpXMLString("ExtensionDeniedByUser", getScriptSharpLocalizedValues());
        public static final String SAFE_LIST_VIOLATION = ScriptSharpStringExtractor.extractScriptSharpXMLString("ExtensionViolatesSafelistPermission", getScriptSharpLocalizedValues());
        public static final String NOT_IN_SAFE_LIST = ScriptSharpStringExtractor.extractScriptSharpXMLString("ExtensionNotFoundOnSafelist", getScriptSharpLocalizedValues());
        public static final String DISABLED_ON_SITE = ScriptSharpStringExtractor.extractScriptSharpXMLString("ExtensionsDisabledOnSite", getScriptSharpLocalizedValues());
        public static final String BLOCKED_BY_SERVER = ScriptSharpStringExtractor.extractScriptSharpXMLString("ExtensionBlockedByServer", getScriptSharpLocalizedValues());
        public static final String DISABLED_ON_SERVER = ScriptSharpStringExtractor.extractScriptSharpXMLString("ExtensionsDisabledOnServer", getScriptSharpLocalizedValues());
        public static final String SERVER_ADMIN = ScriptSharpStringExtractor.extractScriptSharpXMLString("ServerAdmin", getScriptSharpLocalizedValues());
        public static final String SITE_ADMIN = ScriptSharpStringExtractor.extractScriptSharpXMLString("SiteAdmin", getScriptSharpLocalizedValues());
    }


    /*******************************************************************************************************/
    /*   Private Methods                                                                                       */
    /*******************************************************************************************************/

    private static String s_language = null;
    /**
     * Returns the configured language and caches it in s_language for every later call. It is used
     * only to pick the ScriptSharp document, so the language never reaches the TypeScript lookups.
     */
    private static String getLanguage() {

        // The null check is the only cache test. If the config itself returns null, the field
        // stays null and the next call asks the config again instead of caching the absence.
        if(null == s_language) {
            s_language = WebClientUILibConfig.getInstance().getLanguage();
        }

        // Once cached, a later change to the configured language is not seen in this process,
        // because the value is never refreshed.
        return s_language;
    }

    /**
     * Cache for the locale string. Every TypeScript lookup converts it with LocaleEnum.fromString,
     * and so does the document loader below.
     */
    private static String s_languageLocale = null;
    /**
     * Returns the configured locale string, reading it from WebClientUILibConfig only on the first
     * call that finds the cache empty. Nested classes call this once per constant, so after the
     * first read each call is a field load.
     */
    private static String getLanguageLocaleString() {

        if(null == s_languageLocale) {
            // The locale comes from a separate config value from getLanguage, so the ScriptSharp
            // and TypeScript documents can be picked by two different settings.
            s_languageLocale = WebClientUILibConfig.getInstance().getLocale();
        }

        return s_languageLocale;
    }

    /**
     * Package-private, so other classes in this package can read it or set it. A non-null value
     * placed here before the first ScriptSharp lookup is used as is, and the loader is never
     * called.
     */
    static Document s_scriptSharpResourceXML;
    /**
     * Loads the ScriptSharp resource document for the configured language on first use and returns
     * the cached Document on every later call. Every nested class shares that one Document object.
     */
    private static Document getScriptSharpLocalizedValues() {
        if(null == s_scriptSharpResourceXML) {
            // Calling getLanguage here means the first ScriptSharp constant also triggers the
            // language read. If the load returns null, the next lookup attempts the load again.
            s_scriptSharpResourceXML = ScriptSharpStringExtractor.getScriptSharpResourceXML(getLanguage());
        }
        return s_scriptSharpResourceXML;
    }

    /**
     * Package-private cache for the TypeScript document, open to the same presetting as the
     * ScriptSharp one: a non-null value set before first use replaces loading.
     */
    static Document s_typeScriptResourceXML;
    /**
     * Loads the TypeScript resource document for the configured locale on first use and returns
     * the cached Document afterward. Most constants in this file pass this Document together with
     * a LocaleEnum to extractTypeScriptXMLString.
     */
    private static Document getTypeScriptLocalizedValues() {
        if(null == s_typeScriptResourceXML) {
            // The document is chosen by the LocaleEnum built from the locale string, the same
            // conversion each lookup repeats. The locale used to load the document and the one
            // passed per lookup therefore come from one cached value.
            s_typeScriptResourceXML = ScriptSharpStringExtractor.getTypeScriptResourceXML(LocaleEnum.fromString(getLanguageLocaleString()));
        }
        // Later lookups reuse this one Document, so the resource set is fixed for the rest of the
        // process once any TypeScript constant has been read.
        return s_typeScriptResourceXML;
    }
}
