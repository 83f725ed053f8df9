/*
 * Menu entry found by test id. select waits up to two seconds for it, ignoring the result, then
 * clicks.
 */
package com.elverel.test.serveradministration.client.components;

/**
 * Represents a menu button.
 */
public class MenuItem extends AdminComponentBase
{
    public MenuItem(String dataTestId)
    {
        super(dataTestId);
    }
    
    public void select()
    {
        awaitAppearance(2);
        getElement().click();
    }
}
