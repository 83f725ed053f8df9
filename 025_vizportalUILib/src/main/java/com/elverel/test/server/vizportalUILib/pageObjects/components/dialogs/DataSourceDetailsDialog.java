/*
 * Describes the data source details dialog by adding an edit button, a single-select dropdown and
 * a radio group to the content details dialog it extends. Each of these widgets is located by its
 * test id.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.sharedwidgets.RadioGroupWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

public class DataSourceDetailsDialog extends ContentDetailsDialog<DataSourceDetailsDialog> {
    // Buttons
    @TabFindBy(dataTbTestId = "edit-ask-data-Button")
    private ButtonWidget m_editAskDataButton;

    // Dropdown
    @TabFindBy(dataTbTestId = "nlp-enablement-component")
    private SingleSelectDropdownWidget m_enablementDropdown;

    // Radio buttons
    @TabFindBy(dataTbTestId = "RadioButtonWithLabelGroupWidget-nlp-indexing")
    private RadioGroupWidget m_indexingRadioGroup;
}
