package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.utils.WaitHolder;

import java.util.List;

/**
 * Common functionality for Dropdown-like widgets
 *
 * @param <T>
 *            element representing the value
 *
 */
public interface IDropdownLike<T> extends IScrollable {

    /**
     * returns a list of options within this dropdown
     *
     * @return returns a list of options within this dropdown
     */
    List<T> getOptionNames();

    /**
     * returns a list of options within this dropdown and specify if we want to include hidden elements
     *
     * @param includeHiddenElements
     *            Whether to include hidden elements
     * @return returns a list of options within this dropdown
     */
    List<T> getOptionNames(boolean includeHiddenElements);

    /**
     * returns a list of options within this dropdown and specify if we want to include hidden elements +
     * element not active
     *
     * @param includeHiddenElements
     *            Whether to include hidden elements
     * @param includeElementNotActive
     *            Whether to include elements not active
     *
     * @return returns a list of options within this dropdown
     */
    List<T> getOptionNames(boolean includeHiddenElements, boolean includeElementNotActive);

    /**
     * selects an option given the text
     *
     * @param text
     *            the text of this option
     */
    void selectOptionByName(String text);

    /**
     * select an option in this dropdown by selenium action click. If waitForResult = true and result is not
     * set, then it will timeout
     *
     * @param option
     *            the option we will click
     * @param waitForResult
     *            if we need to wait for result or not
     */
    void selectOptionByName(String option, boolean waitForResult);

    /**
     * select an option in this dropdown by selenium action click. If waitForResult = true and result is not
     * set, then it will timeout
     *
     * @param option
     *            the option we will click
     * @param waitForResult
     *            if we need to wait for result or not
     * @param resultWaitHolder
     *            a wait holder to check the result
     */
    <F, R> void selectOptionByName(String option, boolean waitForResult, WaitHolder<F, R> resultWaitHolder);

    /**
     * gets the text representation for the value in this dropdown
     *
     * @return the text of the value in this dropdown
     */
    String getText();

    /**
     * Returns the option of type T whose name is optionName.
     */
    T getOptionValueInDropdown(String optionName);

    // scroll methods come from IScrollable

    /**
     * opens or closes the dropdown
     */
    void toggleDropdown();

    /**
     * clears the selection in case this is an advanced dropdown
     */
    void clearSelection();
}
