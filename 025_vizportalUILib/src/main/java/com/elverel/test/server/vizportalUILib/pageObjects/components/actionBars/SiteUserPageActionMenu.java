package com.elverel.test.server.vizportalUILib.pageObjects.components.actionBars;

import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialogReact;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.GroupMembershipDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.SetSiteRoleDialog;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;

/**
 * Page object for the action menu on the site user page.
 */
public class SiteUserPageActionMenu extends ActionMenuBase {

  /**
   * enum defining all actions available on action menu in site user page
   */
  public enum SiteUserPageActions {
    /**
     * Adding a constant requires a matching case in getWebElement, otherwise the checks throw for
     * it.
     */
    GroupMembership, SiteRole, Remove
  }

  @CacheLookup
  @CustomByAnyTestId("action-menu-siteuser-groupMembership-MenuItem")
  private WebElement m_groups;

  @CacheLookup
  @CustomByAnyTestId("action-menu-siteuser-remove-MenuItem")
  private WebElement m_remove;

  @CacheLookup
  @CustomByAnyTestId("action-menu-siteuser-siteRole-MenuItem")
  private WebElement m_siteRole;

  /**
   * Creates new page object: SiteUserPageActionMenu
   *
   * @param context - search context: driver
   */
  public SiteUserPageActionMenu(SearchContext context) {
    // Both the menu button and the menu items are searched in the single given context.
    this(context, context);
  }

  /**
   * Creates new page object: SiteUserPageActionMenu
   *
   * @param buttonContext - search context of the button
   * @param menuContext   - search context of the menu
   */
  public SiteUserPageActionMenu(SearchContext buttonContext, SearchContext menuContext) {
    super(buttonContext, menuContext);
  }

  /**
   * Returns the base class result for the elements of the given actions; an empty argument list
   * passes an empty array.
   */
  public boolean areActionsAvailable(SiteUserPageActions... actions) {
    List<WebElement> elements = new ArrayList<WebElement>();
    for (SiteUserPageActions action : actions) {
      elements.add(getWebElement(action));
    }
    return super.areActionsAvailable(elements.toArray(new WebElement[0]));
  }

  public boolean areActionsEnabled(SiteUserPageActions... actions) {
    List<WebElement> elements = new ArrayList<WebElement>();
    for (SiteUserPageActions action: actions) {
      elements.add(getWebElement(action));
    }
    return super.areActionsEnabled(elements.toArray(new WebElement[0]));
  }

  /**
   * The default branch throws for any action that has no field mapped to it.
   */
  private WebElement getWebElement(SiteUserPageActions action) {
    switch (action) {
    case GroupMembership:
      return m_groups;
    case SiteRole:
      return m_siteRole;
    case Remove:
      return m_remove;
    default:
      throw new UnsupportedOperationException(action.toString() + " action doesn't exist");
    }
  }

  /**
   * Clicks groups element in menu
   *
   * @return GroupMembershipDialog
   */
  public GroupMembershipDialog clickGroups() {
    // No request wait follows the click; the dialog object is built straight away.
    clickAction(m_groups);
    return new GroupMembershipDialog();
  }

  /**
   * Clicks site role element in menu
   *
   * @return SetSiteRoleDialog
   */
  public SetSiteRoleDialog clickSiteRole() {
    clickAction(m_siteRole);
    return new SetSiteRoleDialog();

  }

  /**
   * Clicks remove element in menu
   *
   * @return ConfirmationDialogReact
   */
  public ConfirmationDialogReact clickRemove() {
    clickAction(m_remove);
    return new ConfirmationDialogReact();
  }
}
