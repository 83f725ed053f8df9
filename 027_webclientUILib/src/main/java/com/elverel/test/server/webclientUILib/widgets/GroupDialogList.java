package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.shared.sharedwidgets.AbstractDataGridWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.WebElement;

/**
 *  List of groups contained in the GroupDialog widget.
 *
 */
public class GroupDialogList extends AbstractDataGridWidget<GroupDialogListItem> {

    GroupDialogList(WebElement root) {
        super(root);
    }

    /**
     * Grabs a list item. Throws an exception if not found
     *
     * @param name Name of list item to grab
     * @return GroupDialogListItem corresponding to the list item
     */
    public GroupDialogListItem getItemByName(String name){
        // Scroll each item into view before reading its name.
        for (GroupDialogListItem item : getRows()) {
            // Rows out of view may not report their names, so each is scrolled into view before
            // comparing.
            PageObjectUtilities.scrollElementView(item);

            // Exact, case-sensitive match; the first matching row wins when names repeat.
            if(item.getName().equals(name)){
                return item;
            }
        }

        // Never returns null; a missing name always throws.
        throw new ListItemNotFoundException("No item with display text " + name + " was found in the Group dialog");
    }

    /**
     * Returns true if this list contains an item matching name, false otherwise
     *
     * @param name The display name to search for
     * @return true if this list contains an item matching name, false otherwise
     */
    public boolean containsItem(String name) {
        // Unlike getItemByName, this does no scrolling, so rows out of view may not be compared
        // correctly.
        for (GroupDialogListItem item : getRows()) {
            if(item.getName().equals(name)){
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the items with the given display names. The first item is
     * clicked, the others are ctrl-clicked.
     *
     * @param itemsToSelect The display names to select
     * @return this
     */
    public GroupDialogList select(String... itemsToSelect){
        // Only the first name gets a plain click, which replaces any earlier selection; the rest
        // are added with ctrl-click.
        boolean firstSelection = true;

        // An empty argument list leaves the selection unchanged; an unknown name throws partway
        // through, keeping items already selected.
        for(String item : itemsToSelect){
            GroupDialogListItem listItem = getItemByName(item);

            if(firstSelection){
                listItem.select();
                firstSelection = false;
            } else {
                listItem.ctrlClick();
            }
        }

        return this;
    }

    /**
     * Returns the group specified by the input String
     * 
     * @param name the group to return
     * @return a GroupDialogGroup for the group
     * @throws IllegalArgumentException if the item is not a group
     */
    public GroupDialogGroup getGroup(String name){
    	// The row is looked up twice, once to check it is a group and once to wrap it.
    	if(!getItemByName(name).isGroup()){
    		throw new IllegalArgumentException(String.format("The item %s is not a group", name));
    	}
    	return new GroupDialogGroup(getItemByName(name));
    }

    /**
     * Returns a list of selected groups
     * 
     * @return a list of all groups currently selected
     */
    public List<GroupDialogGroup> getSelectedGroups(){
    	// Non-group rows are dropped, so the result can be shorter than getSelectedItems or empty.
    	return 
    		getSelectedItems().stream()
    		.filter(p -> p.isGroup())
    		.map(p -> new GroupDialogGroup(p))
    		.collect(Collectors.toList());
    }

    /**
     * Returns a list of selected items
     * @return a list of all list items selected
     */
    public List<GroupDialogListItem> getSelectedItems(){
        return getRows()
                .stream()
                .filter(p -> p.isSelected())
                .collect(Collectors.toList());
    }

    /**
     * Returns the size of the group dialog list
     *
     * @return the size of the list
     */
    public int length() {
        return getRows().size();
    }

    /**
     * Checks whether the group contains the operation member or not
     *
     * @param listItemName Name of the item in the group list
     * @param groupName Name of the group in the group dialog
     * @return true if the group contains the operation member else false
     */
    public boolean groupContains(String listItemName, String groupName) {
        return getGroupItems(groupName).stream()
                        .anyMatch(item -> item.getName().equals(listItemName));
    }

    /**
     * Gets a list of GroupDialogListItems that are contained within the group specified
     * @param groupName The name of the group to get
     * @return A list of GroupDialogListItems that are contained within the group specified
     */
    private List<GroupDialogListItem> getGroupItems(String groupName){
        // Set true once the group's own row is seen; every following row is a member until a
        // non-member row appears.
        boolean inGroup = false;
        List<GroupDialogListItem> groupList = new ArrayList<>();

        // expand the group
        getGroup(groupName).expand();

        // Rows are fetched again on every pass, so the list reflects the grid after expanding.
        for (int i = 0; i < getRows().size(); i++) {

            GroupDialogListItem currentItem = getRows().get(i);
            // The row must be a group as well as match by name, so a member with the same name
            // does not start the run.
            if (currentItem.getName().equals(groupName) && currentItem.isGroup()) {
                inGroup = true;

            } else if (inGroup) {
                if (!currentItem.isInGroup()) {
                    // The first row after the group that is not a member ends the group's members.
                    return groupList;
                } else {
                    groupList.add(currentItem);
                }
            }
        }
        // Reached when the group's members run to the end of the list.
        return groupList;
    }
}
