package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.server.vizportalUILib.pageObjects.components.filters.FilterDropdownControl;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * Page object for the tag edit box.
 *
 */
public class TagEditBox extends PageObjectBase {
    /**
     * Tags input field
     */
    @CacheLookup
    @FindBy(className = "tags-input-field")
    private WebElement m_tagsInputField;

    /**
     * Tag input field for typing text to search
     */
    @CacheLookup
    @FindBy(className = "tb-tag-input")
    private WebElement m_tagInput;

    /**
     * Element that holds the dropdown
     */
    @CacheLookup
    @FindBy(className = "tb-dropdown-list")
    private WebElement m_dropdownList;

    /**
     * Open tag editing dropdown. This is where individual tags are shown
     */
    @FindBy(className = "tb-tags-input-field")
    WebElement m_tags;

    private static final String TAG_DROPDOWN_CLASS_NAME = "tb-dropdown-list";
    private static final String TAG_DROPDOWN_SELECTION_NAME = "tb-lr-padded-narrow";
    private static final String TAG_REPEATER = "tag in currentTags";
    private static final String TAG_DELETE = "tb-tag-delete";
    private static final String TAG_DISPLAY = "tb-tag-display";
    private static final String TAG_NAME_TEST_ID = "tb-tag-input";

    /**
     * Constructor.
     */
    public TagEditBox() {
        // Uses the default factory on the whole driver, so class names here must be unique on the
        // page.
        PageFactory.initElements(getDriver(), this);
    }

    /**
     * Get a list of tag names being shown.
     * @return list of tags shown by this control
     */
    public List<String> getTags() {
        final List<String> tagNames = new ArrayList<String>();

        try {
            List<WebElement> tags = getTagElements();
            for(WebElement tag: tags) {
                tagNames.add(getTagNameFromElement(tag));
            }
        } catch (NoSuchElementException ex) {
            // Tags are not present, return empty list
        }

        return tagNames;
    }

    /**
     * Adds a new tag to the edit box.
     * @param tagName new tag to add.
     */
    public void addTag(final String tagName) {
        // Sets all but the last character through jQuery to skip typing them one key at a time.
        // The tag name goes inside single quotes, so a quote in it breaks the script.
        executeScript(String.format("$(\"input[class^='%s']\")" + ".val('%s');",
            TAG_NAME_TEST_ID, tagName.substring(0, tagName.length() - 1)));
        //Need the last character to be sent otherwise the input box won't recognize
        m_tagInput.sendKeys(tagName.substring(tagName.length() - 1));
        waitForAngularRequestToFinish();
        // Return commits the typed text as a tag.
        m_tagInput.sendKeys(Keys.RETURN);
        waitForAngularRequestToFinish();
    }

    /**
     * Adds a new tag to the edit box.
     * @param tagStartText beginning text of the tag to use.
     */
    public void addRecentlyUsedTag(String tagStartText) {
        // Only types the text; picking the suggestion is left to the caller through
        // getTypeAheadDropdown.
        m_tagInput.sendKeys(tagStartText);
    }

    /**
     * Deletes a tag by clicking the delete icon for the tag.
     * @param tagName tag to delete
     */
    public void deleteTag(final String tagName) {
        // Deletes every tag whose name matches, not only the first, and does not wait for Angular
        // afterward.
        List<WebElement> tags = getTagElements();
        for(WebElement tag: tags) {
            if (getTagNameFromElement(tag).equals(tagName)) {
                tag.findElement(By.className(TAG_DELETE)).click();
            }
        }
    }

    /**
     * Get the typeahead dropdown control.
     * @return dropdown control displaying the typeahead dropdown list.
     */
    public FilterDropdownControl getTypeAheadDropdown() {
        return new FilterDropdownControl(m_dropdownList,
            TAG_DROPDOWN_SELECTION_NAME, TAG_DROPDOWN_CLASS_NAME);
    }

    /**
     * Returns all tag elements in angular scope
     * @return all tag elements.
     */
    private List<WebElement> getTagElements() {
        return m_tags.findElements(m_ng.repeater(TAG_REPEATER));
    }

    /**
     * Gets tag name from the element
     * @param element element representing a tag.
     * @return tag name if any.
     */
    private String getTagNameFromElement(WebElement element) {
        WebElement elementText = element.findElement(By.className(TAG_DISPLAY));
        return elementText.getText();
    }
}
