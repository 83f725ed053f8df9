package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.FluentWait;

/**
 *	Represents "Object pill Context Menu"
 */
public class ObjectPillContextMenu extends ListMenuWidget{

	private static final String PILL_MENU_NAME = "hybrid-ui-menu";

	private static final String DISABLED = "disabled";
	private static final String CHECKED = "aria-checked";

	// In hybrid UI, the text of menu item is in different div with "-TextMenuItem" suffix
	private static final String MENU_ITEM_TEXT_SELECTOR = "[data-tb-test-id$='%s-TextMenuItem']";

	/**
	 * Enum representing the context menu items
	 */
	public static enum ObjectPillContextMenuOptions {
		OPEN("Open..."),
		RENAME("Rename"),
		RESET_TABLE_NAME("Reset Table Name"),
		CONVERT_TO_CUSTOM_SQL("Convert to Custom SQL"),
		REMOVE_OBJECT("Remove"),
		EDIT_CUSTOM_SQL_QUERY("Edit Custom SQL Query"),
		MOVE_TO("Move To"),
		EDIT_FOUND_TABLE("Edit Found Table..."),
		CONVERT_TO_UNION("Convert to Union..."),
		EDIT_UNION_OBJECT("Edit Union..."),
		TEXT_FILE_PROPERTIES("Text File Properties..."),
		FIELD_NAME_IN_FIRST_ROW("Field names are in first row"),
		GENERATE_FIELD_NAMES_AUTOMATICALLY("Generate field names automatically"),
		SELECT_SCHEMA_LEVEL("Select Schema Level..."),
		;

		private String m_name;

		ObjectPillContextMenuOptions(String name) {
			m_name = name;
		}

		/*
		 * Returns the menu item name.
		 * @return Menu item name.
		 */
		@Override
		public String toString() {
			return m_name;
		}
	}

	/**
	 * CTOR
	 */
	ObjectPillContextMenu() {
		super(PILL_MENU_NAME);
	}

	/**
	 * 	Returns a new instance of the page object
	 * @return New instance of the page object
	 */
	public static ObjectPillContextMenu getInstance(){
		return new ObjectPillContextMenu();
	}

	/**
	 * 	Select menu option
	 * @param optionToSelect {@link ObjectPillContextMenuOptions}
	 * @return This page object
	 */
	public ObjectPillContextMenu selectOption(ObjectPillContextMenuOptions optionToSelect){
		switch (optionToSelect) {
		// Reset and Remove change the data source, so the call waits for pending server commands
		// before returning to the caller.
		case RESET_TABLE_NAME:
			selectItem(ObjectPillContextMenuOptions.RESET_TABLE_NAME.toString());
			ServerCommandWrapper.waitForCommandsToComplete();
			break;
		case REMOVE_OBJECT:
			selectItem(ObjectPillContextMenuOptions.REMOVE_OBJECT.toString());
			ServerCommandWrapper.waitForCommandsToComplete();
			break;
		case MOVE_TO:
			// Move To opens a nested menu on hover rather than on click, so it is hovered instead
			// of selected.
			expandMoveToOption(ObjectPillContextMenuOptions.MOVE_TO.toString());
			break;
		case FIELD_NAME_IN_FIRST_ROW:
			// Both header options toggle the same server command, so the wait is tied to
			// connectionToggleHasHeaderRow finishing rather than to any pending command.
			ServerCommandWrapper.runActionAndWaitForCommand(() -> selectItem(ObjectPillContextMenuOptions.FIELD_NAME_IN_FIRST_ROW.toString()),
					DocCommands.connectionToggleHasHeaderRow);
			break;
		case GENERATE_FIELD_NAMES_AUTOMATICALLY:
			ServerCommandWrapper.runActionAndWaitForCommand(() -> selectItem(ObjectPillContextMenuOptions.GENERATE_FIELD_NAMES_AUTOMATICALLY.toString()),
					DocCommands.connectionToggleHasHeaderRow);
			break;
		// Other options return right after the click without waiting for server work.
		default:
			selectItem(optionToSelect.toString());
			break;
		}
		return this;
	}

