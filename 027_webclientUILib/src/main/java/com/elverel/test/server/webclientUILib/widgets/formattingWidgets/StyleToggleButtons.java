/*
 * Reads and flips bold and italic styling through toggle buttons. A button counts as on when it
 * carries the "low-density" class, and each click is followed by a wait for the view.
 */
package com.elverel.test.server.webclientUILib.widgets.formattingWidgets;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;

import org.openqa.selenium.WebElement;

public class StyleToggleButtons extends FormattingWidget
{
    @TabFindBy(dataTbTestId = "toggleControl-bold-Button")
    ButtonWidget m_boldButton;

    @TabFindBy(dataTbTestId = "toggleControl-italics-Button")
    ButtonWidget m_italicsButton;

    @TabFindBy(dataTbTestId = "toggleControl-underline-Button")
    ButtonWidget m_underlineButton;

    /**
     * A button holding this CSS class counts as toggled in isBoldToggled and isItalicsToggled.
     */
    private static final String S_TOGGLED_CLASS_INDICATOR = "low-density";

    public StyleToggleButtons(WebElement element)
    {
        super(element);
    }

    public boolean isBoldToggled()
    {
        return (PageObjectUtilities.hasClass(m_boldButton, S_TOGGLED_CLASS_INDICATOR));
    }

    public boolean isItalicsToggled()
    {
        return (PageObjectUtilities.hasClass(m_italicsButton, S_TOGGLED_CLASS_INDICATOR));
    }

    public void toggleBold()
    {
        // Each click flips the state whatever it was, so check isBoldToggled first when a set
        // state is needed.
        m_boldButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }

    public void toggleItalics()
    {
        m_italicsButton.clickButton();
        CommonVizContainer.waitForVizToLoad();
    }
}
