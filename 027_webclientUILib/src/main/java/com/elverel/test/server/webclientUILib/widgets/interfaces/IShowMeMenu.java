/*
 * Declares the Show Me menu: its buttons are named by the ShowMeButton enum and can be counted,
 * clicked, and checked as enabled or recommended.
 */
package com.elverel.test.server.webclientUILib.widgets.interfaces;

import java.util.Arrays;
import java.util.List;

/*
 * Interface to define the functionality for working with the Show Me menu on the Tableau authoring toolbar.
 */
public interface IShowMeMenu
{
    public int getNumberOfApplicableVisualizations();

    /**
     * Returns the menu so that clicks can be chained.
     */
    public IShowMeMenu clickButton(ShowMeButton show_me_button);

    public boolean isButtonEnabled(ShowMeButton show_me_button);

    public boolean isRecommended(ShowMeButton show_me_button);

    public boolean isVisible();

    public static enum ShowMeButton
    {
        TEXT_TABLE,
        HEAT_MAP,
        HIGHLIGHT_TABLE,
        SYMBOL_MAP,
        AREA_MAP,
        PIE,
        HORIZONTAL_BARS,
        STACKED_BARS,
        SIDE_BY_SIDE_BARS,
        TREE_MAP,
        CIRCLES,
        SIDE_BY_SIDE_CIRCLES,
        LINES_CONTINUOUS,
        LINES_DISCRETE,
        DUAL_LINE,
        AREA_CONTINUOUS,
        AREA_DISCRETE,
        DUAL_COMBINATION,
        SCATTER,
        HISTOGRAM,
        BOX_AND_WHISKER,
        GANTT,
        BULLET,
        BUBBLE;

        /**
         * Wraps values() in a fixed-size list in declaration order. Setting an element works, but
         * add or remove throws UnsupportedOperationException, and each call builds a new list.
         */
        public static List<ShowMeButton> getShowMeButtonList()
        {
            return Arrays.asList(ShowMeButton.values());
        }
    }
}
