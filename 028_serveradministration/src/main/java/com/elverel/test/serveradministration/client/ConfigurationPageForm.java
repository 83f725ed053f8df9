/*
 * Holds the save and cancel buttons as static constants, so callers share the same two Button
 * instances rather than one per page.
 */
package com.elverel.test.serveradministration.client;

import com.elverel.test.server.vizportalUILib.pageObjects.components.PageObject;
import com.elverel.test.serveradministration.client.components.Button;

/**
 * Save and cancel buttons shared by the configuration pages.
 *
 */
public class ConfigurationPageForm extends PageObject
{
    public final static Button CANCEL_CHANGES_BUTTON = new Button("Cancel-Button");

    public final static Button SAVE_CHANGES_BUTTON = new Button("SavePendingChanges-Button");
}
