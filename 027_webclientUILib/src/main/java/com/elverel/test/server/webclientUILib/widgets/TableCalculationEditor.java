package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * Table Calculation Editor.
 */
public class TableCalculationEditor extends Control {
  private static final String DISABLED = "disabled";
  private static final String INVALID = "invalid";
  private static final String TAB_SELECTED = "tabSelected";

  /**
   * Only the list items under the specific-dimensions section; the unscoped m_computeUsingElements
   * below also includes these items.
   */
  @FindBys({
      @FindBy(className = "tabTableCalcSpecificDim"),
      @FindBy(className = "tab-list-item") })
  private List<WebElement> m_dimensions;

  @FindBy(className = "tab-list-item")
  private List<WebElement> m_computeUsingElements;

  @FindBy(className = "tableCalcTypeCombo")
  private ComboBox m_calcType;

  @FindBy(className = "nestedCalcsCombo")
  private ComboBox m_calcNested;

  @FindBy(className = "diffCombo")
  private ComboBox m_calcRelativeAddress;

  @FindBy(className = "relativeToCombo")
  private ComboBox m_calcRelativeTo;

  @FindBy(className = "atTheLevelCombo")
  private ComboBox m_calcAtTheLevel;

  @FindBy(className = "restartEveryCombo")
  private ComboBox m_calcRestartEvery;

  @FindBy(className = "aggrCombo")
  private ComboBox m_aggregation;

  @FindBy(css = ".tabTableCalcAllPages .tab-icon-toggle")
  private WebElement m_calcComputeUsingAllPages;

  @FindBy(xpath = "//div[contains(@class, 'tabTableCalcOrdering')]//div[contains(@class, 'tabSelected')]/span[contains(@class, 'tab-list-item-label')]")
  private WebElement m_calcOrderingLabel;

  @FindBy(css = ".tabTableCalcComputeTotal .tab-checkbox")
  private WebElement m_calcComputeTotal;

  @FindBy(css = ".tabTableCalcNullSetting")
  private WebElement m_calcTableCalcNullSetting;

  @FindBys({
      @FindBy(className = "tabTableCalcSort"),
      @FindBy(className = "tabComboBoxButton") })
  private WebElement m_calcSort;

  @FindBy(className = "sortDirCombo")
  private ComboBox m_calcSortDirection;

  @FindBy(className = "rankCombo")
  private ComboBox m_calcRankType;

  /**
   * Same document-wide XPath as in TableCalcSortOptionPopup; it resolves only while that popup is
   * open.
   */
  @FindBy(xpath = "//div[contains(@class, 'tabSortOptionMode')]//span[contains(@class, 'tabSelected')]/span[@class='label']")
  private WebElement m_calcSortSelected;

  @FindBy(xpath = "//div[contains(@class, 'tabSortOptionAscDesc')]//span[contains(@class, 'tabSelected')]/span[@class='label']")
  private WebElement m_calcSortAscDescSelected;

  @FindBy(css = ".tabTableCalcAggregation .tabComboBoxName")
  private WebElement m_calcCumulativeType;

  @FindBy(css = ".tabTableCalcWindowOptions .tabComboBoxName")
  private WebElement m_calcWindowOptions;

  @FindBy(xpath = "//div[contains(@class, 'tabSortOptionFieldAgg')]/span[contains(@class, 'tabField')]")
  private WebElement m_calcSortField;

  @FindBy(xpath = "//div[contains(@class, 'tabSortOptionFieldAgg')]/span[contains(@class, 'tabField')]//span[contains(@class, 'tabComboBoxName')]")
  private WebElement m_calcSortFieldLabel;

  @FindBy(xpath = "//div[contains(@class, 'tabSortOptionFieldAgg')]/span[contains(@class, 'tabAgg')]//span[contains(@class, 'tabComboBoxName')]")
  private WebElement m_calcSortAggregationLabel;

  By m_checkboxIconLocator = By.className("icon");

  /**
   * Table Calculation Rank Type
   */
  public enum RankType {
    /**
     * The labels include sample ranks because getEnumFromText must match the full combo text
     * exactly, apart from case.
     */
    COMPETITION("Competition (1, 2, 2, 4)"),
    MODIFIED_COMPETITION("Modified Competition (1, 3, 3, 4)"),
    DENSE("Dense (1, 2, 2, 3)"),
    UNIQUE("Unique (1, 2, 3, 4)");

    private final String m_value;

    private RankType(final String value) {
      m_value = value;
    }

