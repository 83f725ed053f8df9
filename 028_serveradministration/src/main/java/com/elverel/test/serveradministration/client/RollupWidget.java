package com.elverel.test.serveradministration.client;

import com.elverel.test.serveradministration.client.components.Dropdown;

/**
 * Server Rollup Dialog page object.
 */
public class RollupWidget extends Dropdown {

    /**
     * Enum Class represents Rollup Dialog Menu items values.
     */
    public enum MenuItemValue {
        /**
         * Each constant carries the menu text that selectValueInTextMenu looks for; toString
         * returns that text rather than the constant name.
         */
        RESTART ("restart"),
        START ("start"),
        STOP ("stop");

        private final String m_value;

        private MenuItemValue(String value) {
            m_value = value;
        }

        @Override
        public String toString() {
            return m_value;
        }
    }

    /**
     * Constructor.
     */
    public RollupWidget() {
        super("server-rollup-status-Dropdown");
    }

    /**
     * The String overload is blocked so that callers can only pick one of the enum menu items.
     */
    @Override
    public void selectValue(String valueToSelect) {
        throw new UnsupportedOperationException("This method is not allowed");
    }

    /**
     * Overloading previous method. Selects value with predefined Enum values.
     *
     * @param value corresponded Enum value.
     */
    public void selectValue(MenuItemValue value) {
        // Selects by the visible menu text, not by an option value.
        super.selectValueInTextMenu(value.toString());
    }

    /**
     * Shortcut to method with Enum class parameter.
     *
     * Selects start item in the dropdown.
     */
    public void selectStart() {
        selectValue(MenuItemValue.START);
    }

    /**
     * Shortcut to method with Enum class parameter.
     *
     * Selects stop item in the dropdown.
     */
    public void selectStop() {
        selectValue(MenuItemValue.STOP);
    }

    /**
     * Shortcut to method with Enum class parameter.
     *
     * Selects restart item in the dropdown.
     */
    public void selectRestart() {
        selectValue(MenuItemValue.RESTART);
    }

}
