/*
 * Drives the recipient chip picker in the add-recipients area. Search text goes into the chip
 * picker widget, a chosen name is picked from its dropdown list, and each picked recipient then
 * appears as a chip element. Removal and tooltip lookups find a chip by its exact displayed text,
 * and methods that change state return this for chaining.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.gargoylesoftware.htmlunit.ElementNotFoundException;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ChipPickerWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class RecipientPicker extends Control implements IRecipientPicker {
  /**
   * All three selectors share the add-recipients container prefix. The pending selector is only
   * polled while a selection settles, and the error selector feeds getAllErrorUsers.
   */
  public static final String CHIP_LOCATOR = ".tab-dataAlertAddRecipients .recipient-picker-chip";
  public static final String PENDING_CHIP_LOCATOR = ".tab-dataAlertAddRecipients .recipient-picker-chip-pending";
  public static final String ERROR_CHIP_LOCATOR = ".tab-dataAlertAddRecipients .recipient-picker-chip-error";

  @TabFindBy(dataTbTestId = "recipient-picker-ChipPicker")
  private ChipPickerWidget m_recipientsPicker;

  @TabFindBy(css = CHIP_LOCATOR)
  private List<WebElement> m_chips;

  @TabFindBy(css = ERROR_CHIP_LOCATOR)
  private List<WebElement> m_errorChips;

  public RecipientPicker(final WebElement element) {
    super(element);
  }

  @Override
  public RecipientPicker searchForUser(final String searchInput) {
    m_recipientsPicker.enterText(searchInput);
    return this;
  }

  @Override
  public RecipientPicker selectUserFromSearchResults(final String recipient) {

    final By chipCssSelector = By.cssSelector(CHIP_LOCATOR);
    final By pendingCssSelector = By.cssSelector(PENDING_CHIP_LOCATOR);
    // Both waits below use this one wait object, and each until call gets its own five seconds. If
    // a condition never holds within that time, the call throws a timeout.
    final WebDriverWait wait = new WebDriverWait(getDriver(), 5);
    // Opening the picker gives the list whose item names are polled next. The exact recipient
    // string must appear among them, or the first wait times out.
    final ListWidget listWidget = m_recipientsPicker.open();

    // Wait until the list contains the recipient before selecting it
    wait.until((d) -> {
      return listWidget.getItemNames().contains(recipient);
    });

    listWidget.selectItem(recipient);

    // Wait until the pending chips disappear and real chips appear
    wait.until(ExpectedConditions.and(
      ExpectedConditions.numberOfElementsToBe(pendingCssSelector, 0),
      ExpectedConditions.presenceOfAllElementsLocatedBy(chipCssSelector)));

    return this;

  }

  @Override
  public RecipientPicker removeUser(final String recipient) {
    final String removeButtonSelector = getTestIdSelector("remove-Button");

    // Only the first chip whose text equals the recipient is used, so if two chips share a name,
    // the earlier one in page order is removed.
    Optional<WebElement> chip = m_chips.stream()
        .filter(c -> Objects.equals(c.getText(), recipient))
        .findFirst();

    if (chip.isPresent()) {
      WebElement chipElement = chip.get();
      PageObjectUtilities.waitForElementClickable(chipElement);
      // The chip is removed by sending it the Delete key once it is clickable.
      chipElement.sendKeys(Keys.DELETE);
      return this;
    } else {
      // For an absent name the exception carries it, for example "User 'Ann' cannot be found".
      throw new ElementNotVisibleException(String.format("User '%s' cannot be found", recipient));
    }
  }

  @Override
  public List<String> getAllSelectedUsers() {
    // Returns chip texts in page order, or an empty list when no chips are found.
    return m_chips.stream()
      .map(WebElement::getText)
      .collect(Collectors.toList());
  }

  @Override
  public List<String> getAllErrorUsers () {
    return m_errorChips.stream()
      .map(WebElement::getText)
      .collect(Collectors.toList());
  }

  public String getChipTooltip(final String recipient) {
    Optional<WebElement> chip = m_chips.stream()
        .filter(c -> Objects.equals(recipient, c.getText()))
        .findFirst();

    if (chip.isPresent()) {
      // The tooltip is read from the chip's title attribute. A missing chip raises HtmlUnit's
      // ElementNotFoundException instead.
      return chip.get().getAttribute("title");
    } else {
      throw new ElementNotFoundException("Chip", "title", "");
    }
  }

  private String getTestIdSelector(final String testId) {
    // Builds an attribute selector, for example "remove-Button" gives
    // [data-tb-test-id="remove-Button"].
    return "[data-tb-test-id=\"" + testId + "\"]";
  }

}
