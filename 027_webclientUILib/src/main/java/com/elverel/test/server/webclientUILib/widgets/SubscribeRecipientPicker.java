/*
 * Drives a chip-based recipient picker: text typed into the picker filters a dropdown, the
 * dropdown is polled until the wanted name is its only entry, that entry is selected, and the call
 * then waits until a chip with that name appears. The combined search-and-select methods search by
 * a User's name or email but always select by the friendly name, so the search text must narrow
 * the dropdown to exactly that one entry. Removal finds the chip by its display text and clicks
 * its remove control.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.configuration.User;
import com.elverel.test.shared.sharedwidgets.ChipPickerWidget;
import com.elverel.test.shared.sharedwidgets.ChipWidget;

import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.openqa.selenium.ElementNotVisibleException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.WebDriverWait;

public class SubscribeRecipientPicker extends ChipPickerWidget implements ISubscribeRecipientComponent {

    public SubscribeRecipientPicker(WebElement element) {
        super(element);
    }

    @Override
    public void searchForSubscriber(String searchInput) {
        enterText(searchInput);
    }

    @Override
    public void selectSubscriber(String subscriberName, boolean shouldConfirm) {
        // Waiting first makes sure selectItem acts on a dropdown that holds exactly the wanted
        // name; a search matching two entries times out here after 10 seconds.
        waitForSearchResult(subscriberName);
        open().selectItem(subscriberName);

        // Polls every 20 ms for up to 5 seconds, ignoring lookup and staleness errors thrown while
        // the chip list re-renders.
        FluentWait<WebDriver> wait = new WebDriverWait(getDriver(), 5)
                .pollingEvery(Duration.ofMillis(20))
                .ignoring(ElementNotVisibleException.class)
                .ignoring(NoSuchElementException.class)
                .ignoring(StaleElementReferenceException.class);
        // Returns only once a chip whose display text is the selected name exists.
        wait.until((d) -> this.getChipBySubscriberName(subscriberName).isPresent());
    }

    @Override
    public void searchAndSelectSubscriber(User subscriber) {
        searchForSubscriber(subscriber.getName());
        selectSubscriber(subscriber.getFriendlyName(), false);
    }

    @Override
    public void searchAndSelectSubscriberOnEmail(User subscriber) {
        searchForSubscriber(subscriber.getEmail());
        selectSubscriber(subscriber.getFriendlyName(), false);
    }

    @Override
    public List<String> getSearchResults() {
        return open().getItemNames();
    }

    @Override
    public void getAndVerifyEmptySearchResults(String subscriberName) {
        this.searchForSubscriber(subscriberName);
        // Passes only when the dropdown shows one entry reading "No matches." (case-insensitive);
        // otherwise the wait times out.
        waitForSearchResult("No matches.");
    }

    @Override
    public void removeSubscriber(String subscriberName) {
        Optional<ChipWidget> chipToRemove = getChipBySubscriberName(subscriberName);
        if (!chipToRemove.isPresent()) {
            // A missing chip is reported by throwing rather than by returning silently.
            throw new ElementNotVisibleException(String.format("User '%s' cannot be found", subscriberName));
        } else {
            chipToRemove.ifPresent(chip -> {
                chip.clickRemoveX();
            });
        }
    }

    @Override
    public void confirm() {
    }


    @Override
    public void waitForSearchResult(String subscriberName) {
        FluentWait<WebDriver> wait = new WebDriverWait(getDriver(), 10)
                .pollingEvery(Duration.ofMillis(20))
                .ignoring(ElementNotVisibleException.class)
                .ignoring(NoSuchElementException.class)
                .ignoring(StaleElementReferenceException.class);
        wait.until((d) -> {
            // Matching ignores case, so a search for "sales team" accepts an entry shown as "Sales
            // Team"; the dropdown is read again for the size check, which must be exactly 1.
            List<String> lowercaseResults = open().getItemNames().stream().map(subscriber -> subscriber.toLowerCase()).collect(Collectors.toList());
            return lowercaseResults.contains(subscriberName.toLowerCase()) && open().getItemNames().size() == 1;
        });
    }

    private Optional<ChipWidget> getChipBySubscriberName(String subscriberName) {
        return this.getChipByDisplayText(subscriberName);
    }
}
