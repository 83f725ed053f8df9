/*
 * Models a panel of link entries. PageFactory, using a locator factory built on the search
 * context, binds every anchor beneath it into one list, cached after its first lookup by
 * @CacheLookup. Entries are clicked by exact text match, and a failed search fails the test.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import java.util.List;

import org.junit.Assert;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

public class ReactPanel implements IPanel
{
  @CacheLookup
  @FindBy(tagName = "a")
  private List<WebElement> m_panelEntries;
  
  protected final WebElement m_searchContext;  

  public ReactPanel(WebElement searchContext)
  {
    m_searchContext = searchContext;
    PageFactory.initElements(new CustomElementLocatorFactory(searchContext), this);
  }

  @Override
  public void clickEntry(String name)
  {
    // Null or empty names fail the assertion before any search.
    Assert.assertNotNull(name);
    Assert.assertFalse(name.isEmpty());
    boolean clickedIt = false;
    for (int i = 0; i < m_panelEntries.size(); i++)
    {
      WebElement thisElement = m_panelEntries.get(i);
      String cellText = thisElement.getText();
      // Clicks only the first link whose text matches exactly; the loop stops there.
      if (cellText != null && cellText.equals(name))
      {
        thisElement.click();
        clickedIt = true;
        break;
      }
    }
    Assert.assertTrue("Could not clickEntry(" + name + "), it was not found", clickedIt);
  }

  @Override
  public int getNumberOfEntries()
  {
    return m_panelEntries.size();
  }

}
