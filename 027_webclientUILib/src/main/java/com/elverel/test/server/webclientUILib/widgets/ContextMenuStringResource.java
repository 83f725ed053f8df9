/*
 * Groups fixed menu labels into nested enums, one per menu or dialog area, so callers can name a
 * menu entry by constant and get its display text. Each constant keeps its text in a final field
 * set by a private constructor. Most enums return that text from toString, while Fit and ApplyTo
 * return it from getName and also carry an index. Labels come from three sources: string literals,
 * StringConstants fields, and ResourceExtractor lookups that run when the enum class is first
 * initialized. ApplyTo adds a reverse lookup from label to constant, and DefaultAggregation and
 * Percentile return their labels as ordered lists.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.shared.resourceextractor.ResourceExtractor;
import com.elverel.test.shared.resourceextractor.ResourceType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Context menu values enums
 *
 */
public class ContextMenuStringResource {

  /**
   * Labels shared by zone menus. Most are literals, but EDIT_TEXT and EDIT_TITLE read
   * StringConstants, and EDIT_TITLE uses the same constant as TitleMenu.EDIT_TITLE, so both enums
   * always show identical text for it.
   */
  public enum ZonesCommon {
    SELECT_CONTAINER("Select Container"),
    FLOATING("Floating"),
    FLOATING_ORDER("Floating Order"),
    DESELECT("Deselect"),
    FIX_HEIGHT("Fix Height"),
    FIXED_WIDTH("Fix Width"),
    DISTRIBUTE_EVENLY("Distribute Contents Evenly"),
    SHOW_TITLE("Title"),
    EDIT_TEXT(StringConstants.TextZoneContextMenuStrings.EDIT_TEXT),
    EDIT_TITLE(StringConstants.GeneralUse.EDIT_TITLE);

    private final String m_value;

    private ZonesCommon(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}
  }