    @Override
    public String toString() {
      return m_value;
    }
  }

  /**
   * Table Calculation Computing Using
   */
  public enum ComputeUsing {
    TABLE_ACROSS("Table (across)"),
    TABLE_DOWN("Table (down)"),
    TABLE_ACROSS_THEN_DOWN("Table (across then down)"),
    TABLE_DOWN_THEN_ACROSS("Table (down then across)"),
    PANE_DOWN("Pane (down)"),
    PANE_ACROSS("Pane (across)"),
    PANE_ACROSS_THEN_DOWN("Pane (across then down)"),
    PANE_DOWN_THEN_ACROSS("Pane (down then across)"),
    CELL("Cell"),
    SPECIFIC_DIMENSIONS("Specific Dimensions");

    private String m_name;

    private ComputeUsing(final String name) {
      m_name = name;
    }

    @Override
    public String toString() {
      return m_name;
    }
  }

  /**
   * Table Calculation Sort Direction
   */
  public enum SortDirection {
    ASCENDING("Ascending"),
    DESCENDING("Descending");

    private String m_name;

    private SortDirection(String name) {
      this.m_name = name;
    }

    @Override
    public String toString() {
      return m_name;
    }
  }

  /**
   * @param root
   *          root.
   */
  public TableCalculationEditor(final WebElement root) {
    super(root);
  }

