package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.vizportalUILib.utils.TabBy;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

public class ModularConnectionDesktopDialog extends ModularConnectionDialog {

    /**
     * Same test id as the login dialog element in ModularConnectionDialog, so the whole dialog
     * becomes the root.
     */
    private static final By S_LOCATOR = TabBy.dataTbTestId( "modular-connection-hybrid-dialog-id" );

    //
    // Constructors
    //

    /** Default constructor constructs custom connection dialog from desktop */
    public ModularConnectionDesktopDialog() {
        super( S_LOCATOR );
    }

    /** WebDriver constructor constructs custom connection dialog from desktop */
    public ModularConnectionDesktopDialog( WebDriver driver ) {
        super( S_LOCATOR, driver );
    }
}
