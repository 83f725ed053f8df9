package com.elverel.test.shared.sharedwidgets;

import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;

public class TabsWidget extends Control {

    public static final String DEFAULT_ROOT_LOCATOR = "-tablist";

    /**
     * Tabs are any divs whose aria-controls contains "-tabpanel", in document order.
     */
    @FindBy(css = "div[aria-controls*='-tabpanel']")
    private List<WebElement> m_tabs;

    /**
     * Found anew on each use; if no tab has aria-selected true, reading it throws.
     */
    @FindBy(css = "div[aria-controls*='-tabpanel'][aria-selected='true']")
    private WebElement m_activeTab;


    public TabsWidget(WebElement root) {
        super(root);
    }

    /**
     *
     * @param tabName the string representation of the tab name to select.
     */
    public void selectTab(String tabName) {
        // Tab text must equal tabName exactly; the first match is clicked.
        for (WebElement tab : m_tabs) {
            if (tab.getText().equals(tabName)) {
                clickOrTap(tab);
                return;
            }
        }
        // This is java.util.NoSuchElementException, not the Selenium one, so callers catching
        // Selenium's type will not catch it.
        throw new NoSuchElementException();
    }

    /**
     *
     * @return the list of all tab names as string, in the order they are found.
     */
    public List<String> getTabNames() {
        List<String> tabNames = new ArrayList<>();
        for (WebElement tab : m_tabs) {
            tabNames.add(tab.getText());
        }
        return tabNames;
    }

    /**
     *
     * @return the tab name selected in string.
     */
    public String getSelectedTab() {
        return m_activeTab.getText();
    }

}
