package com.elverel.test.server.webclientUILib.widgets.interfaces;

import com.elverel.test.server.webclientUILib.pages.AuthoringModePage;
import com.elverel.test.server.webclientUILib.widgets.ContextMenuStringResource;

/*
 * Interface to define the functionality for working with sheet Fit options on the Tableau authoring toolbar.
 */
public interface IFitOptions
{
    /**
     * Both methods take the page object so the implementation can reach the toolbar's Fit menu.
     */
    public boolean isItemSelected(AuthoringModePage pageObject, ContextMenuStringResource.Fit fit);

    public boolean selectItem(AuthoringModePage pageObject, ContextMenuStringResource.Fit fit);
}
