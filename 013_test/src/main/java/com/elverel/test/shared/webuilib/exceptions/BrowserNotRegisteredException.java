/*
 * Unchecked exception whose message names the browser type, formatted with its toString, that was
 * not registered.
 */
package com.elverel.test.shared.webuilib.exceptions;

import com.elverel.test.server.vizportalUILib.utils.BrowserType;

public class BrowserNotRegisteredException extends BrowserExceptions {
    public BrowserNotRegisteredException (final BrowserType browserType) {
        super(String.format("Browser type %s not registered.", browserType));
    }
}
