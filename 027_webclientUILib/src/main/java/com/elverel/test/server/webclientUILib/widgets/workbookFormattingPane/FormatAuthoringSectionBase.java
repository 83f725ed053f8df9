package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Shared base for the font and line sections: T is the picker kind enum and U is the unit
 * container type that kind maps to.
 */
public abstract class FormatAuthoringSectionBase<T extends FormatAuthoringSectionBase.IPickerType, U extends FormatUnitContainerBase<?>>
    extends Control {
    /**
     * Class name that identifies a section element.
     */
    public static final String LOCATOR = "tabAuthFormatSection";

    @FindBy(className = "tabAuthFormatExpandSection")
    private WebElement m_expandSectionElement;

    @FindBy(className = "tabAuthFormatCollapseSection")
    private WebElement m_collapseSectionElement;

    // Marker interface for pickerType enums to extend
    public interface IPickerType {
    };

    /**
     * Called only from within this framework; use the appropriate FormatAuthoringSectionBase
     * subclass instead: {@link FormatAuthoringFontSection} or {@link FormatAuthoringLineSection}
     *
     * @param sectionRoot
     *            The WebElement representing the section (for either font or line).
     */
    FormatAuthoringSectionBase(WebElement sectionRoot) {
        super(sectionRoot);
    }

    /**
     * Check whether the current section contains a "dirty" element (a format where a selection has
     * been made that does not match the style or computed defaults).
     *
     * @param pickerType
     *            Used to determine which unit container to search.
     * @return true if a dirty element exists in the section, false otherwise.
     */
    public boolean isDirty(T pickerType) {
        return getUnitContainerControl(pickerType).isDirty();
    }

    /**
     * Clears the changes of the unit container for the passed in pickerType.
     *
     * @param pickerType
     *            Used to determine which unit container to search.
     */
    public void clearChanges(T pickerType) {
        getUnitContainerControl(pickerType).clearChanges();
    }

    /**
     * Return the subclass-specific UnitContainerControl associated with the passed enum value.
     *
     * @param picker
     *            The value specifying which unit container is to be returned.
     * @return The UnitContainerControl associated with the given picker value.
     */
    abstract U getUnitContainerControl(T picker);

    /**
     * Transform the authoring section from collapsed to expanded.
     */
    public void expandSection() {
        // Only clicks when the section is collapsed, so calling this twice is harmless.
        if (!isExpanded()) {
            clickOrTap(m_expandSectionElement);
        }
    }

    /**
     * Transform the authoring section from expanded to collapsed.
     */
    public void collapseSection() {
        // No-op when the section is already collapsed.
        if (isExpanded()) {
            clickOrTap(m_collapseSectionElement);
        }
    }

    /**
     * Returns whether the authoring section is in the expanded state or not.
     *
     * Uses the visibility of the collapse and expand buttons to determine the section's state;
     * throws an IllegalStateException if both are in the same state.
     *
     * @return {@code true} if expanded {@code false} if collapsed.
     */
    public boolean isExpanded() {
        boolean collapseFound = isElementDisplayed(m_collapseSectionElement);
        boolean expandFound = isElementDisplayed(m_expandSectionElement);

        // Exactly one of the two buttons must be displayed; both shown or both hidden means the
        // state cannot be told.
        if (collapseFound == expandFound) {
            throw new IllegalStateException(
                "Expand and Collapse elements are both in the same state");
        }
        // A visible collapse button means the section is currently expanded.
        return collapseFound;
    }
}