	/**
	 * 	Hovers on Move To option to expand the list
	 * @param itemId Menu item id
	 */
	private void expandMoveToOption(String itemId) {

		WebElement item = getItemByID(itemId);
		Actions builder = new Actions(getDriver());

		// Hover on "Move To" menu option
		builder.moveToElement(item).perform();

		// Wait upto 10 seconds to display new menu after hovering on "Move To", poll every 100ms
		FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(100));
		// Returns once the nested menu exists in the page; it may not be visible yet, and a
		// TimeoutException is thrown after 10 seconds.
		wait.until(ExpectedConditions.presenceOfElementLocated(ObjectMoveToMenu.LOCATOR));
	}

	/**
	 * 	Returns the Move To nested menu
	 * @return ObjectMoveToMenu
	 */
	public ObjectMoveToMenu getMoveToContextMenu() {
		// Wait upto 10 seconds to display new menu after hovering on "Move To", poll every 100ms
		FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(100));
		// Waits again so a caller that hovered by other means still gets the nested menu only once
		// it is present.
		wait.until(ExpectedConditions.presenceOfElementLocated(ObjectMoveToMenu.LOCATOR));
		return ObjectMoveToMenu.getInstance();
	}

	/**
	 * 	Checks whether the menu option is displayed
	 * @param optionToVerify Menu item
	 * @return {@code True} if the menu option is displayed
	 */
	public boolean isOptionDisplayed(ObjectPillContextMenuOptions optionToVerify) {
		return isItemDisplayed(optionToVerify.toString());
	}

	/**
	 * 	Checks whether the menu option is disabled
	 * @param optionToVerify Menu item
	 * @return {@code True} if the menu option is disabled
	 */
	public boolean isOptionDisabled(ObjectPillContextMenuOptions optionToVerify) {
		WebElement menu = getItemByID(optionToVerify.toString());
		// Only the exact string "true" counts as disabled; a missing attribute or any other value
		// returns false.
		return isElementDisplayed(menu) && menu.getAttribute(DISABLED)!= null && menu.getAttribute(DISABLED).equals(Boolean.toString(true));
	}

	/**
	 * 	Closes the Context menu by pressing the Escape key
	 * @return The Instance of "ObjectPillContextMenu" page object
	 */
	public ObjectPillContextMenu closeViaEscape() {
		Actions action = new Actions(getDriver());
		action.sendKeys(Keys.ESCAPE).perform();
		CommonVizContainer.waitForLoadingGlassPaneToDisappear();
		return this;
	}

	/**
	 * 	Checks whether all the options are displayed
	 * @param options List of options
	 * @return {@code True} if all the options are displayed
	 */
	public boolean hasOptions(List<ObjectPillContextMenuOptions> options) {
		// Stops at the first option not displayed; an empty list returns true.
		for(ObjectPillContextMenuOptions option : options) {
			if(!isOptionDisplayed(option)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 	Checks whether the menu item is selected by verifying the menu item + aria-checked attribute
	 * 	is set to 'true'
	 * @param option The menu option
	 * @return {@code True} if the menu option is displayed and selected
	 */
	public boolean isHeaderFieldOptionSelected(ObjectPillContextMenuOptions option) {
		WebElement menu = getItemByID(option.toString());
		// Only the exact string "true" in aria-checked counts as selected, so a missing attribute
		// reads as not selected.
		return isElementDisplayed(menu) && menu.getAttribute(CHECKED)!= null && menu.getAttribute(CHECKED).equals(Boolean.toString(true));

	}

	/**
	 * Override default select by item text for the html & css specific to this menu
	 */
	@Override
	public ListMenuWidget selectItem(String action) {

		// The selector keeps only text divs whose test id ends in "hybrid-ui-menu-TextMenuItem".
		List<WebElement> items = findElements(By.cssSelector(String.format(MENU_ITEM_TEXT_SELECTOR.toString(), PILL_MENU_NAME)));
		// The match ignores case, and the first match is clicked, so duplicate labels resolve to
		// the earliest one on the page.
		List<WebElement> itemsFound = items.stream().filter(item -> item.getText().equalsIgnoreCase(action)).collect(Collectors.toList());
		// If no label matches, get(0) throws IndexOutOfBoundsException.
		return selectItem(itemsFound.get(0));

	}

	/**
	 * 	Waits until the Context menu is visible
	 * @return This page object
	 */
	public ObjectPillContextMenu waitUntilVisible() {
		FluentWait<WebDriver> wait = new FluentWait<>(WebDriverInstance.getDriver()).withTimeout(Duration.ofSeconds(10)).pollingEvery(Duration.ofMillis(100));
		// Polls every 100ms and throws a TimeoutException if the menu is not shown within 10
		// seconds.
		wait.until(d -> isElementDisplayed());
		return this;
	}

	/**
	 * 	Waits until Rename is enabled in the Object pill context menu
	 * @return Instance of the "ObjectPillContextMenu"
	 */
	public ObjectPillContextMenu waitUntilEnabled() {
		// Rename is used as the signal that the menu is ready for interaction.
		waitForItemToBeEnabled(ObjectPillContextMenuOptions.RENAME.toString());
		return this;
	}
}
