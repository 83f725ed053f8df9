package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.TagConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.UnpublishConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.vizqlPages.WebAuthoringPage;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

/**
 * View page's Action Menu implemented with Popup Menu
 */
public class ViewPageActionMenu extends ActionMenuBase {

    /**
     * enum defining available View page action
     */
  public enum ViewsActions {
    /**
     * Each constant needs a case in getWebElement, otherwise the availability checks throw.
     */
    Delete, EditView, Permissions, Tag, EditInDesktop
  }

  /**
   * These items have no CacheLookup and are looked up again on each use.
   */
  @CustomByAnyTestId("action-edit-workbook")
  private WebElement m_editView;

  @CustomByAnyTestId("action-change-tags")
  private WebElement m_tag;

  @CustomByAnyTestId("action-permissions")
  private WebElement m_permissions;

  @CustomByAnyTestId("action-menu-open-workbook-in-desktop-MenuItem")
  private WebElement m_editInDesktop;

  /**
   * Used by showPermissions, while the Permissions constant maps to a different id in
   * m_permissions.
   */
  @CustomByAnyTestId("action-menu-permissions-MenuItem")
  private WebElement m_spacesPermissions;

  @CustomByAnyTestId("action-delete")
  private WebElement m_delete;

  /**
   * Constructor
   * @param context Context
   */
  public ViewPageActionMenu(SearchContext context) {
      this(context, context);
  }

  /**
   * Constructor
   * @param buttonContext Button context
   * @param menuContext Context of the menu
   */
  public ViewPageActionMenu(SearchContext buttonContext, SearchContext menuContext) {
      super(buttonContext, menuContext);
  }


  /**
   * Clicks "Delete" option on "Actions" menu
   * @return View page confirmation dialog
   */
  public UnpublishConfirmationDialog delete() {
    clickAction(m_delete);
    return new UnpublishConfirmationDialog();
  }

  /**
   * Clicks "Edit View" option on "Actions" menu
   * @return Web Authoring page
   */
  public WebAuthoringPage editView() {
    clickAction(m_editView);
    // The edit view action opens in a new tab, so the driver has to switch to it before the page
    // object is created.
    return attachToNewWebAuthoringPage();
  }

  /**
   * Clicks "Edit in Desktop" option on "Actions" menu
   */
  public void editInDesktop() {
    // Uses clickOrTap directly instead of clickAction, and returns nothing.
    clickOrTap(m_editInDesktop);
  }

  /**
   * Shows permissions dialog for the view
   */
  public void showPermissions() {
      // Clicks the permissions menu item, which has a different test id from the Permissions
      // action checked by areActionsEnabled.
      clickAction(m_spacesPermissions);
  }

  /**
   * Clicks "Tag" option on "Actions" menu
   *
   * @return TagConfirmationDialog
   */
  public TagConfirmationDialog changeTags() {
    clickAction(m_tag);
    return new TagConfirmationDialog();
  }

  /**
   * Returns true if all actions from the list of parameters are available in this menu, otherwise false.
   *
   * @param actions the list of available enums representing view actions
   * @return true if all actions from the list of parameters are available in this menu, otherwise false
   */
  public boolean areActionsAvailable(ViewsActions... actions) {
      List<WebElement> elements = new ArrayList<WebElement>();
      for (ViewsActions action : actions) {
          elements.add(getWebElement(action));
      }
      return super.areActionsAvailable(elements.toArray(new WebElement[0]));
  }

  /**
   * Returns true if all actions from the list of parameters are enabled in this menu, otherwise false.
   *
   * @param actions the list of available enums representing view actions
   * @return true if all actions from the list of parameters are enabled in this menu, otherwise false
   */
  public boolean areActionsEnabled(ViewsActions... actions) {
      List<WebElement> elements = new ArrayList<WebElement>();
      for (ViewsActions action : actions) {
          elements.add(getWebElement(action));
      }
      return super.areActionsEnabled(elements.toArray(new WebElement[0]));
  }

  /**
   * Returns web element of the action
   *
   * @param action action from ViewsActions enum
   * @return web element of the action
   */
  private WebElement getWebElement(ViewsActions action) {
      switch (action) {
          case Tag:
              return m_tag;
          case Delete:
              return m_delete;
          case Permissions:
              return m_permissions;
          case EditView:
              return m_editView;
          case EditInDesktop:
              return m_editInDesktop;
          default:
              throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
      }
  }

  /**
   * Internal method to attach to new tab (when web authoring page is opened)
   * @return Web Authoring Page
   */
  private WebAuthoringPage attachToNewWebAuthoringPage(){
    // The last window handle is taken to be the newest tab; this relies on the driver returning
    // handles in opening order.
    List<String> tabs = new ArrayList<String> (getDriver().getWindowHandles());
    getDriver().switchTo().window(tabs.get(tabs.size() -1));
    WebAuthoringPage page = new WebAuthoringPage();
    // Blocks until the authoring page finishes loading, so callers get a page that can be used.
    page.waitTillPageIsLoaded();
    return page;
  }
}
