/*
 * Drives the widget kit through ExamplePage, a page object whose fields Control.initElements binds
 * from their data-tb-test-id. It runs on a test page that TestPages serves and shows in a browser
 * for the whole class. The tests check that a text input, a check box, a dropdown and a button
 * work together in one save. They also check that waiting for a widget absent from the page ends
 * in a TimeoutException naming the widget class, and that a widget built from a bare test id finds
 * its element again after a reload.
 */
package com.elverel.test.shared.sharedwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.shared.webuilib.components.Control;
import com.elverel.test.shared.webuilib.tests.TestPages;

import org.junit.ClassRule;
import org.junit.Test;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebElement;

/**
 * The widget kit as a user of the library drives it: a page object bound with Control.initElements
 * on a page served from 127.0.0.1, in the browser of config/BrowserConfig.yaml.
 */
public class WidgetKitTest {

    /** The example page object: one field per widget, located by data-tb-test-id. */
    public static class ExamplePage extends PageObject {
        @TabFindBy(dataTbTestId = "name-TextInput")
        private TextFieldInputWidget m_name;

        @TabFindBy(dataTbTestId = "remember-Label")
        private CheckBoxWidget m_remember;

        @TabFindBy(dataTbTestId = "Color-Dropdown")
        private DropdownWidget m_color;

        @TabFindBy(dataTbTestId = "save-Button")
        private ButtonWidget m_save;

        /**
         * A plain WebElement is enough here, since only its text is read after saving.
         */
        @TabFindBy(dataTbTestId = "status-Text")
        private WebElement m_status;

        /** Not on the page. */
        @TabFindBy(dataTbTestId = "delete-Button")
        private ButtonWidget m_delete;

        /**
         * The tests load the page before constructing this object, then use the bound fields.
         */
        public ExamplePage() {
            Control.initElements(getDriver(), this);
        }

        /**
         * The steps follow a user: fill in the name, tick remember, pick the colour, then wait up
         * to 5 seconds for the button before clicking; the status text is read right after the
         * click.
         */
        public String save(String name, String color) {
            m_name.setText(name);
            m_remember.toggle();
            m_color.selectItem(color);
            waitForElementToLoad(m_save, 5);
            m_save.clickButton();
            return m_status.getText();
        }

        public void deleteWithin(int seconds) {
            // With the delete button absent, the wait is what fails, so clickButton is never
            // reached.
            waitForElementToLoad(m_delete, seconds);
            m_delete.clickButton();
        }
    }

    @ClassRule
    public static TestPages s_pages = new TestPages();

    @Test
    public void drivesTheWidgetsOfAPageObject() {
        WebDriverInstance.getDriver().get(s_pages.url("widgetkit/widgets.html"));
        ExamplePage page = new ExamplePage();

        String status = page.save("Ada", "Green");

        // The status line echoes each value that was set, so one string checks all three widgets
        // plus the click.
        assertEquals("Saved Ada, remember=true, color=Green", status);
        assertEquals("Ada", page.m_name.getText());
        assertTrue(page.m_remember.isSelected());
        assertEquals("Remember me", page.m_remember.getLabel());
        assertEquals("Green", page.m_color.getCurrentItem());
        // Green is expected at index 1, the second item, so indexes count from zero.
        assertEquals(1, page.m_color.getCurrentItemIndex());
    }

    @Test
    public void waitingForAMissingWidgetTimesOut() {
        WebDriverInstance.getDriver().get(s_pages.url("widgetkit/widgets.html"));
        ExamplePage page = new ExamplePage();

        // isElementDisplayed is expected to give false for a missing widget instead of throwing,
        // unlike the wait below.
        assertFalse(page.m_delete.isElementDisplayed());
        try {
            page.deleteWithin(2);
            fail("the wait for a widget that is not on the page returned");
        } catch (TimeoutException e) {
            // The message names the widget class in the form 'element class <name> to load'.
            assertTrue(e.getMessage(), e.getMessage().contains("element class " + ButtonWidget.class.getName() + " to load"));
        }
    }

    @Test
    public void aWidgetMadeFromATestIdFindsItsElementOnEachUse() {
        WebDriverInstance.getDriver().get(s_pages.url("widgetkit/widgets.html"));
        // Only the id 'remember' is given here, whereas the page object's field for the same check
        // box is located by 'remember-Label'.
        CheckBoxWidget remember = new CheckBoxWidget("remember");

        assertFalse(remember.isSelected());
        remember.toggle();
        // The reload replaces the element and resets it to unchecked; the widget still works
        // afterwards, which shows it looks its element up again on each use.
        WebDriverInstance.getDriver().navigate().refresh();

        assertFalse(remember.isSelected());
        remember.toggle();
        assertTrue(remember.isSelected());
    }
}
