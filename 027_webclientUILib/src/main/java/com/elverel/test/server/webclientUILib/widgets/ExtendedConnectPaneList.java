/*
 * Reads the connector entries found beneath a supplied root element, giving either their visible
 * texts or how many there are.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.webuilib.components.Control;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.WebElement;

public class ExtendedConnectPaneList extends Control {

    @TabFindBy(dataTbTestId = "connector-item")
    private List<WebElement> m_listItems;

    public ExtendedConnectPaneList(WebElement root) {
        super(root);
    }
    
    /**
     * Copies each item's visible text into a new list, in the order the items were located; when
     * no items match, the result is an empty list.
     */
    public List<String> getConnectorNames(){
        List<String> names = new ArrayList<String>();        
        for (WebElement item : m_listItems) {
            names.add(item.getText());
        }
        return names;
    }

    public int getCount(){
        return m_listItems.size();
    }
}
