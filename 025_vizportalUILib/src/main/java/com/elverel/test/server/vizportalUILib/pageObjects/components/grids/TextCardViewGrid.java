/*
 * Gives the card-view grid a way to find text cards by caption and to build metadata from parsed
 * elements, delegating the metadata parsing to TextCardViewCell.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.jsoup.nodes.Element;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

public class TextCardViewGrid extends CardViewGrid<TextCardViewMetaData, TextCardViewCell>
{
  private static final String GRID_CELL_TEXT_XPATH_FORMAT = "//div[div[a[text()='%s']]]";

  public TextCardViewGrid(WebElement searchContext)
  {
    super(searchContext);
  }

  @Override
  public TextCardViewCell getCardViewCellByCaption(String caption)
  {
    // The caption is placed inside a quoted XPath literal. The leading "//" makes the search start
    // at the document root, not at m_searchContext.
    String locator = String.format(GRID_CELL_TEXT_XPATH_FORMAT, caption);
    try
    {
      WebElement element = m_searchContext.findElement(By.xpath(locator));
      return new TextCardViewCell(element);
    }
    catch (NoSuchElementException ex)
    {
      // A missing caption yields null instead of an exception.
      return null;
    }
  }

  @Override
  protected TextCardViewMetaData getMetaDataFromElement(Element element)
  {
    return TextCardViewCell.getMetaDataFromElement(element);
  }
}
