package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * Sort Applies To, Sort By, and Aggregation.
 */
public class TableCalcSortOptionPopup extends UberPopup {
  /**
   * The popup root must be found before initUberPopup can bind the popup to it.
   */
  @FindBy(className = "tabSortOptionRoot")
  private WebElement m_sortOptionPopup;

  /**
   * Reads the label of whichever Ascending/Descending option carries the tabSelected class; the
   * XPath starts at the document root, so it is not limited to this popup.
   */
  @FindBy(xpath = "//div[contains(@class, 'tabSortOptionAscDesc')]//span[contains(@class, 'tabSelected')]/span[@class='label']")
  private WebElement m_calcSortAscDescSelected;

  @FindBy(xpath = "//div[contains(@class, 'tabSortOptionMode')]//span[contains(@class, 'tabSelected')]/span[@class='label']")
  private WebElement m_calcSortSelected;

  @FindBys({
      @FindBy(className = "tabField"),
      @FindBy(className = "tabComboBox") })
  private ComboBox m_sortField;

  @FindBys({
      @FindBy(className = "tabAgg"),
      @FindBy(className = "tabComboBox") })
  private ComboBox m_sortAggregation;

  @FindBy(css = ".tabCustom .tab-icon-toggle")
  private WebElement m_custom;

  @FindBy(css = ".tabAutomatic .tab-icon-toggle")
  private WebElement m_specificDimensions;

  @FindBy(css = ".tabAsc .tab-icon-toggle")
  private WebElement m_ascending;

  @FindBy(css = ".tabDesc .tab-icon-toggle")
  private WebElement m_descending;

  /**
   * Constructor.
   */
  public TableCalcSortOptionPopup() {
    // Fields are bound before initUberPopup, which needs m_sortOptionPopup already located.
    Control.initElements(getDriver(), this);
    initUberPopup(m_sortOptionPopup);
  }

  /**
   * Sort Order: Ascending, Descending.
   */
  public enum SortOptionAscDesc {
    ASCENDING("Ascending"),
    DESCENDING("Descending");

    private final String m_value;

    private SortOptionAscDesc(String value) {
      m_value = value;
    }

    @Override
    public String toString() {
      return m_value;
    }
  }

  /**
   * Sort Mode: Specific Dimensions, Custom.
   */
  public enum SortOptionMode {
    SPECIFIC_DIMENSIONS("Specific dimensions"),
    CUSTOM("Custom");

    private final String m_value;

    private SortOptionMode(String value) {
      m_value = value;
    }

    @Override
    public String toString() {
      return m_value;
    }
  }

  /**
   * @return Sort Order: Ascending, Descending.
   */
  public SortOptionAscDesc getSortOptionAscDesc() {
    // Returns null when the label text matches no constant, since getEnumFromText compares
    // ignoring case and falls back to null.
    return TableCalculationEditor.getEnumFromText(
        SortOptionAscDesc.class,
        m_calcSortAscDescSelected.getText());
  }

  /**
   * Sets Sort Order: Ascending, Descending.
   *
   * @param sort
   *          Ascending, Descending.
   * @return this object
   */
  public TableCalcSortOptionPopup setSortOptionAscDesc(final SortOptionAscDesc sort) {
    // A null argument throws NullPointerException here; the default branch is reached only if a
    // constant is added without a case.
    switch (sort) {
    case ASCENDING:
      clickOrTap(m_ascending);
      break;
    case DESCENDING:
      clickOrTap(m_descending);
      break;
    default:
      throw new UnsupportedOperationException("Invalid sort option selected.");
    }
    // Each change redraws the viz, so the caller is blocked until it settles before reading state
    // back.
    CommonVizContainer.waitForVizToLoad();

    return this;
  }

  /**
   * Sets Sort Mode: Specific Dimensions, Custom.
   *
   * @param sortOptionMode
   *          Specific Dimensions, Custom.
   * @return this object
   */
  public TableCalcSortOptionPopup setSortOptionMode(final SortOptionMode sortOptionMode) {
    switch (sortOptionMode) {
    case SPECIFIC_DIMENSIONS:
      clickOrTap(m_specificDimensions);
      break;
    case CUSTOM:
      clickOrTap(m_custom);
      break;
    default:
      throw new UnsupportedOperationException("Invalid sort option selected.");
    }
    CommonVizContainer.waitForVizToLoad();

    return this;
  }

  /**
   * @return Sort Mode: Specific Dimensions, Custom.
   */
  public SortOptionMode getSortOptionMode() {
    // Matches case-insensitively, so the displayed "Specific dimensions" maps to
    // SPECIFIC_DIMENSIONS; unknown text yields null.
    return TableCalculationEditor.getEnumFromText(
        SortOptionMode.class,
        m_calcSortSelected.getText());
  }

  /**
   * Sets Sort By Field.
   *
   * @param fieldName
   *          Field name.
   * @return this object
   */
  public TableCalcSortOptionPopup setSortField(final String fieldName) {
    m_sortField.selectItem(fieldName);
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * @return Sort Field name
   */
  public String getSortField() {
    return m_sortField.getCurrentValue();
  }

  /**
   * Sets Sort Aggregation.
   *
   * @param aggr
   *          Aggregation.
   * @return this object
   */
  public TableCalcSortOptionPopup setSortAggregation(final PillAggregationSubMenu.PillAggregation aggr) {
    // Selection is by the aggregation's display text, so it must equal the combo item label.
    m_sortAggregation.selectItem(aggr.toString());
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * @return Sort Aggregation.
   */
  public PillAggregationSubMenu.PillAggregation getSortAggregation() {
    return TableCalculationEditor.getEnumFromText(
        PillAggregationSubMenu.PillAggregation.class,
        m_sortAggregation.getCurrentValue());
  }

  /**
   * Is Sort Aggregation visible.
   *
   * @return true if Sort Aggregation is visible.
   */
  public boolean isSortAggregationVisible() {
    return m_sortAggregation.isElementDisplayed();
  }

  /**
   * Is Sort valid.
   *
   * @return true if Sort is valid.
   */
  public boolean isSortValid() {
    // The field combo shows the "invalid" class when the chosen sort field cannot be used.
    return !PageObjectUtilities.hasClass(m_sortField, "invalid");
  }
}
