/*
 * Locates parts of the cart by ids built from key, node and service names. The button getters
 * return new Button wrappers, while the card getters look up the element right away through the
 * current driver.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObjectUtilities;
import com.elverel.test.serveradministration.client.components.Button;
import com.elverel.test.serveradministration.client.components.Container;

import org.openqa.selenium.WebElement;

public class ShoppingCart extends PageObject {

    public ShoppingCart() {
        super();
    }

    public final Container configKeysCard = new Container("ConfigKeysCard");

    public Button getShoppingCartKeyRevert(String nameOfKey) {
        // For a key named foo this builds RevertKey_foo-Button, and each call makes a new wrapper.
        return new Button("RevertKey_" + nameOfKey + "-Button");
    }

    public WebElement getNodeCard(String nodeName) {
        return PageObjectUtilities.findByDataTestId(getDriver(), "NodeDiffCard-" + nodeName);
    }

    public WebElement getServiceCard(String nodeName, String serviceName) {
        return PageObjectUtilities.findByDataTestId(getDriver(), "ServiceDiff-" + nodeName + "-" + serviceName);
    }

    public Button getRevertServiceButton(String nodeName, String serviceName) {
        return new Button("ServiceDiff-" + nodeName + "-" + serviceName + "-RevertService-Button");
    }
}
