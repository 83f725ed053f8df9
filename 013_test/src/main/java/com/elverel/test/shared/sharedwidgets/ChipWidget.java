package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import org.openqa.selenium.WebElement;

/**
 * Represents a chip.
 */
public class ChipWidget extends Control {
    public static final String LOCATOR_SUFFIX = "-Chip";

    /**
     * Exact test id, unlike the suffix matches used elsewhere.
     */
    @TabFindBy(dataTbTestId = "remove-Button")
    private WebElement m_removeButton;

    /**
     * The constructor for the auto-instantiated widgets. We do not allow returning subclasses of this widget in our page objects,
     * so we don't want this to be invoked by the devteam.
     *
     * @param element the root element that represents this widget.
     */
    ChipWidget(final WebElement element) {
        super(element);
    }

    public void clickRemoveX() {
        clickOrTap(m_removeButton);
    }

    /**
     * Gets the chip title.
     *
     * @return the chip title.
     */
    public String getTitle() {
        return getAttribute("title");
    }
}
