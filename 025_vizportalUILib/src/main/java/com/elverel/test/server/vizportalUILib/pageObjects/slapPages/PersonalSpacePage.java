package com.elverel.test.server.vizportalUILib.pageObjects.slapPages;

import com.elverel.test.server.vizportalUILib.pageObjects.stylingPages.SimpleSpacePage;
import com.elverel.test.server.vizportalUILib.utils.CustomByDataTestId;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;

import java.util.Arrays;
import java.util.List;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Personal space view of the content explorer, built on SimpleSpacePage.
 */
public class PersonalSpacePage extends SimpleSpacePage {

    private static final String RELATIVE_URL = "personalSpace";

    @CustomByDataTestId("explorer-create-content-MenuButton")
    private WebElement m_newContentButton;

    @CustomByDataTestId("create-content-buttons-panel-workbook-MenuItem")
    private WebElement m_createNewWorkbookButton;

    @CustomByDataTestId("empty-state-action-Button")
    private WebElement m_emptyStateCreateButton;

    public PersonalSpacePage(String siteName, ViewMode viewMode) {
        super(RELATIVE_URL, siteName, viewMode);
    }

    public boolean isEmptyState() {
        // The empty-state create button is only found when there is no content, so its presence
        // stands in for an empty space.
        return isElementEnabled(m_emptyStateCreateButton);
    }

    /**
     * Returns the number of items in PersonalSpace
     */
    public int getPersonalSpaceItemsCount() {
        List<WebElement> personalSpaceItemsGrid = getAllCards();
        return personalSpaceItemsGrid.size();
    }

    /**
     * Find the content card with the name specified
     */
    public WebElement findCardByName(String name) {
        WebDriverWait wait = new WebDriverWait(getDriver(), 10);
        // Returning null makes the wait poll again, so the method either returns a matching card
        // within 10 seconds or throws TimeoutException. Only an exact match of a trimmed line
        // counts.
        return wait.until(driver -> {
            for (WebElement card : getAllCards()) {
                // The card name is next to another text element that also has a title value, but it is always a child
                // of the element with the title. Seperating into seperate lines means we can more easily find the
                // exact card we want while also being able to handle the possibility of adjacent text elements,
                // which sometimes are present.
                List<String> cardNames = Arrays.asList(card.getText().split("\n"));
                for (String potentialName : cardNames) {
                    if (potentialName.trim().equals(name)) {
                        return card;
                    }
                }
            }
            return null;
        });
    }

    /**
     * Waits for the content to appear in the grid
     */
    public void waitTillContentAppear() {
        ExpectedCondition<Boolean> groupsCount = new ExpectedCondition<Boolean>() {
            @Override
            public Boolean apply(WebDriver driver) {

                int contentSize = getAllCards().size();
                if (contentSize > 0) {
                    return true;
                } else {
                    // Refreshes the page until content cards are present
                    getDriver().navigate().refresh();
                    return false;
                }
            }
        };

        // Polls every 1000 ms for up to 20 seconds, reloading the page on each miss.
        WebDriverWait wait = new WebDriverWait(WebDriverInstance.getDriver(), 20, 1000);
        wait.until(groupsCount);
    }
}
