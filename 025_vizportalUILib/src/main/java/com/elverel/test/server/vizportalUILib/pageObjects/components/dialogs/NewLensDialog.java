/*
 * Wraps the lens-creation dialog only to open its learn-more link. The body element is bound
 * through a driver-wide locator factory and cached after its first lookup.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class NewLensDialog extends VizportalPageObjectBase {

    @CacheLookup
    @CustomByAnyTestId("lens-creation-dialog-Dialog-Body")
    private WebElement m_lensCreationDialogBody;

    private static final String LEARN_MORE_LINK_CSS = "a[href]";

    public NewLensDialog(){
        PageFactory.initElements(
                new CustomElementLocatorFactory(getDriver()),
                this);
    }

    public void clickLearnMoreLink(){
        // findElement returns the first anchor with an href inside the body, so the earliest such
        // link in the body is the one clicked.
        m_lensCreationDialogBody.findElement(By.cssSelector(LEARN_MORE_LINK_CSS))
                .click();
    }

}
