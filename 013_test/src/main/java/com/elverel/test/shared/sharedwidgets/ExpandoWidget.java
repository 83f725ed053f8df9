package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.CssMatchType;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Collapsible section whose expanded state is read from whether its content element is displayed.
 */
public class ExpandoWidget extends Control {

    /**
     * Suffix for all Expando widgets. It is attached to the actual Expando name.
     */
    public static final String LOCATOR_SUFFIX = "-Expando";

    @TabFindBy(dataTbTestId = "-Expando-Button", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_expandoButton;

    @TabFindBy(dataTbTestId = "-Expando-Content", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_expandoContent;

    @TabFindBy(dataTbTestId = "-Expando-Label", matchType = CssMatchType.ENDS_WITH)
    private WebElement m_expandoLabel;

    public ExpandoWidget(final WebElement element) {
        super(element);
    }

    public String getLabel() {
        return m_expandoLabel.getText();
    }

    /**
     * @return the content text of the Expando, expanding it first if needed.
     */
    public String getContentText() {
        // Reading the content expands the Expando as a side effect and leaves it expanded.
        if (!isExpanded()) {
            expand();
        }
        return m_expandoContent.getText();
    }

    /**
     * Expands the tab, showing hidden content.
     *
     * @return this, for chaining.
     */
    public ExpandoWidget expand() {
        if (!isExpanded()) {
            // The guard matters because the button toggles: clicking while already expanded would
            // collapse it.
            toggleExpando(true);
        }
        return this;
    }

    /**
     * Collapses the tab, hiding the content.
     *
     * @return this, for chaining.
     */
    public ExpandoWidget collapse() {
        if (isExpanded()) {
            toggleExpando(false);
        }
        return this;
    }

    /**
     * @return {@code true} if the tab is expanded, {@code false} otherwise.
     */
    public boolean isExpanded() {
        return isElementDisplayed(m_expandoContent);
    }

    private void toggleExpando(final boolean expectedExpanded) {
        clickOrTap(m_expandoButton);
        // Polls every 100 ms for up to 5 seconds for the content to reach the expected state, and
        // throws a timeout if the click did not take effect.
        final WebDriverWait wait = new WebDriverWait(getDriver(), 5, 100);
        wait.until(d -> isExpanded() == expectedExpanded);
    }
}
