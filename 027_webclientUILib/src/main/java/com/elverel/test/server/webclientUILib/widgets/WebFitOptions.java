/*
 * Checks and sets the authoring toolbar's Fit choice by opening the fit menu and comparing checked
 * item names.
 */
package com.elverel.test.server.webclientUILib.widgets;

import com.elverel.test.server.webclientUILib.pages.AuthoringModePage;
import com.elverel.test.server.webclientUILib.widgets.interfaces.IFitOptions;

/**
 * Used to verify or choose a Fit option in the authoring toolbar's fit menu
 */
public class WebFitOptions implements IFitOptions
{
    @Override
    public boolean isItemSelected(AuthoringModePage page, ContextMenuStringResource.Fit expectedFit)
    {
        // The menu is dismissed after reading, so each call starts from a closed menu.
        ContextMenu toolbarContextMenu = page.getAuthoringToolbar().expandFitMenu();
        boolean isSelected = toolbarContextMenu.getAllCheckedMenuItems()
                .contains(expectedFit.getName());
        toolbarContextMenu.dismissMenu();

        return isSelected;
    }

    @Override
    public boolean selectItem(AuthoringModePage page, ContextMenuStringResource.Fit desiredFit)
    {
        ContextMenu toolbarContextMenu = page.getAuthoringToolbar().expandFitMenu();
        toolbarContextMenu.clickMenuItem(desiredFit.getName());
        // The result comes from reopening the menu, so true means the new choice now shows as
        // checked.
        return isItemSelected(page, desiredFit);
    }
}
