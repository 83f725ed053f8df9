/*
 * Drives the dropdown menu of a marks card layer, built on the shared list menu widget under the
 * name layerDropdownMenu. selectOption passes an option's visible label to selectItem, which finds
 * text menu items by a test-id suffix and clicks the first one whose text matches. It then waits
 * for server commands and the viz to settle. isOptionDisabled finds a single item through a second
 * test-id pattern and reads its disabled attribute.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ListMenuWidget;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class MarksCardLayerDropdownMenu extends ListMenuWidget{
    // Data Attribute: enum for menu items
    public enum MarksCardLayerDropdownMenuOptions
    {
        DISABLE_SELECTION("Disable Selection"),
        ADD_TO_ZOOM_EXTENT("Add to Zoom Extent"),
        MOVE_UP("Move Up"),
        MOVE_DOWN("Move Down"),
        RENAME("Rename"),
        HIDE("Hide"),
        REMOVE("Remove");

        private String m_name;

        private MarksCardLayerDropdownMenuOptions(final String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    private static final String DROPDOWN_MENU_NAME = "layerDropdownMenu";
    private static final String DISABLED = "disabled";
    private static final String CHECKED = "aria-checked";
    /**
     * Once formatted with the menu name, this matches any element whose data-tb-test-id ends in
     * layerDropdownMenu-TextMenuItem; the $= suffix match ignores whatever comes before it.
     */
    private static final String MENU_ITEM_TEXT_SELECTOR = "[data-tb-test-id$='%s-TextMenuItem']";
    /**
     * Takes the menu name and an item key, so moveUp gives
     * [data-tb-test-id$='layerDropdownMenu-moveUp-MenuItem'].
     */
    private static final String MENU_ITEM_SELECTOR = "[data-tb-test-id$='%s-%s-MenuItem']";

    /**
     * Package-private, so the menu is created by MarksCard right after it has clicked a layer's
     * dropdown button.
     */
    MarksCardLayerDropdownMenu() {
        super(DROPDOWN_MENU_NAME);
    }

    /**
     * Select a given item from the Marks Card layer
     * @param optionToSelect - dropdown menu option to be selected
     * @return MarksCardLayerDropdownMenu
     */
    public MarksCardLayerDropdownMenu selectOption(MarksCardLayerDropdownMenuOptions optionToSelect) {
        this.selectItem(optionToSelect.toString());
        // Waiting for pending server commands and then for the viz to load lets the menu action
        // finish before the caller's next step.
        ServerCommandWrapper.waitForCommandsToComplete();
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    /**
     * Select a given item from the Marks Card layer
     * @param action - dropdown menu option to be selected in string format
     * @return ListMenuWidget - base class
     */
    @Override
    public ListMenuWidget selectItem(String action) {
        final List<WebElement> items = this.findElements(
                By.cssSelector(String.format(MENU_ITEM_TEXT_SELECTOR, DROPDOWN_MENU_NAME)));

        // The match ignores case, so "rename" finds the Rename item; if nothing matches, get(0)
        // throws IndexOutOfBoundsException.
        List<WebElement> itemsFound = items.stream()
                .filter(item -> item.getText().equalsIgnoreCase(action))
                .collect(Collectors.toList());

        return this.selectItem(itemsFound.get(0));
    }

    public boolean isOptionDisabled(MarksCardLayerDropdownMenuOptions optionToVerify) {
        WebElement menuItem;

        // The listed options map to camel-case test-id keys. The result is true only when the item
        // is displayed and its disabled attribute is exactly "true". findElement throws if the
        // item is absent.
        switch(optionToVerify) {
            case DISABLE_SELECTION:
                menuItem = this.findElement(By.cssSelector(
                        String.format(MENU_ITEM_SELECTOR, DROPDOWN_MENU_NAME, "disableSelection")));
                break;
            case ADD_TO_ZOOM_EXTENT:
                menuItem = this.findElement(By.cssSelector(
                        String.format(MENU_ITEM_SELECTOR, DROPDOWN_MENU_NAME, "addToZoom")));
                break;
            case MOVE_UP:
                menuItem = this.findElement(By.cssSelector(
                        String.format(MENU_ITEM_SELECTOR, DROPDOWN_MENU_NAME, "moveUp")));
                break;
            case MOVE_DOWN:
                menuItem = this.findElement(By.cssSelector(
                        String.format(MENU_ITEM_SELECTOR, DROPDOWN_MENU_NAME, "moveDown")));
                break;
            // Other options use their visible label as the key, so REMOVE builds
            // [data-tb-test-id$='layerDropdownMenu-Remove-MenuItem'].
            default:
                menuItem = this.findElement(By.cssSelector(
                        String.format(MENU_ITEM_SELECTOR, DROPDOWN_MENU_NAME, optionToVerify.toString())));
                break;
        }

        // disabled = 'true' means disabled
        return isElementDisplayed(menuItem) &&
                menuItem.getAttribute(DISABLED) != null &&
                menuItem.getAttribute(DISABLED).equals(Boolean.toString(true));

    }
}
