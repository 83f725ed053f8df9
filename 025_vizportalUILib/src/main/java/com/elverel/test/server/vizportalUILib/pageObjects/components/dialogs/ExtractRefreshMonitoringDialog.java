/*
 * Page object for the extract refresh monitoring dialog. The constructor binds its learn-more link
 * through PageFactory, and clickLearnMoreLink activates that link.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.pageObjects.components.VizportalPageObjectBase;
import com.elverel.test.server.vizportalUILib.utils.CustomByAnyTestId;
import com.elverel.test.server.vizportalUILib.utils.CustomElementLocatorFactory;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.CacheLookup;
import org.openqa.selenium.support.PageFactory;

public class ExtractRefreshMonitoringDialog extends VizportalPageObjectBase {

    @CacheLookup
    @CustomByAnyTestId("data-quality-dialog-help-TextLink")
    private WebElement m_learnMoreLink;

    public ExtractRefreshMonitoringDialog() {
        super();

        PageFactory.initElements(new CustomElementLocatorFactory(getDriver()), this);
    }

    /**
     * Delegates to the inherited clickOrTap instead of click, leaving the choice of interaction to
     * that helper.
     */
    public void clickLearnMoreLink() {
        clickOrTap(m_learnMoreLink);
    }
}
