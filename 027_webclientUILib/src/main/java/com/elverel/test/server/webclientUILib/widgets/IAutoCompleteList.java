package com.elverel.test.server.webclientUILib.widgets;

import java.util.List;

import org.openqa.selenium.Keys;

/**
 * This interface is for the &lt;table id='vz-autocomplete'&gt; element that you see while you are editing formulas.
 */
public interface IAutoCompleteList {

    /**
     * Returns a list of header texts for each header group in the Autocomplete. <br>
     * <br>
     * <u>Example:</u> if the autocomplete contains:<br>
     * <code>
     *    &lt;table id="vz-autocomplete"&gt;<br>
     *   &nbsp;&lt;thead&gt;<br>
     *   &nbsp;&lt;tr&gt;<br>
     *   &nbsp;&lt;th id="vz-autocomplete-functions-header" colspan="3"&gt;Functions&lt;/th&gt;<br>
     *   &nbsp;&lt;/tr&gt;<br>
     *   &nbsp;&lt;tr&gt;<br>
     *   &nbsp;&lt;th&gt;&lt;/th&gt;<br>
     *   &nbsp;&lt;th&gt;Aggregate&lt;/th&gt;<br>
     *   &nbsp;&lt;th&gt;Table Calculation&lt;/th&gt;<br>
     *   &nbsp;&lt;/tr&gt;<br>
     *   &nbsp;&lt;/thead&gt;
     * </code>
     * This will return a list of "Functions", "Aggregate" and "Table Calculation" in that order. <br>
     * Note: implementations may store other values in the List (it's up to the implementer)
     *
     * @return a list of non-empty strings
     */
    List<String> getHeaderList();

    /**
     * Returns a list of distinct Autocomplete-item text values that happen to start with a certain string. <br>
     * <br>
     * <u>Note:</u> implementations may store other values in the List (it's up to the implementer)
     *
     * @return A list of strings sorted in descending order of how well the element matches the search string passed in.
     * E.g. the listed items are sorted in descending order of how well the item's value matches the letters you typed.<br>
     *
     * Example:<br>
     *
     * Suppose your list of items is as follows:<br>
     * <code>
     * ATAN<br>
     * ATAN2<br>
     * ATTR<br>
     * </code>
     *
     * If you type "T" into the autocomplete then the results will be:<br>
     * <code>
     *     ATTR<br>
     *     ATAN<br>
     *     ATAN2<br>
     * </code>
     *
     * If you typed "a" then you'd get<br>
     * <code>
     *        ATAN<br>
     *        ATAN2<br>
     *        ATTR<br>
     * </code>
     *
     * If you typed "A" then you'd get<br>
     * <code>
     *     ATAN<br>
     *     ATAN2<br>
     *     ATTR<br>
     * </code>
     */
    List<String> getStartsWithList();

    /**
     * @return Returns the list of autocompleted items that are currently shown in string form<br>
     *
     * <u>Note:</u> implementations may store other values in the List (it's up to the implementer)
     */
    List<String> getAutocompleteList();

    /**
     * Closes this Autocomplete DOM element
     *
     * @return this, for chaining
     */
    IAutoCompleteList dismissAutocompleteList();

    /**
     * Sends the given key to the Autocomplete
     * @param key - The key to send. Note: this can be an ordanary text key, a special key like RETURN or BACKSPACE, etc.
     * @return this, for chaining
     */
    IAutoCompleteList sendKey(Keys key);

    /**
     * Causes the test execution to halt until the autocomplete DOM element becomes visible.
     * Result of this call will cause an exception if there is no autocomplete element
     * in the DOM.
     */
    IAutoCompleteList waitForVisible();
}