  /**
   * Every label here comes from one chained ResourceExtractor call per constant: set the search
   * context, then extract the id. All of these lookups run while the enum class initializes. If
   * any one throws, initialization fails and no VizZone constant can be used, not just the one
   * whose id failed.
   */
  public enum VizZone {
    APPLYTO( ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_SHARE")),
    SELECTED_SHEETS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_MAKE_SHARED")),
    GO_TO_SHEET(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_WORKBOOK_VIEWSHEET")),
    USE_AS_FILTER(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_MASTER_DETAIL_FILTERING")),
    REMOVE_FROM_DASHBOARD(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_WORKBOOK_REMOVEFROMDASHBOARD")),
    FIT(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_ZOOM")),
    FILTERS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QUICKFILTERS")),
    LEGENDS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_LEGEND")),
    HIGHLIGHTERS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_HIGHLIGHTERS")),
    PARAMETERS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QUICKCONTROL")),
    VIEW_TOOLBAR(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_FLOATING_TOOLBAR")),;

    private final String m_name;

    private VizZone(String name) {m_name = name;}

    @Override
    public String toString() {return m_name;}
  }

  /**
   * Labels come from StringConstants. SHOW_TITLE here is a separate constant from the SHOW_TITLE
   * entries in ZonesCommon and QuickFilterMode, even where the text matches.
   */
  public enum QuickFilterZone {
    SHOW_TITLE(StringConstants.QuickFilterZoneContextMenuStrings.SHOW_TITLE),
    REMOVE_FILTER(StringConstants.QuickFilterZoneContextMenuStrings.REMOVE_FILTER);
    private final String m_name;

    private QuickFilterZone(String name) {m_name = name;}

    @Override
    public String toString() {return m_name;}
  }

  /**
   * CLEAR_SORT reads the StringConstants field CLEAR_SORTS. The constant names and field names do
   * not always match, so check the field when renaming.
   */
  public enum ToolbarClearSheet {
    CLEAR_FORMATTING(StringConstants.ClearSheetToolbarMenuStrings.CLEAR_FORMATTING),
    CLEAR_SHEET(StringConstants.ClearSheetToolbarMenuStrings.CLEAR_SHEET),
    CLEAR_SORT(StringConstants.ClearSheetToolbarMenuStrings.CLEAR_SORTS);

    private final String m_value;

    private ToolbarClearSheet(String value) {m_value = value;}


    @Override
    public String toString() {return m_value;}
  }

  /**
   * DUPLICATE_SHEET and DELETE_SHEET map to StringConstants fields named DUPLICATE and DELETE, so
   * match these entries by the field they read, not by the constant name.
   */
  public enum SheetTab {

    NEW_WORKSHEET(StringConstants.SheetTabContextMenuStrings.NEW_WORKSHEET),
    NEW_DASHBOARD(StringConstants.SheetTabContextMenuStrings.NEW_DASHBOARD),
    NEW_STORY(StringConstants.SheetTabContextMenuStrings.NEW_STORY),
    DUPLICATE_SHEET(StringConstants.SheetTabContextMenuStrings.DUPLICATE),
    RENAME(StringConstants.SheetTabContextMenuStrings.RENAME),
    DELETE_SHEET(StringConstants.SheetTabContextMenuStrings.DELETE),
    HIDE(StringConstants.SheetTabContextMenuStrings.HIDE),
    HIDE_ALL_SHEETS(StringConstants.SheetTabContextMenuStrings.HIDE_ALL_SHEETS),
    UNHIDE_ALL_SHEETS(StringConstants.SheetTabContextMenuStrings.UNHIDE_ALL_SHEETS),
    PUBLISH_SHEET(StringConstants.SheetTabContextMenuStrings.PUBLISH_SHEET),;

    private final String m_value;

    private SheetTab(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}
  }

  /**
   * Only CUSTOMIZE is resolved through ResourceExtractor; the other modes are plain literals. A
   * failing resource lookup therefore breaks initialization of the whole enum, even though just
   * one entry depends on it.
   */
  public enum QuickFilterMode {
    CUSTOMIZE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_CUSTOMIZE_SUBMENU")),
    SINGLE_VALUE_LIST("Single Value (list)"),
    SINGLE_VALUE_DROPDOWN("Single Value (dropdown)"),
    SINGLE_VALUE_SLIDER("Single Value (slider)"),
    MULTIPLE_VALUES_LIST("Multiple Values (list)"),
    MULTIPLE_VALUES_DROPDOWN("Multiple Values (dropdown)"),
    MULTIPLE_VALUES_CUSTOM_LIST("Multiple Values (custom list)"),
    SHOW_TITLE("Title"),
    INCLUDE_VALUES("Include Values"),
    EXCLUDE_VALUES("Exclude Values"),
    WILDCARD_MATCH("Wildcard Match"),
    RELATIVE_DATE("Relative Date"),
    BROWSE_PERIODS("Browse Periods");

    private final String m_modename;

    private QuickFilterMode(String mode) {m_modename = mode;}

    @Override
    public String toString() {return m_modename;}
  }

  /**
   * Two groups of options are resolved by resource id while the class initializes. SHOW_READOUTS
   * belongs to the quantitative group and SHOW_READOUT to the categorical group. They are distinct
   * constants with different ids, so pick the one that matches the field kind.
   */
  public enum QuickFilterModeCustomizeOptions {

    // Customize option for quant fields
    SHOW_READOUTS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_QUANT_READOUT")),
    SHOW_QUANTITATIVE_SLIDER(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_QUANT_SLIDER")),
    SHOW_NULL_CONTROLS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_QUANT_NULL_CTRLS")),
    SHOW_MORE_FEWER_BUTTON(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_QUANT_DOMAIN")),
    SHOW_ALL_VALUES_BUTTON(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_QUANT_FILTERSTATE")),

    // Customize option for categorical fields
    SHOW_READOUT(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_READOUT")),
    SHOW_CATEGORICAL_SLIDER(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_SLIDER")),
    SHOW_BUTTONS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_STEP_BTNS")),
    SHOW_ALL_VALUE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_ALL_BTN")),
    SHOW_SEARCH_BUTTON(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_SEARCH")),
    SHOW_INCLUDE_EXCLUDE(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_EXCLUDE")),
    SHOW_CONTROL_TYPES(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_MODE")),
    SHOW_HIERARCHY_LEVELS(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_LEVELS")),
    SHOW_APPLY_BUTTON(ResourceExtractor.setSearchContext(ResourceType.TS, "TABSTRINGS").extractId("IDS_CTX_QF_SHOW_CAT_APPLY")),;

    private final String m_value;

    private QuickFilterModeCustomizeOptions(String value) {m_value = value;}


    @Override
    public String toString() {return m_value;}
  }

  /**
   * Fit does not override toString, so toString returns the constant name, for example FIT_WIDTH;
   * use getName to get the label. Each stored index equals the ordinal, from STANDARD 0 to
   * CELL_SIZE 4. Because the index is stored explicitly, reordering the constants would not change
   * what getIndex returns.
   */
  public enum Fit {
    STANDARD("Standard", 0),
    FIT_WIDTH("Fit Width", 1),
    FIT_HEIGHT("Fit Height", 2),
    ENTIRE_VIEW("Entire View", 3),
    CELL_SIZE("Cell Size", 4),
    ;

    private final String m_name;
    private final int m_index;

    private Fit(String name, int index) {
      m_name = name;
      m_index = index;
    }

    public String getName() {
      return m_name;
    }

    public int getIndex() {
      return m_index;
    }
  }

  /**
   * Labels come from StringConstants. Constant names drop the SHOW_ prefix that the fields use.
   */
  public enum ShowHideCards {
    TITLE(StringConstants.ShowHideCardsMenuStrings.SHOW_TITLE),
    CAPTION(StringConstants.ShowHideCardsMenuStrings.SHOW_CAPTION),
    FILTERS(StringConstants.ShowHideCardsMenuStrings.FILTERS);

    private final String m_value;

    private ShowHideCards(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}
  }

  public enum TitleMenu {

    HIDE_TITLE(StringConstants.WorksheetTitleMenuStrings.HIDE_TITLE),
    EDIT_TITLE(StringConstants.GeneralUse.EDIT_TITLE);

    private final String m_value;

    private TitleMenu(String name) {m_value = name;}

    @Override
    public String toString() {return m_value;}
  }

  /**
   * Single-entry enum; its label is read from StringConstants.
   */
  public enum EditLegend {

    EDIT_COLOR(StringConstants.LegendZoneContextMenuOptions.EDIT_COLORS);

    private final String m_value;

    private EditLegend(String name) {
      m_value = name;
    }

    @Override
    public String toString() {return m_value;}

  }

  public enum CaptionMenu {

    HIDE_CAPTION(StringConstants.WorksheetCaptionMenuStrings.HIDE_CAPTION),
    EDIT_CAPTION(StringConstants.WorksheetCaptionMenuStrings.EDIT_CAPTION);

    private final String m_value;

    private CaptionMenu(String name) {m_value = name;}

    @Override
    public String toString() {return m_value;}
  }

  /**
   * Literal labels used for stacking order.
   */
  public enum FloatingOrder {
    BRING_TO_FRONT("Bring to Front"),
    BRING_FORWARD("Bring Forward"),
    SEND_TO_BACK("Send to Back"),
    SEND_BACKWARD("Send Backward"),;

    private final String m_value;

    private FloatingOrder(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}
  }

  /**
   * Each export target's label is read from StringConstants.
   */
  public enum ExportTo {

    IMAGE(StringConstants.AuthoringDownloadMenuOptions.IMAGE),
    DATA(StringConstants.AuthoringDownloadMenuOptions.DATA),
    CROSSTAB(StringConstants.AuthoringDownloadMenuOptions.CROSSTAB),
    PDF(StringConstants.AuthoringDownloadMenuOptions.PDF),
    POWERPOINT(StringConstants.AuthoringDownloadMenuOptions.POWERPOINT);

    private final String m_value;

    private ExportTo(String value) {
      m_value = value;
    }

    @Override
    public String toString() {
      return m_value;
    }
  }

  /**
   * Indexes are shared in pairs: both workbook toggles return 0 and both sheet toggles return 1.
   * getIndex therefore names a position, not one constant. ALL_FIELDS returns 2 and
   * DATES_AND_TIMES returns 3.
   */
  public enum Highlight {

    DISABLE_WORKBOOK_HIGHLIGHTING(0, "Disable Workbook Highlighting"),
    ENABLE_WORKBOOK_HIGHLIGHTING(0, "Enable Workbook Highlighting"),
    DISABLE_SHEET_HIGHLIGHTING(1, "Disable Sheet Highlighting"),
    ENABLE_SHEET_HIGHLIGHTING(1, "Enable Sheet Highlighting"),
    ALL_FIELDS(2, "All Fields"),
    DATES_AND_TIMES(3, "Dates and Times");

    private final int m_index;
    private final String m_name;

    private Highlight(int value, String name) {
      this.m_index = value;
      this.m_name = name;
    }

    public int getIndex() {
      return this.m_index;
    }

    @Override
    public String toString() {
      return this.m_name;
    }

  }

  /**
   * Literal labels; toString returns them unchanged.
   */
  public enum Totals {
    ROW_TOTALS("Show Row Grand Totals"),
    COLUMN_TOTALS("Show Column Grand Totals"),
    ROW_TOTALS_TO_LEFT("Row Totals to Left"),
    COLUMN_TOTALS_TO_TOP("Column Totals to Top"),
    ADD_ALL_SUBTOTALS("Add All Subtotals"),
    REMOVE_ALL_SUBTOTALS("Remove All Subtotals");

    private final String m_value;

    private Totals(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}
  }

  /**
   * Labels shared by sheet entries in the left panel.
   */
  public enum LeftPanelSheetCommon {
    GOTO_WORKSHEET("Go to Sheet"),
    DUPLICATE_SHEET("Duplicate Sheet"),
    RENAME("Rename"),
    HIDE("Hide"),
    PUBLISH_SHEET("Publish Sheet");

    private final String m_value;

    private LeftPanelSheetCommon(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}
  }

  /**
   * Labels used only for dashboard sheets in the left panel.
   */
  public enum DashboardLeftPanelSheet {
    ADD_TO_DASHBOARD("Add to Dashboard"),
    REMOVE_FROM_DASHBOARD("Remove from Dashboard");

    private final String m_value;

    private DashboardLeftPanelSheet(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}

  }

  /**
   * Single literal label used for story sheets.
   */
  public enum StoryLeftPanelSheet {
    REPLACE_STORYPOINT("Replace story point");

    private final String m_value;

    private StoryLeftPanelSheet(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}

  }

  /**
   * Literal labels for the toolbar visibility options.
   */
  public enum ViewToolbar {
    AUTOMATIC("Automatic"),
    SHOW_ON_HOVER("Show on Hover"),
    HIDE("Hide");

    private final String m_value;

    private ViewToolbar(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}
  }

  /**
   * Each label comes with an index equal to the constant's ordinal, from ALL_RELATED_DS 0 to
   * CURRENT_WORKSHEET 2. The label can also be mapped back to its constant through lookupByName.
   */
  public enum ApplyTo {

    ALL_RELATED_DS("All Using Related Data Sources", 0),
    CURRENT_DS("All Using This Data Source", 1),
    CURRENT_WORKSHEET("Only This Worksheet", 2);

    private final String m_name;
    private final int m_index;

    private ApplyTo(String name, int index) {
      m_name = name;
      m_index = index;
    }

    public String getName() {
      return m_name;
    }

    public int getIndex() {
      return m_index;
    }

    /**
     * Matches the exact label, including case, against LOOKUP_MAP. For example, "Only This
     * Worksheet" returns CURRENT_WORKSHEET, while "only this worksheet" or any other unknown text
     * returns null instead of throwing.
     */
    public static ApplyTo lookupByName(String name) {
      return LOOKUP_MAP.get(name);
    }

    /**
     * Built with Guava Maps.uniqueIndex, keyed on each constant's m_name. uniqueIndex throws
     * IllegalArgumentException on duplicate keys, so two constants with the same label would fail
     * class initialization. As a static field of the enum, it is initialized after the constants,
     * so values() is already filled when this runs.
     */
    private static final Map<String, ApplyTo> LOOKUP_MAP = Maps.uniqueIndex(
        Arrays.asList(ApplyTo.values()), new Function<ApplyTo, String>() {
          @Override
          public String apply(ApplyTo input) {
            return input.m_name;
          }
        });
  }

  public enum DefaultAggregation {
    SUM("Sum"),
    AVERAGE("Average"),
    MEDIAN("Median"),
    COUNT("Count"),
    COUNT_DISTINCT("Count (Distinct)"),
    MINIMUM("Minimum"),
    MAXIMUM("Maximum"),
    PERCENTILE("Percentile"),
    STD_DEV("Std. Dev"),
    STD_DEV_POP("Std. Dev (Pop.)"),
    VARIANCE("Variance"),
    VARIANCE_POP("Variance (Pop.)");

    private final String m_value;

    private DefaultAggregation(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}

    /**
     * Lists all twelve labels by hand in declaration order instead of deriving them from values(),
     * so a new constant also has to be added here to appear. Arrays.asList returns a fixed-size
     * list: set works, but add and remove throw UnsupportedOperationException. A new list is built
     * on every call.
     */
    public static List<String> allDefaultAggregations() {
      return Arrays.asList(
          SUM.toString(),
          AVERAGE.toString(),
          MEDIAN.toString(),
          COUNT.toString(),
          COUNT_DISTINCT.toString(),
          MINIMUM.toString(),
          MAXIMUM.toString(),
          PERCENTILE.toString(),
          STD_DEV.toString(),
          STD_DEV_POP.toString(),
          VARIANCE.toString(),
          VARIANCE_POP.toString());
    }
  }

  /**
   * Percentages are stored as strings; for example, FIFTY.toString() returns "50".
   */
  public enum Percentile {
    FIVE("5"),
    TEN("10"),
    TWENTY_FIVE("25"),
    FIFTY("50"),
    SEVENTY_FIVE("75"),
    NINETY("90"),
    NINETY_FIVE("95");

    private final String m_value;

    private Percentile(String value) {m_value = value;}

    @Override
    public String toString() {return m_value;}

    /**
     * Uses the same hand-written order and fixed-size list as allDefaultAggregations, giving seven
     * labels from "5" to "95".
     */
    public static List<String> allPercentileOptions() {
      return Arrays.asList(FIVE.toString(),
          TEN.toString(),
          TWENTY_FIVE.toString(),
          FIFTY.toString(),
          SEVENTY_FIVE.toString(),
          NINETY.toString(),
          NINETY_FIVE.toString());
    }
  }
}
