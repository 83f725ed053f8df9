/*
 * Drives the server status page from UI tests. The constructor binds the annotated element fields
 * through a custom locator factory, and each action scrolls its control into view before clicking
 * it. The two clicks that open a dialog wait for pending requests before building the dialog
 * object, and the snapshot-generation click also asserts that its dialog is present. Two getters
 * read the date and size cells of the ziplog row.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.serverAdminPages;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs.ConfirmationDropdownDialog;
import com.elverel.test.server.vizportalUILib.pageObjects.pages.PageRequestWrapper;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.junit.Assert;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ServerStatusPage extends PageRequestWrapper<ServerStatusPage> {

  static final String RELATIVE_URL = "server/status";

  @FindBy(className = "tb-data-grid") @CacheLookup private WebElement m_serverStatusContainer;

  @CustomByAnyTestId("ziplog-generate") @CacheLookup private WebElement m_generateSnapshot;

  @CustomByAnyTestId("ziplog-download") @CacheLookup private WebElement m_downloadSnapshot;

  @CustomByAnyTestId("ziplog-delete") @CacheLookup private WebElement m_deleteSnapshot;

  @CustomByAnyTestId("rebuild-search-index") @CacheLookup
  private WebElement m_rebuildSearchIndex;

  @FindBy(xpath = "//td[@class='tb-data-grid-separator-row tb-ziplog-date-col']") @CacheLookup
  private WebElement m_dateGenerated;

  @FindBy(xpath = "//td[@class='tb-data-grid-separator-row tb-ziplog-size-col']") @CacheLookup
  private WebElement m_size;

  public ServerStatusPage() {
    super(RELATIVE_URL, null);
    // Until this runs, every element field is null.
    PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
  }

  public ConfirmationDialog rebuildSearchIndexClick() {
    PageObjectUtilities.scrollElementView(m_rebuildSearchIndex);
    click(m_rebuildSearchIndex);
    // Waits for outstanding requests before the dialog object is constructed.
    waitForAxiosRequestToFinish();
    return new ConfirmationDialog();
  }

  public boolean isEnableRebuildSearchIndex() {
    return m_rebuildSearchIndex.isEnabled();
  }

  public ConfirmationDropdownDialog generateSnapshotClick() {
    PageObjectUtilities.scrollElementView(m_generateSnapshot);
    click(m_generateSnapshot);
    waitForAxiosRequestToFinish();
    ConfirmationDropdownDialog dialog = new ConfirmationDropdownDialog();
    // Fails the test here if the dropdown dialog is absent, rather than at a later step on the
    // dialog.
    Assert.assertTrue(dialog.isPresent());
    return dialog;
  }

  public void deleteSnapshotClick() {
    PageObjectUtilities.scrollElementView(m_deleteSnapshot);
    click(m_deleteSnapshot);
  }

  public void downloadSnapshotClick() {
    PageObjectUtilities.scrollElementView(m_downloadSnapshot);
    click(m_downloadSnapshot);
  }

  /**
   * Returns the cell text as shown, without parsing it into a number.
   */
  public String ziplogSize() {
    PageObjectUtilities.scrollElementView(m_size);
    return m_size.getText();
  }

  public String dateGenerated() {
    PageObjectUtilities.scrollElementView(m_dateGenerated);
    return m_dateGenerated.getText();
  }
}
