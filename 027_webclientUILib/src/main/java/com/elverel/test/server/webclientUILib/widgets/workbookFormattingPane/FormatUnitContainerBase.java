package com.elverel.test.server.webclientUILib.widgets.workbookFormattingPane;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

/**
 * Base class that wraps an element responsible for holding all controls related to a particular
 * formattable portion of the formatting pane
 */
public abstract class FormatUnitContainerBase<E extends Enum<E>> extends Control
{
    public static final String LOCATOR = "tabAuthFormatUnitContainer";

    public FormatUnitContainerBase(WebElement unitContainerRoot)
    {
        super(unitContainerRoot);
    }

    @FindBy(className="tabAuthFormatSectionHeader")
    private WebElement m_formatSectionHeaderElement;

    @FindBy(className="tabAuthFormatDirtyDot")
    private WebElement m_dirtyDotElement;

    @FindBy(className="tabFormatContainerShowPopupButton")
    private WebElement m_formatExpando;

    abstract WebElement getPreviewElement();
    abstract String getPreviewFormat(E formatType, FormattingSource source);

    void clickPreview()
    {
        clickOrTap(getPreviewElement());
    }

    void clickExpando()
    {
        clickOrTap(m_formatExpando);
    }

    boolean isDirty()
    {
        return isElementDisplayed(m_dirtyDotElement);
    }

    void clearChanges()
    {
        // Clearing is refused while the glass overlay is up, since a click on the dirty dot would
        // land on the glass instead.
        if (PageObjectUtilities.isTabGlassVisible())
        {
            throw new UnsupportedOperationException("clear operation is not supported while glass pane is still visible on the page");
        }

        // Clearing is refused when there are no changes to clear, so a test that expects a reset
        // fails here rather than silently doing nothing.
        if (!isDirty())
        {
            throw new UnsupportedOperationException("clear operation is not supported on a formatting element that is not marked as dirty");
        }

        clickOrTap(m_dirtyDotElement);
        // Clicking the dirty dot resets the formatting and re-renders the viz, so callers must not
        // read the preview until the load wait returns.
        CommonVizContainer.waitForVizToLoad();
    }

    protected String getStyle(WebElement targetElement, String formattingType, FormattingSource formattingSource)
    {
        // No case returns a default, so a value outside the three cases reaches the exception
        // below.
        switch (formattingSource)
        {
            case FROM_TEXT:
                return getStyleText(targetElement);
            case FROM_COMPUTED:
                return getComputedStyle(targetElement, formattingType);
            case FROM_STYLE:
                return getInlineStyle(targetElement, formattingType);
        }

        throw new UnsupportedOperationException(String.format("Unrecognized format source found: %s", formattingSource));
    }

    // The text may just be the value, depending on how it is displayed (i.e. no container to
    // distinguish text category from actual value)
    private String getStyleText(WebElement element)
    {
        return element.getText();
    }

    // Attempt to read the value as seen by the browser (i.e. a translation of what is in the style
    // string) in case a caller knows that the value they are testing for can be expressed in multiple
    // ways
    private String getComputedStyle(WebElement element, String property)
    {
        return element.getCssValue(property);
    }

    // Attempt to read the value as seen in the style string of the element (i.e. as it appears in
    // the HTML)
    private String getInlineStyle(WebElement element, String property)
    {
        String styleAttribute = element.getAttribute("style");
        if (styleAttribute == null)
        {
            return null;
        }

        // Each declaration is split on the first and only colon; a value that itself holds a
        // colon, such as a URL, yields more than two parts and is skipped.
        String[] inlineStyles = styleAttribute.split(";");
        for (String style : inlineStyles)
        {
            String[] pair = style.split(":");

            // Property names match case-insensitively and ignore surrounding spaces, so "Color :
            // red" matches "color" and returns "red".
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase(property))
            {
                return pair[1].trim();
            }
        }

        // Null means the property is absent from the inline style, which differs from the computed
        // style the browser may still report.
        return null;
    }

    // Where a format value is read from: the element's text, its inline style string, or the
    // style computed by the browser
    public enum FormattingSource
    {
        FROM_TEXT,
        FROM_STYLE,
        FROM_COMPUTED;
    }
}
