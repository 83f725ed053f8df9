/*
 * Models the submenu that lists aggregations for a pill measure; its menu behavior comes from
 * ContextMenu, and it is built through the public factory because the constructor is protected.
 * Each PillAggregation constant overrides toString to give a readable label, and
 * Pill.changePillAggregation passes one of these values to the pill's context menu.
 */
package com.elverel.test.server.webclientUILib.widgets;

import org.openqa.selenium.WebElement;

public class PillAggregationSubMenu extends ContextMenu {

    /**
     * Enumeration of the different aggregations for {@link Pill} measures
     */
    public enum PillAggregation {
        /**
         * toString returns the label rather than the constant name, so String.valueOf(SUM) gives
         * "Sum" and not "SUM"; STD_DEV gives "Std. Dev".
         */
        SUM {
            @Override
            public String toString() {return "Sum";}
        },
        AVERAGE {
            @Override
            public String toString() {return "Average";}
        },
        COUNT {
            @Override
            public String toString() {return "Count";}
        },
        MINIMUM {
            @Override
            public String toString() {return "Minimum";}
        },
        MAXIMUM {
            @Override
            public String toString() {return "Maximum";}
        },
        STD_DEV {
            @Override
            public String toString() {return "Std. Dev";}
        },
        STD_DEV_POP {
            @Override
            public String toString() {return "Std. Dev (Pop.)";}
        },
        VARIANCE {
            @Override
            public String toString() {return "Variance";}
        },
        VARIANCE_POP {
            @Override
            public String toString() {return "Variance (Pop.)";}

        }
    }

    // this factory is used for extracting the submenu and passing it to the constructor
    public static final IContextMenuSubMenuFactory<PillAggregationSubMenu> AGGREGATION_CONTEXT_MENU_FACTORY =
        new IContextMenuSubMenuFactory<PillAggregationSubMenu>() {
            @Override
            public PillAggregationSubMenu createSubMenuContextMenu(WebElement menuRoot) {
                return new PillAggregationSubMenu(menuRoot);
            }
        };

    protected PillAggregationSubMenu(WebElement menuRoot) {
        super(menuRoot);
    }

}
