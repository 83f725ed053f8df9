/*
 * Reads the outcome of a notification toast from the title attribute of its presentation image.
 */
package com.elverel.test.server.webclientUILib.vconnEditor;

import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Toast extends Control {
  private Logger m_logger = LoggerFactory.getLogger(Toast.class);
  public static final String LOCATOR = "toast-id-toast-content";
  public static final By LOCATE_BY = TabBy.dataTbTestId(LOCATOR);

  @TabFindBy(css = "img[role='presentation']")
  private WebElement m_presentationImg;

  public Toast(WebElement root) {
    super(root);
  }

  public boolean succeeded() {
    // The title is logged on every call and then compared exactly and case-sensitively with
    // "Success". Any other text returns false.
    String titleAttribute = m_presentationImg.getAttribute("title");
    m_logger.info(String.format("Toast presentation IMG titleAttribute is:>>>%s<<<", titleAttribute));

    // FIXME: not the best way because localization
    return titleAttribute.equals("Success");
  }

}
