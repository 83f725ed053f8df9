/*
 * Models the relationship editor dialog: two object pills, a list of field links, and per-link
 * editors that pick a field on each side. Pills are read by position, with index 0 as the left and
 * index 1 as the right. Both setRelationship methods first wait for link editors, then open the
 * left field dropdown and the right field dropdown in turn and pick a row from each. closeWithWait
 * clicks close, then waits on the closing command, the remaining commands, content readiness and
 * the glass pane.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.ObjectGraphCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import java.time.Duration;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

public class RelationshipEditor extends Control {
  /**
   * The ^= selector matches any class attribute that starts with this prefix, whatever characters
   * follow it.
   */
  public static final By LOCATOR = By.cssSelector("[class^='Widget__relationshipEditor__']");

  @FindBy(id = "SharedWidgetsDialogLabel1")
  private WebElement m_dialogLabel;

  @FindBy(css = "div[class^=Widget__pillComponent__]")
  private List<RelationshipEditorPillComponent> m_objectPillComponents;

  @FindBy(css = "div[class^=Widget__fieldLinkWrapper__]")
  private List<RelationshipLinkWrapper> m_relationLinkList;

  @TabFindBy(dataTbTestId = "Link another field-Button")
  private List<WebElement> m_addButton;

  @TabFindBy(dataTbTestId = "relationship-editor-dialog-Dialog-CloseButton")
  private WebElement m_closeButton;

  /**
   * This uses the same selector that waitUntilLinkEditorVisible waits on, so the wait and this
   * list agree on what counts as a link editor.
   */
  @FindBy(css = "div[class^=Widget__fieldRelationship__]")
  private List<RelationshipLinkEditor> m_linkEditor;

  @TabFindBy(dataTbTestId = "relationshipEditorPerfOptions-Expando")
  private RelationshipEditorAdvancedExpando m_advancedExpando;

  @FindBy(css = "svg[class^=Widget__invalidMessageIcon__]")
  private List<WebElement> m_invalidMessageIcons;

  @FindBy(css = "div[class^=Widget__invalidMessageText__]")
  private List<WebElement> m_invalidMessageText;

  @TabFindBy(dataTbTestId = "EditLink-CloseButton-Button")
  private WebElement m_closeEditButton;

  @TabFindBy(dataTbTestId = "LearnMoreEditRelationship-TextLink")
  private WebElement m_editRelationshipLearnMoreLink;

  @TabFindBy(dataTbTestId = "relationship-editor-field-dropdown")
  private WebElement m_editorFieldDropdown;

  /**
   * Discovers this element using its driver.
   */
  RelationshipEditor() {
    super(LOCATOR);
  }

  // Locates the editor with the given locator
  RelationshipEditor(final By locator) {
    super(locator);
  }

  public RelationshipEditorAdvancedExpando getAdvancedExpando() {
    return m_advancedExpando;
  }

  public String getLeftPillTitleInRelationEditor() {
    return m_objectPillComponents.get(0).getPillTitle();
  }

  /**
   * Index 1 is the right pill, so this throws IndexOutOfBoundsException unless at least two pills
   * are found.
   */
  public String getRightPillTitleInRelationEditor() {
    return m_objectPillComponents.get(1).getPillTitle();
  }

  public String getLeftPillCardinalityInRelationEditor() {
    return m_objectPillComponents.get(0).getPillCardinality();
  }

  public String getRightPillCardinalityInRelationEditor() {
    return m_objectPillComponents.get(1).getPillCardinality();
  }

  public RelationshipLinkWrapper getNthRelationLinkWrapper(final int index) {
    return m_relationLinkList.get(index);
  }

  public List<RelationshipLinkWrapper> getAllRelationLinks() {
    return m_relationLinkList;
  }

  public RelationshipLinkEditor getNthRelationFieldLinkEditor(final int index) {
    // Waits for at least one link editor and for the glass pane before indexing. An index past the
    // end of the list still throws.
    waitUntilLinkEditorVisible();
    return m_linkEditor.get(index);
  }

  public boolean isRelationFieldLinkEditorVisible() {
    // Checks presence only: this is true when at least one link editor element is found, whether
    // or not it is displayed.
    return m_linkEditor.size() != 0;
  }

  public RelationshipEditorPillComponent getLeftPillComponent() {
    return m_objectPillComponents.get(0);
  }

  public RelationshipEditorPillComponent getRightPillComponent() {
    return m_objectPillComponents.get(1);
  }

  public void clickAddNewLinkButton() {
    // Uses the first add-link button. get(0) throws on an empty list, and isAddLinkButtonVisible
    // reports whether a button exists.
    clickOrTap(m_addButton.get(0), 5);
  }

  public void scrollToBottom() {
    PageObjectUtilities.scrollElementView(m_addButton.get(0));
  }

  public void scrollToTop() {
    PageObjectUtilities.scrollElementView(m_objectPillComponents.get(0));
  }

  public boolean isAddLinkButtonVisible() {
    return !m_addButton.isEmpty();
  }

  public RelationshipEditor closeEditLinkDropdown() {
    clickOrTap(m_closeEditButton);
    return this;
  }

  public String getInvalidRelationshipMessage() {
    if (!m_invalidMessageText.isEmpty()) {
      // Returns the first message's innerHTML, or null when no message element is found.
      return m_invalidMessageText.get(0).getAttribute("innerHTML");
    }

    return null;
  }

  public boolean isInvalidIconVisible() {
    return !m_invalidMessageIcons.isEmpty();
  }

  public RelationshipEditor closeWithWait() {
    Actions builder = new Actions(getDriver());
    // The close click runs inside runActionAndWaitForCommand, so the relationshipEditorIsClosing
    // command it triggers is awaited, with 15 passed as the limit.
    ServerCommandWrapper.runActionAndWaitForCommand(
      () -> builder.click(m_closeButton).perform(),
      ObjectGraphCommands.relationshipEditorIsClosing, 15);
    ServerCommandWrapper.waitForCommandsToComplete();
    ServerCommandWrapper.waitForAllContentReady();
    CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    return this;
  }

  public RelationshipEditor setRelationship(final int linkIndex, final String lhsSearchText,
      final String rhsSearchText) {

    RelationshipLinkEditor linkEditorDropdown = getNthRelationFieldLinkEditor(linkIndex);

    linkEditorDropdown.clickOnLeftFieldDropdown();
    // A new field list is created after the dropdown click, and it waits until visible before any
    // search text is typed.
    RelationshipLinkEditorFieldList leftList = new RelationshipLinkEditorFieldList().waitUntilVisible();
    leftList.enterSearchText(lhsSearchText);
    // Once the glass pane is gone, row 0 of the searched list is chosen. A search that leaves no
    // rows makes get(0) throw.
    CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    RelationshipLinkEditorFieldRow firstRow = leftList.getRows().get(0);
    firstRow.click();

    linkEditorDropdown.clickOnRightFieldDropdown();
    RelationshipLinkEditorFieldList rightList = new RelationshipLinkEditorFieldList().waitUntilVisible();
    rightList.enterSearchText(rhsSearchText);
    CommonVizContainer.waitForLoadingGlassPaneToDisappear();
    firstRow = rightList.getRows().get(0);
    firstRow.select();

    return this;
  }

  public RelationshipEditor setRelationshipByFieldIndex(final int linkIndex,
      final int lhsIndex, final int rhsIndex) {

    RelationshipLinkEditor linkEditorDropdown = getNthRelationFieldLinkEditor(linkIndex);

    linkEditorDropdown.clickOnLeftFieldDropdown();
    RelationshipLinkEditorFieldList leftList = new RelationshipLinkEditorFieldList().waitUntilVisible();
    // Rows are picked by position without any search, for example lhsIndex 2 takes the third row.
    // An index past the last row throws.
    RelationshipLinkEditorFieldRow firstRow = leftList.getRows().get(lhsIndex);
    firstRow.click();

    linkEditorDropdown.clickOnRightFieldDropdown();
    RelationshipLinkEditorFieldList rightList = new RelationshipLinkEditorFieldList().waitUntilVisible();
    firstRow = rightList.getRows().get(rhsIndex);
    firstRow.click();

    return this;
  }

  public void clickEditRelationshipLearnMoreLink() {
    clickOrTap(m_editRelationshipLearnMoreLink);
  }

  public void waitUntilLinkEditorVisible() {
    FluentWait<WebDriver> wait = new FluentWait<WebDriver>(WebDriverInstance.getDriver()).
        withTimeout(Duration.ofSeconds(15)).pollingEvery(Duration.ofMillis(100));

    // Returns once at least one link editor exists, polling every 100 ms for up to 15 seconds. The
    // glass-pane wait after it then gets its own limit of 15.
    wait.until(ExpectedConditions.presenceOfAllElementsLocatedBy(
        By.cssSelector("div[class^=Widget__fieldRelationship__]")));
    CommonVizContainer.waitForLoadingGlassPaneToDisappear(15);
  }
}
