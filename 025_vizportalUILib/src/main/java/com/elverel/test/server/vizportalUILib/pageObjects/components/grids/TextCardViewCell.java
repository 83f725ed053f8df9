/*
 * Reads one text card in a card-view grid. The caption, description and footer are found by class
 * name on the live page, while getMetaDataFromElement reads the same classes from a parsed Jsoup
 * element. The footer holds an ordered list of count cells that both paths read by position.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.grids;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;

public class TextCardViewCell extends GridDataCardViewCellBase
{
  private static final String CAPTION_CLASS = "tb-card-view-name";
  private static final String DESCRIPTION_CLASS = "tb-card-view-description";
  private static final String FOOTER_COUNT_CLASS = "tb-card-view-footer-cell-contents-count";
  private static final String FOOTER_CLASS = "tb-card-view-footer";

  @CacheLookup
  @FindBy(className = "tb-card-view")
  private WebElement m_cardView;

  @CacheLookup
  @FindBy(className = CAPTION_CLASS)
  private WebElement m_caption;

  @CacheLookup
  @FindBy(className = DESCRIPTION_CLASS)
  private WebElement m_description;

  @CacheLookup
  @FindBy(className = FOOTER_CLASS)
  private WebElement m_footer;

  public TextCardViewCell(WebElement element)
  {
    super(element);
  }

  @Override
  protected WebElement getCardViewElement()
  {
    return m_cardView;
  }

  @Override
  protected WebElement getCaptionElement()
  {
    return m_caption;
  }

  public String getDescription()
  {
    return m_description.getText();
  }

  public String getWorkbooks()
  {
    // The footer counts are child projects, workbooks, views, data sources, as in the scraped
    // metadata.
    return getFooterCellContent(1);
  }

  public String getViews()
  {
    return getFooterCellContent(2);
  }

  public String getDataSources()
  {
    return getFooterCellContent(3);
  }

  private String getFooterCellContent(int index)
  {
    // Indexes the footer's count cells by position; the index must be below their number,
    // otherwise IndexOutOfBoundsException.
    return m_footer.findElements(By.className(FOOTER_COUNT_CLASS)).get(index).getText();
  }

  /**
   * Creates a metaData object from the given element parsed from a scrape (Jsoup)
   */
  static TextCardViewMetaData getMetaDataFromElement(Element element)
  {
    TextCardViewMetaData data = new TextCardViewMetaData();
    data.setCaption(element.getElementsByClass(CAPTION_CLASS).text());
    data.setDescription(element.getElementsByClass(DESCRIPTION_CLASS).text());

    Element footerElement = element.getElementsByClass(FOOTER_CLASS).get(0);
    Elements footerCounts = footerElement.getElementsByClass(FOOTER_COUNT_CLASS);

    data.setChildProjects(footerCounts.get(0).text());
    data.setWorkbooks(footerCounts.get(1).text());
    data.setViews(footerCounts.get(2).text());
    data.setDataSources(footerCounts.get(3).text());

    Element a = element.getElementsByTag("a").get(0);
    data.setUrl(a.attr("href"));

    return data;
  }
}
