/*
 * Models one join-type button in the join edit dialog: it reads the button's label, its title
 * tooltip, and its selected and enabled state from CSS classes, and works out which join the
 * button stands for from which indicator element is shown. select() clicks the button and blocks
 * until the server's join-type edit command and the loading that follows have finished.
 * isTitleValid uses the enabled check and the inferred join type together to pick the tooltip text
 * that the title attribute must match.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class JoinEditTypeSelector extends Control {
    public static final String LOCATOR = "tab-UnifiedButton";

    /**
     * Label child of the button; getText reads only this element, not the indicator icons beside
     * it.
     */
    @FindBy(className = "tab-Text")
    private WebElement m_joinTypeText;

    /**
     * getCurrentJoinType probes the inner, left and right indicators in that order, and the first
     * one displayed decides the type.
     */
    @FindBy(className = "tabDataTabJoinIndicatorInnerEdit")
    private WebElement m_joinIndicatorInnerEdit;

    @FindBy(className = "tabDataTabJoinIndicatorLeftEdit")
    private WebElement m_joinIndicatorLeftEdit;

    @FindBy(className = "tabDataTabJoinIndicatorRightEdit")
    private WebElement m_joinIndicatorRightEdit;

    @FindBy(className = "tabDataTabJoinIndicatorFullEdit")
    private WebElement m_joinIndicatorFullEdit;

    public static final String DISABLED = "disabled";
    public static final String SELECTED = "selected";
    public static final String TITLE = "title";
    public static final String JOIN_INDICATOR = "tabDataTabJoinIndicator";
    public static final String INNER_TITLE= "Includes only values with matches in both tables.";
    public static final String LEFT_TITLE =
            "Includes all members in left table and all matches from right table. Members without matches will show up as nulls on the right.";
    public static final String RIGHT_TITLE =
            "Includes all members in right table and all matches from left table. Members without matches will show up as nulls on the left.";
    public static final String FULL_TITLE =
            "Includes all values from both tables. Members without matches show up as null.";
    public static final String DISABLED_TITLE = "This join type is not available for this connection.";

    /**
     * Enum to provide the join type available for selection.
     */
    public enum JoinType {
        INNER("Inner"),
        LEFT("Left"),
        RIGHT("Right"),
        FULL_OUTER("Full Outer"),
        BROKEN("Broken");

        private String m_name;

        private JoinType(String name) {
            m_name = name;
        }

        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Overwritten on every getCurrentJoinType call, so it always holds the type from the latest
     * DOM check.
     */
    private JoinType m_currentJoinType;

    /**
     * Constructor to set the top level WebElement.
     * @param element The parent web element
     */
    JoinEditTypeSelector(final WebElement element) {
        super(element);
    }

    @Override
    public String getText() {
        return m_joinTypeText.getText();
    }

    public String getTitle() {
        return getAttribute(TITLE);
    }

    @Override
    public boolean isSelected() {
        // Selection is read from the "selected" class on this button's root element, not from a
        // checked attribute.
        return PageObjectUtilities.hasClass(this, SELECTED);
    }

    @Override
    public boolean isEnabled() {
        // A button counts as enabled exactly when its root element lacks the "disabled" class.
        return !PageObjectUtilities.hasClass(this, DISABLED);
    }

    /**
     * Select the join type button and waits for the update.
     * @return  itself
     */
    public JoinEditTypeSelector select() {
        // Wrapping the click in runActionAndWaitForCommand ties the wait to the
        // connectionEditJoinType command. The later waits (15 for command completion) let the
        // glass pane and content settle before callers query the dialog again.
        ServerCommandWrapper.runActionAndWaitForCommand(() -> clickOrTap(this), DocCommands.connectionEditJoinType);
        ServerCommandWrapper.waitForCommandsToComplete(15);
        CommonVizContainer.waitForLoadingGlassPaneToDisappear();
        ServerCommandWrapper.waitForAllContentReady();
        return this;
    }

    /**
     * Get the current join type of the current selector.
     * @return  current join type, selected/hovered
     */
    public JoinType getCurrentJoinType() {
        if (isElementDisplayed(m_joinIndicatorInnerEdit)) {
            m_currentJoinType = JoinType.INNER;
        } else if (isElementDisplayed(m_joinIndicatorLeftEdit)) {
            m_currentJoinType = JoinType.LEFT;
        } else if (isElementDisplayed(m_joinIndicatorRightEdit)) {
            m_currentJoinType = JoinType.RIGHT;
        } else {
            // This is the fallback when none of the first three indicators is displayed: full
            // outer is assumed without checking m_joinIndicatorFullEdit, so this method never
            // yields BROKEN.
            m_currentJoinType = JoinType.FULL_OUTER;
        }

        return m_currentJoinType;
    }

    /**
     * Check if the title text displayed in the UTDT is valid.
     * @return true if the text displayed is valid.
     */
    public boolean isTitleValid() {
        // A disabled button must show DISABLED_TITLE whatever its join type. For example, a
        // disabled Full Outer button is checked against that text, not against FULL_TITLE.
        if (!this.isEnabled()) {
            return getTitle().equals(DISABLED_TITLE);
        } else {
            JoinType joinType = this.getCurrentJoinType();
            switch(joinType) {
                case INNER:
                    return getTitle().equals(INNER_TITLE);
                case LEFT:
                    return getTitle().equals(LEFT_TITLE);
                case RIGHT:
                    return getTitle().equals(RIGHT_TITLE);
                case FULL_OUTER:
                    return getTitle().equals(FULL_TITLE);
                // Reached only for a type outside the four mapped cases, such as BROKEN, which
                // gives false.
                default:
                    return false;
            }
        }
    }
}
