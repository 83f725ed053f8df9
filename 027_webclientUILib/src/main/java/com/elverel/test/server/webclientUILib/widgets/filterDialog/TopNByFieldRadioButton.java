/*
 * Top-N "by field" option of the categorical filter dialog, adding field and aggregation dropdowns
 * to the inherited radio button. setByFieldFilter selects the option, sets direction and count,
 * then picks field and aggregation in that order.
 */
package com.elverel.test.server.webclientUILib.widgets.filterDialog;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;

import java.util.List;

import org.openqa.selenium.WebElement;

public class TopNByFieldRadioButton extends CategoricalFilterTopNRadioButton {

  @TabFindBy(dataTbTestId ="field-selector-field-list")
  private SingleSelectDropdownWidget m_fieldDropdown;

  @TabFindBy(dataTbTestId ="field-selector-aggregations")
  private SingleSelectDropdownWidget m_aggregationDropdown;

  public TopNByFieldRadioButton(WebElement root) {
    super(root);
  }

  /**
   * Selects the radio first, then the top-N values, so the field and aggregation are chosen last.
   */
  public void setByFieldFilter(CategoricalFilterDialog.FilterDirection filterDirection, String value, String field,
      CategoricalFilterDialog.FilterAggregations aggregation) {
    select();
    setTopNValues(filterDirection, value);
    selectByFieldField(field);
    selectByFieldAggregation(aggregation);
  }

  /**
   * Each dropdown call opens the list first, so item names can be read or chosen from a closed
   * dropdown.
   */
  public List<String> getByFieldFields() {
    return m_fieldDropdown.open().getItemNames();
  }

  public void selectByFieldField(String field) {
    m_fieldDropdown.open().selectItem(field);
  }

  public List<String> getByFieldAggregations() {
    return m_aggregationDropdown.open().getItemNames();
  }

  /**
   * The aggregation is matched by its toString text.
   */
  public void selectByFieldAggregation(CategoricalFilterDialog.FilterAggregations aggregation) {
    m_aggregationDropdown.open().selectItem(aggregation.toString());
  }

}
