package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The JoinAreaRow is a single row within the join area. A join area can
 * contain one or more join rows.
 */
public class JoinAreaRow extends Control {
    /** CSS locator for the JoinAreaRow element */
    public static final String LOCATOR = "[class^=JoinArea__tabAuthDSJoinRow__]";

    // important element locations
    private By m_joinPillContainerLocator = By.cssSelector(JoinAreaGridContainer.CONTAINER_LOCATOR);
    /**
     * Uses the same locator as JoinAreaGridContainer so both classes agree on what a pill is.
     */
    private By m_joinPillLocator = By.cssSelector(JoinAreaGridContainer.PILL_LOCATOR);

    public JoinAreaRow(WebElement element) {
        super(element);
    }

    /**
     * Tells whether or not this row contains any pill.
     *
     * @return true if there are pill(s) in the row, false if not.
     */
    public boolean hasPills() {
        List<WebElement> pills = findElements(m_joinPillLocator);
        // An empty list means no pill; the null check adds nothing when findElements returns a
        // list.
        return pills != null && pills.size() > 0;
    }

    /**
     * Gets all JoinAreaGridContainers that has pills in it.
     *
     * @return A list of JoinAreaGridContainers that has pills in it.
     */
    public List<JoinAreaGridContainer> getGridContainersWithPill() {
        List<JoinAreaGridContainer> containersWithPill = new ArrayList<>();
        List<JoinAreaGridContainer> pills = getAllGridContainers();
        for (JoinAreaGridContainer pill : pills) {
            // Containers without a displayed pill are skipped, keeping the original left-to-right
            // order.
            if (pill.hasTable()) {
                containersWithPill.add(pill);
            }
        }
        return containersWithPill;
    }

    /**
     * Return a list of elements for each JoinAreaGridContainer in the
     * JoinAreaRow is present.
     *
     * @return A list JoinAreaGridContainers, each representing the pill within
     *
     */
    public List<JoinAreaGridContainer> getAllGridContainers() {
        List<JoinAreaGridContainer> pills = new ArrayList<>();
        // Throws after 5 seconds if no container exists on the page, so callers on an empty row
        // get an exception, not an empty list.
        WebDriverWait wait = new WebDriverWait(getDriver(), 5);
        wait.ignoring(StaleElementReferenceException.class)
            .until(ExpectedConditions.presenceOfAllElementsLocatedBy(m_joinPillContainerLocator));
        // Only containers inside this row are wrapped, though the wait above checked the whole
        // page.
        List<WebElement> pillElements = findElements(m_joinPillContainerLocator);

        for (WebElement element : pillElements) {
            JoinAreaGridContainer pill = new JoinAreaGridContainer(element);
            pills.add(pill);
        }
        return pills;
    }
}
