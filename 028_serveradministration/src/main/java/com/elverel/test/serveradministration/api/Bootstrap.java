/*
 * Supplies the bootstrap path as an action resource and sends no requests itself.
 */
package com.elverel.test.serveradministration.api;

public class Bootstrap implements IActionResourceBase
{
    @Override
    public String getRelativePath()
    {
        return "bootstrap";
    }
}
