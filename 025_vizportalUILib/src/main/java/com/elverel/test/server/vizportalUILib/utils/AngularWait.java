/*
 * Waits until the Angular app on the page has no outstanding HTTP requests.
 */
package com.elverel.test.server.vizportalUILib.utils;

import org.openqa.selenium.JavascriptExecutor;

public class AngularWait
{
    public static void waitForAngularRequestsToFinish(JavascriptExecutor driver, String element)
    {
        // Selenium supplies its completion callback as the last script argument, and Angular
        // invokes it once idle.
        driver.executeAsyncScript(String.format(
                "var callback = arguments[arguments.length - 1];" +
                "angular.element(document.querySelectorAll('%s')).injector().get('$browser').notifyWhenNoOutstandingRequests(callback);",
                element)
        );
    }
}
