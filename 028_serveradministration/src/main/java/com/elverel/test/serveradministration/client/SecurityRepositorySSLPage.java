/*
 * Page object for the repository SSL settings page, reached at RELATIVE_URL. It holds a container
 * that marks the page and three radio buttons for the SSL modes. atPage and waitForPageToLoad both
 * key on the container.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;
import com.elverel.test.serveradministration.client.components.Container;
import com.elverel.test.serveradministration.client.components.RadioButton;

import org.openqa.selenium.support.PageFactory;

public class SecurityRepositorySSLPage extends AdminPageBase<SecurityRepositorySSLPage> {

    public final static String RELATIVE_URL = "configuration/security/repository-ssl";

    //  Page Constructors (and supporting methods/enums)
    //
    public SecurityRepositorySSLPage() {
        super(RELATIVE_URL, null);
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    @Override
    public boolean atPage() {
        return atPage(pageContainer);
    }

    @Override
    public void waitForPageToLoad(int timeoutSeconds) {
        waitForPageToLoad(pageContainer, Long.valueOf(timeoutSeconds));
    }

    public final Container pageContainer = new Container("ConfigRepositorySSL-Page");
    /**
     * Only this radio button also gets a label id; the other two are built from their input id
     * alone.
     */
    public final RadioButton allEnabledRadioButton = new RadioButton("AllEnabled-RadioButton", "AllEnabled-Label");
    public final RadioButton internalOnlyRadioButton = new RadioButton("InternalOnly-RadioButton");
    public final RadioButton disabledRadioButton = new RadioButton("Disabled-RadioButton");

}
