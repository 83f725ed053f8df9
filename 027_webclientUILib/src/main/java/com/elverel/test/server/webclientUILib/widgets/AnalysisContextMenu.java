package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.localization.StringConstants;

import java.util.List;

public class AnalysisContextMenu extends ContextMenu {

    /**
     * Each constant carries its localized menu label, and toString returns that label, which is
     * what clickMenuItem matches.
     */
    public enum TotalsSubMenu {
        SHOW_ROW_GRAND_TOTALS(StringConstants.AnalysisContextMenuStrings.SHOW_ROW_GRAND_TOTALS_MENU),
        SHOW_COLUMN_GRAND_TOTALS(StringConstants.AnalysisContextMenuStrings.SHOW_COLUMN_GRAND_TOTALS_MENU),
        ROW_TOTALS_TO_LEFT(StringConstants.AnalysisContextMenuStrings.ROW_TOTALS_TO_LEFT_MENU),
        COLUMN_TOTALS_TO_TOP(StringConstants.AnalysisContextMenuStrings.COLUMN_TOTALS_TO_TOP_MENU),
        ADD_ALL_SUBTOTALS(StringConstants.AnalysisContextMenuStrings.ADD_ALL_SUBTOTALS_MENU),
        REMOVE_ALL_SUBTOTALS(StringConstants.AnalysisContextMenuStrings.REMOVE_ALL_SUBTOTALS_MENU);

        private String m_name;

        TotalsSubMenu(final String name) {
            m_name = name;
        }

        @Override
        public String toString () {
            return m_name;
        }
    }

    /**
     * Labels for the Stack Marks submenu; toString gives the displayed text used for matching.
     */
    public enum StackMarksSubMenu {
        AUTOMATIC(StringConstants.AnalysisContextMenuStrings.STACK_MARKS_AUTOMATIC_MENU),
        ON(StringConstants.AnalysisContextMenuStrings.STACK_MARKS_ON_MENU),
        OFF(StringConstants.AnalysisContextMenuStrings.STACK_MARKS_OFF_MENU);

        private String m_name;

        StackMarksSubMenu(final String name) {
            m_name = name;
        }

        @Override
        public String toString () {
            return m_name;
        }
    }

    /**
     * Clicks Show Mark Labels.
     * @return the Analysis context menu to chain additional commands.
     */
    public AnalysisContextMenu clickShowMarkLabels () {
        clickMenuItem(StringConstants.AnalysisContextMenuStrings.SHOW_MARK_LABELS_MENU);
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    /**
     * Is Show Mark Labels checked
     * @return true if Show Mark Labels is checked
     */
    public boolean isShowMarkLabelsChecked () {
        return isMenuItemChecked(StringConstants.AnalysisContextMenuStrings.SHOW_MARK_LABELS_MENU);
    }

    /**
     * Clicks Aggregate Measure.
     * @return the Analysis context menu to chain additional commands.
     */
    public AnalysisContextMenu clickAggregateMeasure () {
        clickMenuItem(StringConstants.AnalysisContextMenuStrings.AGGREGATE_MEASURES_MENU);
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    /**
     * Is Aggregate Measure checked
     * @return true if the Aggregate Measure is checked
     */
    public boolean isAggregateMeasureChecked () {
        return isMenuItemChecked(StringConstants.AnalysisContextMenuStrings.AGGREGATE_MEASURES_MENU);
    }

    /**
     * Clicks the provided Stack Marks SubMenu Item
     * @return the Analysis context menu to chain additional commands.
     */
    public AnalysisContextMenu clickStackMarks (final StackMarksSubMenu item) {
        // The parent item is clicked before its submenu is opened; clickTotals opens its submenu
        // without clicking first.
        clickMenuItem(StringConstants.AnalysisContextMenuStrings.STACK_MARKS_MENU);
        openSubMenu(StringConstants.AnalysisContextMenuStrings.STACK_MARKS_MENU).clickMenuItem(item.toString());
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    /**
     * Clicks the specific totals submenu item.
     * @param subMenu    the sub menu which is contained in Totals submenu
     * @return the Analysis context menu to chain additional commands.
     */
    public AnalysisContextMenu clickTotals (final TotalsSubMenu subMenu) {
        openSubMenu(StringConstants.AnalysisContextMenuStrings.TOTALS_MENU).clickMenuItem(subMenu.toString());
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    /**
     * Clicks a parameter from the parameter submenu item.
     * @param parameterName  the parameter name you wish to select.
     * @return the Analysis context menu to chain additional commands.
     */
    public AnalysisContextMenu clickParameter (final String parameterName) {
        // The submenu's item names are read first so the parameter is clicked only if it exists.
        final List<String> parameterList = openSubMenu(StringConstants.AnalysisContextMenuStrings.PARAMETERS_MENU).getMenuItemNameList();
        // If no item matches, nothing is clicked and no error is raised; the method still waits
        // and returns.
        for(String param : parameterList){
            // The submenu is opened again before clicking, since reading the names does not click
            // anything.
            if(param.equals(parameterName))
                openSubMenu(StringConstants.AnalysisContextMenuStrings.PARAMETERS_MENU).clickMenuItem(parameterName);
        }
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    /**
     * Checks if a specified parameter is already checked
     * @param parameterName the parameter name you wish to verify.
     * @return true if the parameter is already checked
     */
    public boolean isParameterChecked (final String parameterName) {
        // Opens the parameters submenu as a side effect of the check.
        return openSubMenu(StringConstants.AnalysisContextMenuStrings.PARAMETERS_MENU).isMenuItemChecked(parameterName);
    }

    /**
     * Clicks Create Calculated Field
     * @return Calculated Field Dialog
     */
    public CalculationDialog clickCreateCalculatedField () {
        clickMenuItem(StringConstants.AnalysisContextMenuStrings.CREATE_CALCULATED_FIELD_MENU);
        ServerCommandWrapper.waitForAllContentReady();
        // The dialog object is created after the command completes and blocks until the dialog is
        // shown.
        CalculationDialog calcDialog = new CalculationDialog();
        return calcDialog.waitForDialogToAppear();
    }

    /**
     * Clicks Edit Calculated Field
     * @param calculatedFieldName The Name of the calculated field
     * @return Calculated Field Dialog
     */
    public CalculationDialog clickEditCalculatedField (final String calculatedFieldName) {
        // The field is chosen by its exact label in the Edit Calculated Field submenu.
        openSubMenu(StringConstants.AnalysisContextMenuStrings.EDIT_CALCULATED_FIELD_MENU).clickMenuItem(calculatedFieldName);
        ServerCommandWrapper.waitForAllContentReady();
        CalculationDialog calcDialog = new CalculationDialog();
        return calcDialog.waitForDialogToAppear();
    }
}
