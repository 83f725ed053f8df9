package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabFindBy;
import com.elverel.test.shared.sharedwidgets.ExpandoWidget;
import com.elverel.test.shared.sharedwidgets.TextLinkWidget;

/**
 * UI-abstraction for 'Go to URL' dialog
 */
public class GoToUrlActionDialog extends ActionDialogBase {
    private static final String DIALOG_NAME = "url-action-dialog-id";

    @TabFindBy(dataTbTestId = "test-data-value-expando-Expando")
    private ExpandoWidget m_dataValuesExpando;

    @TabFindBy(dataTbTestId = "test-learn-more-url-TextLink")
    private TextLinkWidget m_dataValuesLearnMoreLink;

    public GoToUrlActionDialog() {
        super(DIALOG_NAME);
    }

    public GoToUrlActionDialog expandDataValuesSection() {
        m_dataValuesExpando.expand();
        return this;
    }

    /**
     * Expands the data values section, and then clicks the learn more link.
     * Exits straight away.
     */
    public void clickDataValuesLearnMoreLink() {
        expandDataValuesSection();
        m_dataValuesLearnMoreLink.clickLink();
    }
}
