/*
 * Declares credential login and a get method returning an ILoginPage.
 */
package com.elverel.test.server.vizportalUILib.pageObjects.scpAuth;

public interface ILoginPage
{
    void login(final String userName, final String password);
    ILoginPage get();
}
