/*
 * Page object for the left-pane stored procedures section: its procedure pills, search toggle and
 * the splitter that resizes the pane. The pills come from an injected list of elements located
 * inside the scrolling container. The section counts as disabled only when the search icon is
 * disabled and every pill reports itself disabled.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.webclientUILib.common.DragAndDrop;
import com.elverel.test.shared.sharedwidgets.ButtonWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.awt.Dimension;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.FindBys;

public class LeftPaneStoredProceduresSection extends Control {

    public static final String LOCATOR = "tabDataTabStoredProceduresComponent";
    /**
     * The chained locators match pill elements that sit inside the scrolling container.
     */
    @FindBys({
            @FindBy(className = "tabDataTabCSScrollingContainer"),
            @FindBy(className = "tabDataTabCSTablePill")
    })
    private List<LeftPaneTablePill> m_pills;

    @TabFindBy(dataTbTestId = "tabDataTabSearchButton-Button")
    private ButtonWidget m_searchIcon;

    @FindBy(className = "arrow")
    private WebElement m_closeSearch;

    @FindBy(className = "tabAuthFlexResizer")
    private WebElement m_splitter;

    public LeftPaneStoredProceduresSection(WebElement element) {
        super(element);
    }

    public boolean isVisible() {
        return isElementDisplayed();
    }

    public boolean isDisabled() {
        // Both conditions must hold; one enabled pill or an enabled search icon makes this false.
        return !m_searchIcon.isEnabled() && arePillsDisabled();
    }

    public List<LeftPaneTablePill> getPills() {
        return m_pills;
    }

    public int getPillCount() {
        return getPills().size();
    }

    public boolean arePillsDisabled() {
        // Starts true, so an empty pill list counts as all disabled; the loop stops at the first
        // enabled pill.
        boolean areDisabled = true;
        for (LeftPaneTablePill pill : getPills()) {
            if (!pill.isDisabled()) {
                areDisabled = false;
                break;
            }
        }
        return areDisabled;
    }

    public Dimension getPaneSize() {
        // Width and height of the section are copied into a java.awt.Dimension.
        return new Dimension(getSize().width, getSize().height);
    }

    /**
     * Drag the splitter between the left and right panes
     *
     * @param toTarget
     *            A drop target that specifies the new location of the splitter
     */
    public void dragSplitter(DropTarget toTarget) {
        // Start, move and drop must run in this order, as separate steps of one drag.
        DragAndDrop.startDrag(m_splitter);
        DragAndDrop.moveTo(toTarget);
        DragAndDrop.drop();
    }

    public LeftPaneTablePill getStoredProcByName(String name) {
        for (LeftPaneTablePill pill : getPills()) {
            // Exact, case-sensitive match on the visible name; the first match wins, and null
            // means no pill has that name.
            if (pill.getName().equals(name)) {
                return pill;
            }
        }

        return null;
    }

    public boolean isSearchIconPresent() {
        return isElementDisplayed(m_searchIcon, false);
    }

    public void openSearch() {
        clickOrTap(m_searchIcon);
        waitForDocumentReady();
    }

    public void closeSearch() {
        clickOrTap(m_closeSearch);
        waitForDocumentReady();
    }

    public LeftPaneSectionSearchOptions getSearchOptions() {
        return new LeftPaneSectionSearchOptions();
    }
}
