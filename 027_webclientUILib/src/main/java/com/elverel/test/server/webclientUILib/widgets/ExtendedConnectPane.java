package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextFieldInputWidget;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.List;

import org.openqa.selenium.By;

public class ExtendedConnectPane extends Control {

    private final static By S_LOCATOR = By.className("tab-extended-connect-pane");

    @TabFindBy(dataTbTestId = "connector-filter-TextInput")
    private TextFieldInputWidget m_searchInputField;

    @TabFindBy(dataTbTestId = "installed-connectors-list")
    private ExtendedConnectPaneList m_installedConnectorsList;

    @TabFindBy(dataTbTestId = "special-connectors-list")
    private ExtendedConnectPaneList m_specialConnectorsList;

    @TabFindBy(dataTbTestId = "gallery-connectors-list")
    private ExtendedConnectPaneList m_galleryConnectorsList;

    /**
     * Constructor using the static locator for the dialog
     */
    public ExtendedConnectPane(){
        super(S_LOCATOR);
    }

    /**
     * Set text for the search input field
     * @param text text that will be copy and pasted in the input field
     */
    public void setSearchText(String text){
        m_searchInputField.clearText();
        pasteStringInElement(m_searchInputField, text);
    }

    /**
     * Get the number of items in the Installed Connectors List
     */
    public int getInstalledCount(){
        return m_installedConnectorsList.getCount();
    }

    /**
     * Get the names of the items in the Installed Connectors List
     */
    public List<String> getInstalledConnectorNames(){
        return m_installedConnectorsList.getConnectorNames();
    }

    /**
     * Get the number of items in the Special Connectors List
     */
    public int getSpecialCount(){
        return m_specialConnectorsList.getCount();
    }

    public int getGalleryCount(){
        return m_galleryConnectorsList.getCount();
    }



}
