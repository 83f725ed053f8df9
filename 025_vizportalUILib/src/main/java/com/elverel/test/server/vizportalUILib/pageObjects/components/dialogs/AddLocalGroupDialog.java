/*
 * Adds to the React confirmation dialog a learn-more text link, located by test id and cached
 * after first lookup, which clickLearnMoreLink clicks.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.components.dialogs;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;

import org.openqa.selenium.support.CacheLookup;

public class AddLocalGroupDialog extends ConfirmationDialogReact
{
    @CacheLookup
    @TabFindBy(dataTbTestId = "test-TextLink")
    private TextLinkWidget m_learnMoreLink;

    public void clickLearnMoreLink()
    {
        m_learnMoreLink.clickLink();
    }

}
