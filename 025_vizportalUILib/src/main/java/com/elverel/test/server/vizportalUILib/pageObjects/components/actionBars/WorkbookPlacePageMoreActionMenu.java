/*
 * Page object for the More Actions menu on a workbook's place page. Action methods click an entry
 * and return a dialog object, and getWebElement maps WorkbookPlaceActions to located fields for
 * visibility and enablement checks. Nested choices such as extract encryption and acceleration go
 * through a page-wide list menu widget: selectMenuItemFromList opens the parent entry by its
 * label, and then the submenu item is clicked. Only some enum constants have a field; the rest
 * throw from getWebElement.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.AddToCollectionsDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateRefreshTaskDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.DataFreshnessPolicyDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.util.Arrays;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class WorkbookPlacePageMoreActionMenu extends MoreActionMenuBase {

  public WorkbookPlacePageMoreActionMenu(SearchContext buttonContext, SearchContext menuContext) {
    super(buttonContext, menuContext);
  }

  /**
   * ChangeOwner, Move, Tab and Tag have no case in getWebElement, so passing any of them to a
   * query method throws UnsupportedOperationException.
   */
  public enum WorkbookPlaceActions {
    AddToCollections,
    ChangeOwner,
    Delete,
    Move,
    Permissions,
    RefreshExtracts,
    ExtractEncryption,
    RevisionHistory,
    Tab,
    Tag,
    DataFreshnessPolicy,
    Acceleration
  }

  @CustomByAnyTestId(value = "action-delete")
  private WebElement m_delete;

  @CustomByAnyTestId(value = "action-permissions")
  private WebElement m_permissions;

  /**
   * Located by visible text rather than a test id, so this locator depends on the label reading
   * 'Refresh Extracts'.
   */
  @FindBy(xpath = "//*[contains(text(), 'Refresh Extracts')]")
  private WebElement m_refreshExtracts;

  @CustomByAnyTestId(value = "action-menu-extracts_encryption_action-MenuItem")
  private WebElement m_extractEncryption;

  @CustomByAnyTestId(value = "action-view-revision-history")
  private WebElement m_revisionHistory;

  @TabFindBy(dataTbTestId = "action-menu-add-to-collections-MenuItem")
  private WebElement m_addToCollections;

  @TabFindBy(dataTbTestId = "action-menu-UpdateDataFreshnessPolicy-MenuItem")
  private WebElement m_datafreshnessPolicy;

  @CustomByAnyTestId(value = "action-menu-DataAccelerationSubmenu-MenuItem")
  private WebElement m_acceleration;

  @TabFindBy(dataTbTestId = "action-menu-DataAccelerationSubmenu-DataAccelerationOn-MenuItem")
  private WebElement m_accelerateOn;

  @TabFindBy(dataTbTestId = "action-menu-DataAccelerationSubmenu-DataAccelerationOff-MenuItem")
  private WebElement m_accelerateOff;

  public ConfirmationDialog delete() {
    clickAction(m_delete);
    return new ConfirmationDialog();
  }

  /**
   * Exposes the raw element so callers can inspect the refresh entry without clicking it.
   */
  public WebElement getRefreshExtractMenu() {
    return m_refreshExtracts;
  }

  public CreateRefreshTaskDialog createExtractRefresh() {
    clickAction(m_refreshExtracts);
    return new CreateRefreshTaskDialog();
  }

  public void showPermissions() {
    clickAction(m_permissions);
  }

  public DataFreshnessPolicyDialog editDataFreshnessPolicy() {
    clickAction(m_datafreshnessPolicy);
    DataFreshnessPolicyDialog dfpDialog = new DataFreshnessPolicyDialog();
    DataFreshnessPolicyDialog.waitForAxiosRequestToFinish();
    return dfpDialog;
  }

  public AddToCollectionsDialog addToCollections() {
    clickAction(m_addToCollections);
    // Waits for the dialog to appear before returning; the cast narrows the wait method's result
    // back to AddToCollectionsDialog.
    return (AddToCollectionsDialog) new AddToCollectionsDialog().waitForDialogToAppear();
  }

  public boolean isActionDisplayed(final WorkbookPlaceActions action) {
    // A missing element surfaces as NoSuchElementException once the located field is touched, and
    // is reported as false rather than a failure; an unmapped enum constant still throws.
    try {
      return getWebElement(action).isDisplayed();
    } catch (NoSuchElementException ex) {
      return false;
    }
  }

  public boolean isActionEnabled(final WorkbookPlaceActions action) {
    try {
      return isElementEnabled(getWebElement(action));
    } catch (NoSuchElementException ex) {
      return false;
    }
  }

  public boolean areActionsAvailable(final WorkbookPlaceActions... actions) {
    // Maps each action to its element in argument order; a single unmapped constant aborts the
    // whole call with UnsupportedOperationException.
    return super.areActionsAvailable(
      Arrays.stream(actions)
        .map(action -> getWebElement(action))
        .toArray(WebElement[]::new));
  }

  public boolean areActionsEnabled(final WorkbookPlaceActions... actions) {
    return super.areActionsEnabled(
      Arrays.stream(actions)
        .map(action -> getWebElement(action))
        .toArray(WebElement[]::new));
  }

  public void selectMenuItemFromList(String menuId, String menuString) {
    // Searches the whole driver for the list widget, not this menu's button or menu contexts.
    WebElement list = getDriver().findElement(ListMenuWidget.LOCATOR);
    ListMenuWidget listWidget = new ListMenuWidget(list);
    // For example, menuId DataAccelerationSubmenu becomes action-menu-DataAccelerationSubmenu;
    // that item is waited on until it is enabled, then chosen by its label text.
    String mId = "action-menu-" + menuId;
    listWidget
      .waitForItemToBeEnabled(mId)
      .selectFromListMenu(menuString);
  }

  public void enableEncryptedExtracts(boolean encrypted) {
    // The menu entry is labelled with the current state, i.e. the opposite of the target state.
    String menuString = String.format("Extracts are: %s", encrypted ? "Unencrypted" : "Encrypted");
    selectMenuItemFromList("extracts_encrption_action", menuString);
    // With encrypted true, the label selected is 'Extracts are: Unencrypted' and the submenu test
    // id ends in extracts_encrption_encrypted-MenuItem.
    String testId = "action-menu-extracts_encrption_action-extracts_encrption_%s-MenuItem";
    testId = String.format(testId, encrypted ? "encrypted" : "unencrypted");
    // Searched page-wide through the data-tb-test-id attribute, using an id built at call time
    // from the target state.
    WebElement encrypt = getDriver().findElement(
      By.cssSelector(String.format("[data-tb-test-id='%s']", testId)));
    if (encrypt != null) {
      encrypt.click();
    }
  }

  public void turnAccelerationOnOff(boolean accelerate) {
    // Opens the acceleration submenu by its label first; the On and Off entries are then clicked
    // with click rather than clickAction.
    selectMenuItemFromList("DataAccelerationSubmenu", "Acceleration");
    if (accelerate) {
      click(m_accelerateOn);
    } else {
      click(m_accelerateOff);
    }
  }

  /**
   * Handles eight of the twelve constants; the other four fall through to the default branch.
   */
  private WebElement getWebElement(final WorkbookPlaceActions action) {
    WebElement actionButton;
    switch (action) {
      case AddToCollections:
        actionButton = m_addToCollections;
        break;
      case Delete:
        actionButton = m_delete;
        break;
      case Permissions:
        actionButton = m_permissions;
        break;
      case RefreshExtracts:
        actionButton = m_refreshExtracts;
        break;
      case ExtractEncryption:
        actionButton = m_extractEncryption;
        break;
      case RevisionHistory:
        actionButton = m_revisionHistory;
        break;
      case DataFreshnessPolicy:
        actionButton = m_datafreshnessPolicy;
        break;
      case Acceleration:
        actionButton = m_acceleration;
        break;
      default:
        throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
    }

    return actionButton;
  }
}
