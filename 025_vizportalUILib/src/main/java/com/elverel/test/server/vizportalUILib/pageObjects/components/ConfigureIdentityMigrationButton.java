package com.elverel.test.server.vizportalUILib.pageObjects.components;

import com.elverel.test.shared.sharedwidgets.ListMenuWidget;
import com.elverel.test.shared.sharedwidgets.MenuButtonWidget;

import org.openqa.selenium.WebElement;

/** Represents configure identity migration button.  Only upon user click, the menu options will be available. */
public class ConfigureIdentityMigrationButton extends MenuButtonWidget<ListMenuWidget>
{
    /**
     * Declared but not used by any method here.
     */
    private static final String DISABLE = "identity-migration-bg-job-action-list-DISABLE-MenuItem";
    private static final String RUN_NOW = "identity-migration-bg-job-action-list-RUN_NOW-MenuItem";

    public ConfigureIdentityMigrationButton(WebElement webElement)
    {
        super(webElement);
    }

    /**
     * Clicks on run now, so that migration run might kick off immediately.
     */
    public void clickMigrationRunNow()
    {
        // Opens the menu each time, because items are only present after a click.
        open().selectItemByTestId(RUN_NOW);
    }
}
