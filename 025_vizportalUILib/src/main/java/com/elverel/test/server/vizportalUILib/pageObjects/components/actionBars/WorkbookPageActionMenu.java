/*
 * Page object for a workbook's action menu. Each public method clicks one menu entry through the
 * base class's clickAction and returns a new page object for the dialog or page that entry opens.
 * The entries are fields located by test id. getWebElement maps the WorkbookActions enum onto
 * those same fields, so areActionsAvailable and areActionsEnabled can check any set of entries in
 * one call. Editing a workbook moves the driver to the newest window and waits for the authoring
 * page to load before handing that page back.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationListDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.CreateRefreshTaskDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.DataFreshnessPolicyDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.MoveContentDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.RevisionHistoryDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.TagConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

public class WorkbookPageActionMenu extends ActionMenuBase {

  public WorkbookPageActionMenu(SearchContext context) {
    // Uses one context both to find the menu button and to search the opened menu, for pages where
    // the two share a root.
    this(context, context);
  }

  public WorkbookPageActionMenu(SearchContext buttonContext, SearchContext menuContext) {
    super(buttonContext, menuContext);
  }

  /**
   * Names the entries that callers may query through areActionsAvailable and areActionsEnabled;
   * each constant resolves to exactly one field in getWebElement.
   */
  public enum WorkbookActions {
    ChangeOwner,
    Delete,
    Download,
    EditWorkbook,
    Move,
    Permissions,
    RefreshExtracts,
    RevisionHistory,
    Tab,
    Tag,
    DataFreshnessPolicy
  }

  @CustomByAnyTestId(value = "action-change-owner")
  private WebElement m_changeOwner;

  @CustomByAnyTestId(value = "action-delete")
  private WebElement m_delete;

  @CustomByAnyTestId(value = "action-download")
  private WebElement m_download;

  @CustomByAnyTestId(value = "action-menu-edit-MenuItem")
  private WebElement m_editWorkbook;

  @CustomByAnyTestId(value = "action-menu-move-MenuItem")
  private WebElement m_move;

  @CustomByAnyTestId(value = "action-permissions")
  private WebElement m_permissions;

  /**
   * Second locator for the permissions entry: showPermissions clicks this one, while the
   * Permissions enum constant resolves to m_permissions instead.
   */
  @CustomByAnyTestId(value = "action-menu-permissions-MenuItem")
  private WebElement m_spacesPermissions;

  @CustomByAnyTestId(value = "action-create-extract-refresh")
  private WebElement m_refreshExtracts;

  @CustomByAnyTestId(value = "action-menu-refresh_extracts-MenuItem")
  private WebElement m_spacesRefreshExtracts;

  @CustomByAnyTestId(value = "action-view-revision-history")
  private WebElement m_revisionHistory;

  @CustomByAnyTestId(value = "action-setDisplayTabs")
  private WebElement m_tab;

  @CustomByAnyTestId(value = "action-menu-setDisplayTabs-MenuItem")
  private WebElement m_spacesTab;

  @CustomByAnyTestId(value = "action-menu-setTags-MenuItem")
  private WebElement m_tag;

  @CustomByAnyTestId(value = "action-menu-UpdateDataFreshnessPolicy-MenuItem")
  private WebElement m_datafreshnessPolicy;

  public ConfirmationDialogReact delete() {
    clickAction(m_delete);
    return new ConfirmationDialogReact();
  }

  public void download() {
    clickAction(m_download);
  }

  public ConfirmationListDialog changeOwner() {
    clickAction(m_changeOwner);
    return new ConfirmationListDialog();
  }

  public MoveContentDialog moveContent() {
    clickAction(m_move);
    return new MoveContentDialog();
  }

  public WebAuthoringPage editWorkbook() {
    clickAction(m_editWorkbook);
    // Editing opens the workbook in another window, so the returned page object is created only
    // after the driver has switched to that window.
    return attachToNewWebAuthoringPage();
  }

  public DataFreshnessPolicyDialog editDataFreshnessPolicy() {
    clickAction(m_datafreshnessPolicy);
    DataFreshnessPolicyDialog dfpDialog = new DataFreshnessPolicyDialog();
    // The wait runs after the click that opens the dialog, so it covers requests the dialog starts
    // before the caller uses the returned object.
    DataFreshnessPolicyDialog.waitForAxiosRequestToFinish();
    return dfpDialog;
  }

  public TagConfirmationDialog changeTags() {
    clickAction(m_tag);
    return new TagConfirmationDialog();
  }

  public CreateRefreshTaskDialog createExtractRefresh() {
    // Hands both refresh-entry locators, the plain one and the spaces one, to clickAction; this is
    // the only action here given two candidate elements.
    clickAction(m_refreshExtracts, m_spacesRefreshExtracts);
    return new CreateRefreshTaskDialog();
  }

  public RevisionHistoryDialog showHistory() {
    clickAction(m_revisionHistory);
    return new RevisionHistoryDialog();
  }

  public void showPermissions() {
    clickAction(m_spacesPermissions);
  }

  /**
   * Resolves each constant to its element, keeping argument order, and delegates the check to the
   * base class; with no arguments an empty array is passed.
   */
  public boolean areActionsAvailable(final WorkbookActions... actions) {
    List<WebElement> elements = new ArrayList<>();
    for (final WorkbookActions action : actions) {
      elements.add(getWebElement(action));
    }
    return super.areActionsAvailable(elements.toArray(new WebElement[0]));
  }

  /**
   * Same resolution as areActionsAvailable, delegating to the base enablement check instead.
   */
  public boolean areActionsEnabled(final WorkbookActions... actions) {
    List<WebElement> elements = new ArrayList<>();
    for (final WorkbookActions action : actions) {
      elements.add(getWebElement(action));
    }
    return super.areActionsEnabled(elements.toArray(new WebElement[0]));
  }

  /**
   * Every WorkbookActions constant has a case, so the default branch is reached only if a constant
   * is added to the enum without a matching case.
   */
  private WebElement getWebElement(final WorkbookActions action) {
    WebElement actionButton;
    switch (action) {
      case ChangeOwner:
        actionButton = m_changeOwner;
        break;
      case Delete:
        actionButton = m_delete;
        break;
      case Download:
        actionButton = m_download;
        break;
      case EditWorkbook:
        actionButton = m_editWorkbook;
        break;
      case Move:
        actionButton = m_move;
        break;
      case Permissions:
        actionButton = m_permissions;
        break;
      case RefreshExtracts:
        actionButton = m_refreshExtracts;
        break;
      case RevisionHistory:
        actionButton = m_revisionHistory;
        break;
      case Tab:
        actionButton = m_tab;
        break;
      case Tag:
        actionButton = m_tag;
        break;
      case DataFreshnessPolicy:
        actionButton = m_datafreshnessPolicy;
        break;
      default:
        throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
    }

    return actionButton;
  }

  // Switches to the most recently opened window, where the authoring page is loaded.
  private WebAuthoringPage attachToNewWebAuthoringPage() {
    // getWindowHandles returns a Set, so it is copied into a list to be able to index its last
    // entry.
    List<String> tabs = new ArrayList<>(getDriver().getWindowHandles());
    getDriver().switchTo().window(tabs.get(tabs.size() - 1));
    WebAuthoringPage page = new WebAuthoringPage();
    // Blocks until the page reports it is loaded, so callers receive a page they can act on
    // immediately.
    page.waitTillPageIsLoaded();
    return page;
  }
}
