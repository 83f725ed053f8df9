package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.presModel.generatedObjs.DocCommands;
import com.elverel.test.server.vizportalUILib.utils.TabBy;
import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.server.vizportalUILib.utils.WebDriverInstance;
import com.elverel.test.server.webclientPlatformlib.commandAPI.ServerCommandWrapper;
import com.elverel.test.server.webclientUILib.containers.CommonVizContainer;
import com.elverel.test.shared.sharedwidgets.FilteringListWidget;
import com.elverel.test.shared.sharedwidgets.ListWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectDropdownWidget;
import com.elverel.test.shared.sharedwidgets.SingleSelectFilteringDropdownWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Class represents the join pill's Text File Properties dialog
 */
public class JoinPillTextFileProperties extends Control {

    /**
     * Expected option counts for each dropdown, for tests that compare them against the item
     * lists; the dialog code itself never reads them.
     */
    public static final int SEPARATOR_COUNT = 6;
    public static final int TEXT_QUALIFIER_COUNT = 4;
    public static final int CHARSET_COUNT = 225;
    public static final int LOCALE_COUNT = 1;

    private static By s_dialog = TabBy.dataTbTestId("text-properties-dialog-Dialog-Content");
    @TabFindBy(dataTbTestId = "text-properties-dialog-Dialog-CloseButton")
    private WebElement m_dialogClose;
    @TabFindBy(dataTbTestId = "text-properties-dialog-Dialog-Header")
    private WebElement m_dialogHeader;

    @TabFindBy(dataTbTestId = "dataTab-textProps-fieldseparator-DropdownButton")
    private SingleSelectDropdownWidget m_fieldSeparatorDropdown;
    @TabFindBy(dataTbTestId = "dataTab-textProps-textqualifier-DropdownButton")
    private SingleSelectDropdownWidget m_textQualifierDropdown;
    @TabFindBy(dataTbTestId = "dataTab-textProps-charset-DropdownButton")
    private SingleSelectFilteringDropdownWidget m_characterSetDropdown;
    @TabFindBy(dataTbTestId = "dataTab-textProps-locale-DropdownButton")
    private SingleSelectFilteringDropdownWidget m_localeDropdown;

    /**
     * Use getInstance to get page object
     */
    JoinPillTextFileProperties() {
        super(s_dialog);
    }

    /**
     * Get an instance of this page object
     */
    public static JoinPillTextFileProperties getInstance() {
        // Waits up to 10 seconds for the dialog content to be present, so the fields bound to it
        // are built against an existing dialog; a timeout here throws before any instance exists.
        WebDriverWait webDriverWait = new WebDriverWait(WebDriverInstance.getDriver(), 10);
        webDriverWait.until(ExpectedConditions.presenceOfElementLocated(s_dialog));
        return new JoinPillTextFileProperties();
    }

    /**
     * Close this dialog
     */
    public void close() {
        clickOrTap(m_dialogClose);

        // Returns only once the dialog content is gone, so the next step does not act on a dialog
        // that is still closing.
        WebDriverWait webDriverWait = new WebDriverWait(this.getDriver(), 10);
        webDriverWait.until(ExpectedConditions.invisibilityOfElementLocated(s_dialog));
    }

    /*
     * Return the dialog header text
     */
    public String getHeaderText() {
        return m_dialogHeader.getText();
    }

    /**
     * Return the widget representing the Field Separator dropdown
     */
    public SingleSelectDropdownWidget getFieldSeparatorDropdown() {
        waitForElementToLoad(m_fieldSeparatorDropdown);
        return m_fieldSeparatorDropdown;
    }

    /**
     * Selects the given item from the field separator dropdown
     */
    public JoinPillTextFileProperties selectItemFromFieldSeparatorDropdown(String item) {
        selectItemFromDropdown(m_fieldSeparatorDropdown, item);
        return this;
    }

    /**
     * selects the given item from the given dropdown
     */
    public void selectItemFromDropdown(SingleSelectDropdownWidget dropdown, String item) {
        // The embedded browser path selects without waiting for a server command; elsewhere the
        // selection is wrapped so the call returns only after the data source pres model command
        // has been seen.
        if (WebDriverInstance.getActiveBrowser().isEmbeddedBrowser()) {
            ListWidget listWidget = dropdown.open();
            listWidget.selectItem(item);
        } else {
            // The open and select must run inside the wrapper so the command they trigger is
            // captured; opening the dropdown first, outside it, could let the command finish
            // before the wait begins.
            ServerCommandWrapper.runActionAndWaitForCommand(() -> {
                ListWidget listWidget = dropdown.open();
                listWidget.selectItem(item);
            }, DocCommands.getDataSourceDataPresModel);
            // The viz redraws after the data source reloads, so callers see a settled viz.
            CommonVizContainer.waitForVizToLoad();
        }
    }

    /**
     * Return the widget representing the Text Qualifier dropdown
     */
    public SingleSelectDropdownWidget getTextQualifierDropdown() {
        waitForElementToLoad(m_textQualifierDropdown);
        return m_textQualifierDropdown;
    }

    /**
     * Selects the given item from the text qualifier dropdown
     */
    public JoinPillTextFileProperties selectItemFromTextQualifierDropdown(String item) {
        selectItemFromDropdown(m_textQualifierDropdown, item);
        return this;
    }

    /**
     * Return the widget representing the Character Set dropdown
     */
    public SingleSelectFilteringDropdownWidget getCharacterSetDropdown() {
        waitForElementToLoad(m_characterSetDropdown);
        return m_characterSetDropdown;
    }

    /**
     * Return the widget representing the Locale dropdown
     */
    public SingleSelectFilteringDropdownWidget getLocaleDropdown() {
        waitForElementToLoad(m_localeDropdown);
        return m_localeDropdown;
    }

    /**
     * Searches the given dropdown and selects the given item if found and the item
     * is a valid selection
     *
     * @return true if the item was found
     */
    public boolean searchAndSelectItem(SingleSelectFilteringDropdownWidget dropdown, String item) {
        // Searching filters the list first, so only the top filtered entry needs checking; an
        // empty list or a top entry that differs exactly from the given item returns false without
        // selecting anything.
        FilteringListWidget listWidget = dropdown.open();
        listWidget.search(item);
        List<String> items = listWidget.getItemNames();

        // list widget will always return a match so just look for the first one
        if ((items.size() >= 1) && items.get(0).equals(item)) {
            if (WebDriverInstance.getActiveBrowser().isEmbeddedBrowser()) {
                listWidget.selectItem(item);
            } else {
                // Changing a character set or locale issues a table property command; after it the
                // code also waits for any other commands, for all content and for the viz, because
                // the change reloads data.
                ServerCommandWrapper.runActionAndWaitForCommand(() -> listWidget.selectItem(item),
                        DocCommands.connectionChangeTableProperty);
                ServerCommandWrapper.waitForCommandsToComplete();
                ServerCommandWrapper.waitForAllContentReady();
                CommonVizContainer.waitForVizToLoad();
            }
            return true;
        }

        return false;
    }
}
