/*
 * Drives a site membership grid whose rows hold a checkbox, a site name and a site role dropdown,
 * plus a separate server admin checkbox. Reads go row by row through the list grid from the base
 * class, using the column indexes in MembershipHeaders. Writes first find a row by its Name value
 * and then act on its cells. Checkbox changes are made by clicking until the wanted state appears.
 * Every mutator returns this so that calls can be chained.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.enums.SiteRole;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.CheckboxState;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeader;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.ColumnHeaders;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataCheckboxCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataDropdownCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridDataTextCell;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.GridRow;
import com.elverel.test.server.vizportalUILib.pageObjects.components.grids.IListGrid;
import com.elverel.test.server.vizportalUILib.support.SiteMembership;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class SiteMembershipPicker extends MembershipPickerBase<SiteMembershipPicker.MembershipHeaders>
{
    /**
     * Repeater expression that lets a dropdown cell locate its option elements; every role read
     * and role write passes it through withRepeaterValue.
     */
    private static final String SITE_ROLE_OPTIONS_REPEATER_VALUE = "option in selectCtrl.options";
  @FindBy(className = "tb-admin-checkbox")
  private WebElement m_serverAdminCheckboxContainer;

  /**
   * Built lazily from m_serverAdminCheckboxContainer by getServerAdminCheckbox and reused after
   * that.
   */
  private Checkbox m_serverAdminCheckbox;

  public SiteMembershipPicker()
  {
    // m_columnHeaders is inherited; both constructors must set it, because every row lookup in
    // this class reads column indexes from it.
    m_columnHeaders = new MembershipHeaders();
  }

  public SiteMembershipPicker(String containerClassName)
  {
    super(containerClassName);
    m_columnHeaders = new MembershipHeaders();
  }

  /**
   * Fixed column layout of the grid: checkbox at index 0, name at 1, role at 2.
   */
  public final class MembershipHeaders extends ColumnHeaders
  {
    public final ColumnHeader CHECKBOX = new ColumnHeader(0, "", GridDataCheckboxCell.class);
    public final ColumnHeader NAME = new ColumnHeader(1, "Name", GridDataTextCell.class);
    public final ColumnHeader SITE_ROLE = new ColumnHeader(2, "Site Role", GridDataDropdownCell.class);
  }

  /**
   * Gets status of all sites in the site picker
   *
   * @return HashMap Site name to a map of the role text to the checkbox state. The role text is empty
   * if the checkbox associated is unchecked
   */
  public HashMap<String, HashMap<String, CheckboxState>> getSitesStatus()
  {
    // Keyed by site name, so if two rows share a name the later row replaces the earlier one.
    HashMap<String, HashMap<String, CheckboxState>> rowValues = new HashMap<>();

    IListGrid siteMembershipGrid = getListGrid();
    int rowCount = siteMembershipGrid.getNumberOfRows();
    for (int j = 0; j < rowCount; j++)
    {
      // Each inner map holds exactly one entry, mapping the role text to the checkbox state.
      HashMap<String, CheckboxState> stateRoleMap = new HashMap<>();
      GridRow row = siteMembershipGrid.getRowByRowIndex(j);
      GridDataCheckboxCell checkBox = row.getCell(m_columnHeaders.CHECKBOX.getIndex());
      GridDataTextCell siteName = row.getCell(m_columnHeaders.NAME.getIndex());
      String role = "";
      // Anything other than Unchecked, which includes Mixed, has its role read; an unchecked row
      // keeps the empty string as its key.
      if (!checkBox.getCheckbox().isUnchecked())
      {
        GridDataDropdownCell siteRole = row.getCell(m_columnHeaders.SITE_ROLE.getIndex());
        role = siteRole.withRepeaterValue(SITE_ROLE_OPTIONS_REPEATER_VALUE).getText();
      }

      stateRoleMap.put(role, checkBox.getCheckbox().getState());
      rowValues.put(siteName.getText(), stateRoleMap);
    }
    return rowValues;
  }

  /**
   * Gets status of the first rowCount sites in the site picker
   */
  public List<SiteMembership> parallelGetSitesStatus(int rowCount)
  {
    // Unlike getSitesStatus, this version reads the role text on every row, including unchecked
    // ones, and trims it; rowCount 3 reads row indexes 0, 1 and 2.
    List<SiteMembership> siteMemberships = new ArrayList<>();
    IListGrid siteMembershipGrid = getListGrid();

    for (int j = 0; j < rowCount; j++)
    {
      GridRow row = siteMembershipGrid.getRowByRowIndex(j);
      GridDataCheckboxCell checkBoxCell = row.getCell(m_columnHeaders.CHECKBOX.getIndex());
      GridDataTextCell siteNameCell = row.getCell(m_columnHeaders.NAME.getIndex());
      GridDataDropdownCell siteRoleCell = row.getCell(m_columnHeaders.SITE_ROLE.getIndex());
      siteMemberships.add( new SiteMembership( siteNameCell.getText(),
                                               checkBoxCell.getCheckbox().getState(),
                                               siteRoleCell.withRepeaterValue(SITE_ROLE_OPTIONS_REPEATER_VALUE).getText().trim()) );
    }
    return siteMemberships;
  }

  /**
   * Gets status of all sites in the site picker
   */
  public List<SiteMembership> parallelGetSitesStatus()
  {
    return parallelGetSitesStatus(getListGrid().getNumberOfRows());
  }

  /**
   * Adds supplied site to the list of my sites
   * @param siteName
   */
  public SiteMembershipPicker addToSiteWithRole(String siteName, SiteRole siteRole)
  {
      // The membership checkbox is set before the role is chosen, and both steps look the row up
      // by name on their own.
      setSiteStatus(siteName, CheckboxState.Checked);
      setSiteRole(siteRole, siteName);
      return this;
  }

  /**
   * Remove supplied site from the list of my sites
   * @param siteName
   */
  public SiteMembershipPicker removeFromSite(String siteName)
  {
      setSiteStatus(siteName, CheckboxState.Unchecked);
      return this;
  }

  /**
   * Change the role for the supplied sites
   * @param siteRole, site names
   */
  public SiteMembershipPicker setRoleForSites(SiteRole siteRole, String... siteNames)
  {
      // Throws InvalidParameterException for MIXED before touching any row, just as setSiteRole
      // does.
      setSiteRole(siteRole, siteNames);
      return this;
  }

  public SiteMembershipPicker unsetServerAdmin()
  {
    // Keeps clicking until the tri-state box reads Unchecked, whatever order it cycles through;
    // the number of clicks has no cap.
    while (!isServerAdminUnchecked())
    {
      clickServerAdminCheckbox();
    }
    return this;
  }

  public SiteMembershipPicker clickServerAdminCheckbox()
  {
    getServerAdminCheckbox().click();
    waitForAxiosRequestToFinish();
    return this;
  }

  public boolean isServerAdminChecked()
  {
    return getServerAdminCheckbox().isChecked();
  }

  public boolean isServerAdminMixed()
  {
    return getServerAdminCheckbox().isMixed();
  }

  public boolean isServerAdminUnchecked()
  {
    return getServerAdminCheckbox().isUnchecked();
  }

  /**
   * Sets the role for the site names provided as arguments
   * @param siteRole
   * @param siteNames
   */
  void setSiteRole(SiteRole siteRole, String... siteNames)
  {
    // MIXED is checked before the loop, so an invalid role never leaves some sites already
    // changed.
    if (siteRole == SiteRole.MIXED)
    {
      throw new InvalidParameterException("Can not explicitly set role to " + siteRole.toString());
    }

    for (String siteName : siteNames)
    {
      GridRow row = getListGrid().getRowByColumnValue(m_columnHeaders.NAME.getIndex(), siteName);
      // A missing site fails the assertion; sites earlier in siteNames will already have their new
      // role.
      Assert.assertNotNull("couldn't find site named " + siteName, row);
      GridDataDropdownCell roleCell = ((GridDataDropdownCell)row.getCell(m_columnHeaders.SITE_ROLE.getIndex())).withRepeaterValue(SITE_ROLE_OPTIONS_REPEATER_VALUE);
      setOptionInSiteRoleDropdownCell(roleCell, siteRole);
    }
  }

  /**
   * Sets the status of the site name provided as an argument
   * @param siteName
   * @param checkboxState
   */
  void setSiteStatus(String siteName, CheckboxState checkboxState)
  {
    // The click loop below aims at the target state, so a Mixed target is rejected up front.
    if (checkboxState == CheckboxState.Mixed)
    {
      throw new InvalidParameterException("Can not set site membership to " + checkboxState.toString());
    }
    GridRow row = getListGrid().getRowByColumnValue(m_columnHeaders.NAME.getIndex(), siteName);
    Assert.assertNotNull("couldn't find site named " + siteName, row);
    GridDataCheckboxCell checkBoxCell = row.getCell(m_columnHeaders.CHECKBOX.getIndex());
    // The cell is clicked until its state matches; there is no limit on the number of clicks.
    while (checkBoxCell.getCheckbox().getState() != checkboxState) {
        checkBoxCell.click();
    }
  }

  private Checkbox getServerAdminCheckbox()
  {
    if (null == m_serverAdminCheckbox)
    {
      m_serverAdminCheckbox = new Checkbox(m_serverAdminCheckboxContainer);
    }
    return m_serverAdminCheckbox;
  }

  /**
   * The role is chosen through the cell's license tier dropdown panel, not the cell element
   * itself.
   */
  private void setOptionInSiteRoleDropdownCell(GridDataDropdownCell dropdownCell, SiteRole siteRole)
  {
    LicenseTierSiteRoleDropdown dropdown = dropdownCell.getLicenseTierSiteRoleDropdown();
    dropdown.selectOptionInPanel(siteRole);
  }
}
