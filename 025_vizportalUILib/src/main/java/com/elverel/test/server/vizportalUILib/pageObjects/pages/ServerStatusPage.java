package com.elverel.test.server.vizportalUILib.pageObjects.pages;

import com.elverel.test.server.vizportalUILib.utils.CustomByTbTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * This page contains a list of server status and ziplog
 *
 */
public class ServerStatusPage extends PageBase<ServerStatusPage>
{
   // relative URL for server status page
   static final String RELATIVE_URL = "/#/server/status";

   // generate server snapshot link
   @CacheLookup
   @CustomByTbTestId("ziplog-generate")
   private WebElement m_generateSnapshot;

   //  Download server snapshot link
   @CacheLookup
   @CustomByTbTestId("ziplog-download")
   private WebElement m_downloadSnapshot;

   //  Delete server snapshot link
   @CacheLookup
   @CustomByTbTestId("ziplog-delete")
   private WebElement m_deleteSnapshot;

   // rebuild search index button
   @CacheLookup
   @CustomByTbTestId("rebuild-search-index")
   private WebElement m_rebuildSearchIndex;

   // The container element of server status
   @CacheLookup
   @FindBy(className = "tb-data-grid")
   private WebElement m_serverStatusContainer;

   // Date generated for Ziplog file
   @CacheLookup
   @FindBy(xpath = "//td[@class='tb-data-grid-separator-row tb-ziplog-date-col']")
   private WebElement m_dateGenerated;

   // Ziplog file size
   @CacheLookup
   @FindBy(xpath = "//td[@class='tb-data-grid-separator-row tb-ziplog-size-col']")
   private WebElement m_size;

   /**
    * Constructor
    */
   public ServerStatusPage()
   {
      // The status page takes no query parameters.
      super(RELATIVE_URL, null);
      PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
   }

   /**
    * click rebuild search index
    */
   public void rebuildSearchIndexClick()
   {
      click(m_rebuildSearchIndex);
      waitForAngularRequestToFinish();
   }

   /**
    * Is rebuild search index enabled?
    * @return If it is enabled,return true,otherwise return false
    */
   public boolean isEnableRebuildSearchIndex()
   {
      // Reports only the enabled state; the button is expected to be present.
      return m_rebuildSearchIndex.isEnabled();
   }

   /**
    * click generate ziplog link
    */
   public void generateSnapshotClick()
   {
      // Scrolls the link into view before clicking, as the snapshot links may sit below the status
      // grid.
      scrollElementView(m_generateSnapshot);
      click(m_generateSnapshot);
   }

   /**
    * click delete ziplog link
    */
   public void deleteSnapshotClick()
   {
      scrollElementView(m_deleteSnapshot);
      click(m_deleteSnapshot);
   }

   /**
    * click download ziplog link
    */
   public void downloadSnapshotClick()
   {
      scrollElementView(m_downloadSnapshot);
      click(m_downloadSnapshot);
   }

   /**
    * get ziplog file size information in status page
    * @return ziplog file size
    */
   public String ziplogSize()
   {
      // Scrolls first because text of an off-screen element may read empty.
      scrollElementView(m_size);
      return m_size.getText();
   }

   /**
    * get date generated information fron status page
    * @return date generated ziplog
    */
   public String dateGenerated()
   {
      // Both ziplog cells match by exact class string, so an extra class on the cell stops the
      // match.
      scrollElementView(m_dateGenerated);
      return m_dateGenerated.getText();
   }

}
