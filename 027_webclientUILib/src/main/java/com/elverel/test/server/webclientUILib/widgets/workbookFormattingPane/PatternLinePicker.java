/*
 * Drives the line-pattern and line-size combo boxes of a formatting-pane line picker. Each select
 * method picks a menu item by a CSS selector built from a string, waits for the viz to reload, and
 * returns this for chaining. Each getter maps the combo box's current title or icon back to an
 * enum constant, giving null when nothing matches. Pattern items are matched by their title
 * attribute and size items by a class name.
 */
package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.widgets.ComboBox;

import org.openqa.selenium.By;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * Line picker with picker lists for line pattern and line size.
 */
public class PatternLinePicker extends BasicLinePicker
{
    /**
     * The combo box is looked up inside the element with the line-pattern class, the two locators
     * applied in nested order.
     */
    @FindBys ({ @FindBy (className = "tabAuthFormatControl_linePattern"),
                @FindBy (className = "tabComboBox") })
    private ComboBox m_linePatternControl;

    @FindBys ({ @FindBy (className = "tabAuthFormatControl_lineSize"),
                @FindBy (className = "tabComboBox") })
    private ComboBox m_lineSizeControl;

    public enum LinePattern
    {
        /**
         * The text is the menu item's title, used both to select a pattern and to read it back.
         */
        SOLID("Solid line"),
        DASHED("Dashed line"),
        DOTTED("Dotted line");

        private String m_title;

        private LinePattern(String title)
        {
            m_title = title;
        }

        @Override
        public String toString()
        {
            return m_title;
        }

        /**
         * Returns null rather than throwing when no title matches exactly, including for a null
         * value.
         */
        public static LinePattern fromString(String value)
        {
            for (LinePattern pattern : values())
            {
                if (pattern.toString().equals(value))
                {
                    return pattern;
                }
            }

            return null;
        }
    }

    public enum LineSize
    {
        /**
         * The text is a class name on the size item's icon, not a visible label.
         */
        LINE_1("linesize-1"),
        LINE_2("linesize-2"),
        LINE_3("linesize-3"),
        LINE_4("linesize-4"),
        LINE_5("linesize-5");

        private String m_className;

        private LineSize(String className)
        {
            m_className = className;
        }

        @Override
        public String toString()
        {
            return m_className;
        }

        public static LineSize fromString(String value)
        {
            for (LineSize size : values())
            {
                if (size.toString().equals(value))
                {
                    return size;
                }
            }

            return null;
        }
    }

    public PatternLinePicker selectLinePattern(LinePattern linePattern)
    {
        selectLinePattern(linePattern.toString());
        return this;
    }

    public PatternLinePicker selectLinePattern(String linePattern)
    {
        // For DASHED this builds .tabMenuMenuItem[title='Dashed line'].
        m_linePatternControl.selectItem(By.cssSelector(".tabMenuMenuItem[title='" + linePattern + "']"));
        // Waits so that later reads see the re-rendered viz.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public LinePattern getCurrentLinePattern()
    {
        return LinePattern.fromString(m_linePatternControl.getCurrentTitle());
    }

    public PatternLinePicker selectLineSize(LineSize lineSize)
    {
        selectLineSize(lineSize.toString());
        return this;
    }

    public PatternLinePicker selectLineSize(String lineSize)
    {
        //The last div actually owns the click handler
        m_lineSizeControl.selectItem(By.cssSelector("." + lineSize + " + .tabMenuItemNameArea"));
        // For LINE_2 the selector is .linesize-2 + .tabMenuItemNameArea, the sibling right after
        // the icon.
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public LineSize getCurrentLineSize()
    {
        // The icon value must equal a class name exactly to map to a size.
        return LineSize.fromString(m_lineSizeControl.getCurrentIcon());
    }
}