  /**
   * Sets the Table Calculation type.
   *
   * @param tableCalcType
   *          calculation type.
   * @return this object
   */
  public TableCalculationEditor setType(final TableCalcTypeContextMenu.TableCalcType tableCalcType) {
    m_calcType.selectItem(tableCalcType.toString());
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * Finds the enum constant whose text matches, ignoring case.
   *
   * @return the matching constant, or null if none matches.
   */
  public static <T extends Enum<T>> T getEnumFromText(Class<T> c, String text) {
    // Returns the first constant whose text matches, ignoring case; with no match, or null text,
    // the result is null.
    T eValue = null;
    for (T enumValue : c.getEnumConstants()) {
      if (enumValue.toString().equalsIgnoreCase(text)) {
        return enumValue;
      }
    }
    return eValue;
  }

  /**
   * @return calculation type.
   */
  public TableCalcTypeContextMenu.TableCalcType getType() {
    return getEnumFromText(TableCalcTypeContextMenu.TableCalcType.class, m_calcType.getCurrentValue());
  }

  /**
   * Sets the "Relative Address", e.g. Previous.
   *
   * @param relativeAddress
   *          address.
   * @return this object
   */
  public TableCalculationEditor setRelativeAddress(final String relativeAddress) {
    m_calcRelativeAddress.selectItem(relativeAddress);
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  public String getRelativeAddress() {
    return m_calcRelativeAddress.getCurrentValue();
  }

  public TableCalculationEditor setRelativeTo(final String relativeAddress) {
    m_calcRelativeTo.selectItem(relativeAddress);
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  public String getRelativeTo() {
    return m_calcRelativeTo.getCurrentValue();
  }

  public List<String> getRelativeAddressList() {
    return m_calcRelativeAddress.getAvailableValues();
  }

  public TableCalculationEditor setAtTheLevel(final String relativeAddress) {
    m_calcAtTheLevel.selectItem(relativeAddress);
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * @return list of "at the level" elements.
   */
  public List<String> getAtTheLevelList() {
    return m_calcAtTheLevel.getAvailableValues();
  }

  /**
   * @return list of restart options.
   */
  public List<String> getRestartEveryList() {
    return m_calcRestartEvery.getAvailableValues();
  }

  /**
   * @return at the level value.
   */
  public String getAtTheLevel() {
    return m_calcAtTheLevel.getCurrentValue();
  }

  /**
   * @return true if at the level selector has no validation errors, false otherwise.
   */
  public boolean isAtTheLevelValid() {
    return !PageObjectUtilities.hasClass(m_calcAtTheLevel, INVALID);
  }

  /**
   * @return true if restart every selector has no validation errors, false otherwise.
   */
  public boolean isRestartEveryValid() {
    return !PageObjectUtilities.hasClass(m_calcRestartEvery, INVALID);
  }

  public boolean isAtTheLevelEnabled() {
    return !PageObjectUtilities.hasClass(m_calcAtTheLevel, DISABLED);
  }

  /**
   * Sets the "Compute Using" value, e.g. "Pane (down then across)".
   *
   * @param compUsing
   *          using value.
   * @return this object
   */
  public TableCalculationEditor setComputeUsing(final ComputeUsing compUsing) {
    for (final WebElement item : m_computeUsingElements) {
      // The match is exact and case-sensitive; if no item matches, nothing is clicked, but the
      // waits still run.
      if (compUsing.toString().equals(item.getText())) {
        clickOrTap(item);
        break;
      }
    }

    // Server commands finish before the viz is checked, so the viz wait sees the updated state.
    ServerCommandWrapper.waitForCommandsToComplete();
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * @return "Compute Using" value.
   */
  public ComputeUsing getComputeUsing() {
    return getEnumFromText(ComputeUsing.class, m_calcOrderingLabel.getText());
  }

  /**
   * @return true if "Compute Total" checkbox is set.
   */
  public boolean getComputeTotal() {
    return m_calcComputeTotal.isSelected();
  }

  /**
   * Sets the "Compute Total" checkbox.
   *
   * @param check
   *          If true, sets "Compute Total" checkbox, if false, clears it.
   * @return this object
   */
  public TableCalculationEditor setComputeTotal(final boolean check) {
    // Clicks only when the state differs, so repeated calls with the same value leave the state
    // unchanged.
    if (getComputeTotal() != check) {
      clickOrTap(m_calcComputeTotal);
    }
    return this;
  }

  /**
   * @return Table Calc Sort Mode & Direction Dialog.
   */
  public TableCalcSortOptionPopup getSortPopup() {
    final TableCalcSortOptionPopup popup = new TableCalcSortOptionPopup();
    // Reuses an already open popup; clicking the sort button again could close it.
    if (!popup.isVisible()) {
      clickOrTap(m_calcSort);
      popup.waitForVisible();
    }
    return popup;
  }

  /**
   * Toggles the checkbox for a dimension.
   *
   * @param dimensionName
   *          Dimension name.
   * @return this object
   */
  public TableCalculationEditor toggleSpecificDimension(final String dimensionName) {
    // Get the checkbox icon from the element and click on it
    clickOrTap(getSpecificDimension(dimensionName).findElement(m_checkboxIconLocator));
    ServerCommandWrapper.waitForCommandsToComplete();
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * Returns null when no item text equals the name, and the callers do not check for it.
   */
  private WebElement getSpecificDimension(final String name) {
    WebElement dimension = null;
    for (final WebElement element : m_dimensions) {
      if (name.equals(element.getText())) {
        dimension = element;
        break;
      }
    }
    return dimension;
  }

  /**
   * @param dimensionName
   *          Dimension Name.
   * @return true if dimension name is checked.
   */
  public boolean isDimensionChecked(final String dimensionName) {
    // A missing dimension passes null into hasClass.
    return PageObjectUtilities.hasClass(getSpecificDimension(dimensionName), TAB_SELECTED);
  }

  public boolean isDimensionEnabled(final String dimensionName) {
    return !PageObjectUtilities.hasClass(getSpecificDimension(dimensionName), DISABLED);
  }

  /**
   * @return Cumulative Type.
   */
  public PillAggregationSubMenu.PillAggregation getCumulativeType() {
    return getEnumFromText(PillAggregationSubMenu.PillAggregation.class, m_aggregation.getCurrentValue());
  }

  /**
   * Sets the Cumulative Type.
   *
   * @param type
   *          Cumulative Type.
   * @return this object
   */
  public TableCalculationEditor setCumulativeType(final PillAggregationSubMenu.PillAggregation type) {
    m_aggregation.selectItem(type.toString());
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * @param restartEvery
   *          Restart Every.
   * @return this object
   */
  public TableCalculationEditor setRestartEvery(final String restartEvery) {
    m_calcRestartEvery.selectItem(restartEvery);
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * @return Restart Every.
   */
  public String getRestartEvery() {
    return m_calcRestartEvery.getCurrentValue();
  }

  /**
   * Returns whether or not the "Restart Every" combobox is enabled.
   *
   * @return boolean
   */
  public boolean isRestartEveryEnabled() {
    return !PageObjectUtilities.hasClass(m_calcRestartEvery, DISABLED);
  }

  /**
   * Click Null "Not Enough Values" checkbox.
   *
   * @return this object
   */
  public TableCalculationEditor toggleNullNotEnoughValues() {
    clickOrTap(m_calcTableCalcNullSetting);
    ServerCommandWrapper.waitForCommandsToComplete();
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * Click "Compute Using All Pages" toggle.
   *
   * @return this object
   */
  public TableCalculationEditor toggleComputeUsingAllPages() {
    clickOrTap(m_calcComputeUsingAllPages);
    ServerCommandWrapper.waitForCommandsToComplete();
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * Returns whether or not the "Compute Using All Pages" toggle is enabled.
   *
   * @return boolean
   */
  public boolean isComputeUsingAllPagesEnabled() {
    return !PageObjectUtilities.hasClass(m_calcComputeUsingAllPages, DISABLED);
  }

  public SortDirection getSortDirection() {
    return TableCalculationEditor.getEnumFromText(SortDirection.class, m_calcSortDirection.getCurrentValue());
  }

  public TableCalculationEditor setSortDirection(SortDirection direction) {
    m_calcSortDirection.selectItem(direction.toString());
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  public RankType getRankType() {
    return TableCalculationEditor.getEnumFromText(RankType.class, m_calcRankType.getCurrentValue());
  }

  public TableCalculationEditor setRankType(RankType type) {
    m_calcRankType.selectItem(type.toString());
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * @return edit window.
   */
  public AggregationWindow getAggregationWindow() {
    // Every call clicks the window options and waits for the window.
    clickOrTap(m_calcWindowOptions);
    ServerCommandWrapper.waitForCommandsToComplete();
    final AggregationWindow aggrWindow = new AggregationWindow();
    aggrWindow.waitForVisible();
    return aggrWindow;
  }

  /**
   * Is aggregation window visible.
   *
   * @return true if aggregation window is visible.
   */
  public boolean isAggregatioWindowVisible() {
    return new AggregationWindow().isVisible();
  }

  public void dismissAggregationWindow() {
    PageObjectUtilities.dismissContextMenuOrFlyout();
  }

  /**
   * Returns a drop target on the dimension at the given index of the "Dimensions" list.
   *
   * @param index
   *          Index to drop at.
   * @return Drop target at index index.
   */
  public DropTarget dropTargetAt(final int index) {
    DropTarget dropTarget;
    // Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
    dropTarget = new DropTarget(getDimensions().get(index).getElement());
    return dropTarget;
  }

  /**
   * Finds a dimension by its name.
   *
   * @param name
   *          Column name.
   * @return Dimension for the given column name, or null if not found.
   */
  public TableCalcDialogDimension getDimensionByName(final String name) {
    for (final TableCalcDialogDimension dimension : getDimensions()) {
      if (dimension.getName().equals(name)) {
        return dimension;
      }
    }
    return null;
  }

  /**
   * Get a list of dimensions for the Table Calculation Dialog.
   *
   * @return Dimensions.
   */
  public List<TableCalcDialogDimension> getDimensions() {
    final List<TableCalcDialogDimension> dimensionList = new ArrayList<TableCalcDialogDimension>();

    for (final WebElement dimensionElement : m_dimensions) {
      // Only the text is captured; the returned objects do not hold the live elements.
      dimensionList.add(new TableCalcDialogDimension(dimensionElement.getText()));
    }

    return dimensionList;
  }

  /**
   * Get's column index.
   *
   * @param name
   *          Column name.
   * @return Index of column 'name' or -1 if not found.
   */
  public int getDimensionIndex(String name) {
    int dimIndex = -1;
    final List<TableCalcDialogDimension> dimensionList = getDimensions();
    // The last match wins because the loop does not stop; indexOf returns the first equal element,
    // which for duplicates is not this one, e.g. names [A, B, A] give 0 for A.
    for (TableCalcDialogDimension dimension : dimensionList) {
      if (dimension.getName().equals(name)) {
        dimIndex = dimensionList.indexOf(dimension);
      }
    }
    return dimIndex;
  }

  /**
   * Sets the "Nested Calc" combobox.
   *
   * @param nestedCalcName
   *          Name.
   * @return this object
   */
  public TableCalculationEditor setNestedCalc(final String nestedCalcName) {
    m_calcNested.selectItem(nestedCalcName);
    CommonVizContainer.waitForVizToLoad();
    return this;
  }

  /**
   * @return nested calc name.
   */
  public String getNestedCalc() {
    return m_calcNested.getCurrentValue();
  }

  /**
   * @return list of nested calcs.
   */
  public List<String> getNestedCalcsList() {
    final List<String> list = m_calcNested.getAvailableValues();
    // Reading the values opens the combo's list, so it is closed before returning.
    PageObjectUtilities.dismissContextMenuOrFlyout();
    return list;
  }
}
