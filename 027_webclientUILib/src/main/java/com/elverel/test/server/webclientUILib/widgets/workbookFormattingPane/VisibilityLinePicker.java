package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.server.webclientUILib.localization.StringConstants;
import com.elverel.test.server.webclientUILib.widgets.ComboBox;

import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

/**
 * Line picker used in places where lines may be automatically added such that we should provide
 * the option to turn lines on and off at will.
 */
public class VisibilityLinePicker extends PatternLinePicker
{
    static final String LINE_VISIBILITY_LOCATOR = "tabAuthFormatControl_lineVisibility";

    public enum LineVisibility
    {
        /**
         * The values come from localized constants, so selection and lookup follow the current UI
         * language.
         */
        AUTOMATIC(StringConstants.GeneralUse.AUTOMATIC),
        ON(StringConstants.GeneralUse.ON),
        OFF(StringConstants.GeneralUse.OFF);

        private String m_value;

        private LineVisibility(String value)
        {
            m_value = value;
        }

        @Override
        public String toString()
        {
            return m_value;
        }

        /**
         * The match is exact, so a displayed value that differs from the localized constant gives
         * null.
         */
        public static LineVisibility fromString(String value)
        {
            for (LineVisibility visibility : values())
            {
                if (visibility.toString().equals(value))
                {
                    return visibility;
                }
            }

            return null;
        }
    }

    // Use the xpath locator so that we do not have to have the classname on the container
    // AND the select so that we can deal with the fact that the class name is not specific to the
    // select element
    @FindBys ({ @FindBy (xpath = ".//*[contains(@class, '" + LINE_VISIBILITY_LOCATOR + "')]"),
                @FindBy (className = "tabComboBox") })
    private ComboBox m_lineVisibilityControl;

    public VisibilityLinePicker selectLineVisibility(LineVisibility lineVisibility)
    {
        // Unlike the pattern and size pickers, this selects by the visible item text rather than
        // by a CSS selector.
        m_lineVisibilityControl.selectItem(lineVisibility.toString());
        CommonVizContainer.waitForVizToLoad();
        return this;
    }

    public LineVisibility getCurrentLineVisibility()
    {
        return LineVisibility.fromString(m_lineVisibilityControl.getCurrentValue());
    }
}
