/*
 * Models the data quality warning dialog, whose only action is opening its help link after the
 * constructor binds the link by test id.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class DataQualityWarningDialog extends VizportalPageObjectBase {
    // Link
    @CacheLookup
    @CustomByAnyTestId(value = "data-quality-dialog-help-TextLink")
    private WebElement m_learnMoreLink;

    public DataQualityWarningDialog() {
        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Uses clickOrTap from the base page object rather than a plain click.
     */
    public void clickLearnMoreLink() {
        clickOrTap(m_learnMoreLink);
    }

}
