/*
 * Popup of formatting widgets opened from a format preview; which widgets it holds depends on the
 * kind of format being edited. FormatUberType lists the widget classes for each kind. The
 * constructor binds elements, initializes the popup on the uber root, then builds one instance of
 * each listed class on the shared widget container and stores it keyed by class. The typed getters
 * read that map and return null when the current kind lacks the widget, e.g. getOpacityControl on
 * a FONT_BASIC uber.
 */
package com.elverel.test.server.webclientUILib.widgets.webFormattingPane;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.widgets.UberPopup;
import com.elverel.test.server.webclientUILib.widgets.WidgetException;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.AlignmentToggleButtons;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.BasicColorPicker;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.DropdownColorPicker;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.FontFamilyControl;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.FontSizeControl;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.FormattingWidget;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.LinePatternControl;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.LineVisibilityControl;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.LineWidthControl;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.OpacityControl;
import com.elverel.test.server.webclientUILib.widgets.formattingWidgets.StyleToggleButtons;
import com.elverel.test.shared.webuilib.components.Control;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.openqa.selenium.WebElement;

public class FormatUber extends UberPopup {
    @TabFindBy(dataTbTestId = "unit-container-uber")
    private WebElement m_formatUber;

    @TabFindBy(className = "compositeContainer")
    private WebElement m_widgetContainer;

    /**
     * Holds exactly the widgets for the type list passed to the constructor, and is filled only
     * there.
     */
    private final HashMap<Class<? extends FormattingWidget>, FormattingWidget> m_formattingWidgets;

    // Different types of format uber have different Formatting Widets,
    // so the widget types passed in decide which Formatting Widgets handle this format uber.
    public FormatUber(final List<Class<? extends FormattingWidget>> widgetTypes) {
        // Elements must be bound first, because initUberPopup and the widget construction below
        // use the injected m_formatUber and m_widgetContainer.
        Control.initElements(getDriver(), this);
        initUberPopup(m_formatUber);

        //instantiate and store FormattingWidgets
        m_formattingWidgets = new HashMap<>();
        // A class listed twice would be built twice, with the second instance replacing the first.
        // No FormatUberType list repeats a class.
        for (final Class<? extends FormattingWidget> widgetType : widgetTypes) {
            try {
                // Takes the first public constructor reported, so each listed widget class is
                // expected to expose a public constructor taking the single container element. A
                // class with no public constructor throws ArrayIndexOutOfBoundsException here. An
                // argument mismatch throws IllegalArgumentException. The catch below handles
                // neither.
                final Constructor widgetConstructor = widgetType.getConstructors()[0];
                // Every widget receives the same container element, so each must find its own
                // controls inside it.
                final FormattingWidget widget = (FormattingWidget)widgetConstructor.newInstance(m_widgetContainer);
                m_formattingWidgets.put(widgetType, widget);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                // Any listed reflective failure aborts construction of the whole uber.
                throw new WidgetException("Unable to instantiate FormattingWidgets in FormatUber.");
            }
        }
    }

    /**
     * Each cast is applied to the value stored under that same class key, so it matches. A missing
     * entry casts null and returns null.
     */
    public FontFamilyControl getFontFamilyControl() { return (FontFamilyControl)m_formattingWidgets.get(FontFamilyControl.class); }
    public FontSizeControl getFontSizeControl() { return (FontSizeControl)m_formattingWidgets.get(FontSizeControl.class); }
    public BasicColorPicker getBasicColorPicker() { return (BasicColorPicker)m_formattingWidgets.get(BasicColorPicker.class); }
    public DropdownColorPicker getDropdownColorPicker() { return (DropdownColorPicker)m_formattingWidgets.get(DropdownColorPicker.class); }
    public StyleToggleButtons getStyleToggleButtons() { return (StyleToggleButtons)m_formattingWidgets.get(StyleToggleButtons.class); }
    public AlignmentToggleButtons getAlignmentToggleButtons() { return (AlignmentToggleButtons)m_formattingWidgets.get(AlignmentToggleButtons.class); }
    public LinePatternControl getLinePatternControl() { return (LinePatternControl)m_formattingWidgets.get(LinePatternControl.class); }
    public LineWidthControl getLineWidthControl() { return (LineWidthControl)m_formattingWidgets.get(LineWidthControl.class); }
    public LineVisibilityControl getLineVisibilityControl() { return (LineVisibilityControl)m_formattingWidgets.get(LineVisibilityControl.class); }
    public OpacityControl getOpacityControl() { return (OpacityControl)m_formattingWidgets.get(OpacityControl.class); }


    /**
     * Image comparisons capture only the uber root, not the whole page.
     */
    @Override
    public WebElement getImageComparisonElement() { return m_formatUber; }

    // These are representations of the different types of format ubers.
    public enum FormatUberType {
        /**
         * FONT_BASIC offers only family and color. The other font kinds add size and style
         * buttons, and FONT_WITH_ALIGNMENT also adds alignment. List order is the order in which
         * widgets are constructed.
         */
        FONT_BASIC(Arrays.asList(
                FontFamilyControl.class, DropdownColorPicker.class)),
        FONT_WITHOUT_ALIGNMENT(Arrays.asList(
                FontFamilyControl.class, FontSizeControl.class, StyleToggleButtons.class, DropdownColorPicker.class)),
        FONT_WITH_ALIGNMENT(Arrays.asList(
                FontFamilyControl.class, FontSizeControl.class, AlignmentToggleButtons.class,
                StyleToggleButtons.class, DropdownColorPicker.class)),
        BACKGROUND(Arrays.asList(
                DropdownColorPicker.class, OpacityControl.class)),
        BORDERS(Arrays.asList(
                LinePatternControl.class, LineWidthControl.class, DropdownColorPicker.class)),
        /**
         * LINES is the only kind with a visibility control, and it shares the opacity control with
         * BACKGROUND.
         */
        LINES(Arrays.asList(
                LineVisibilityControl.class, LinePatternControl.class, LineWidthControl.class, DropdownColorPicker.class, OpacityControl.class))
        ;

        /**
         * The lists come from Arrays.asList and are fixed-size, so add or remove throws
         * UnsupportedOperationException. getWidgetTypes returns the same list to every caller.
         */
        private final List<Class<? extends FormattingWidget>> m_widgetTypes;
        FormatUberType(List<Class<? extends FormattingWidget>> widgetTypes){
            m_widgetTypes = widgetTypes;
        }

        public List<Class<? extends FormattingWidget>> getWidgetTypes() { return m_widgetTypes; }
    }
}
