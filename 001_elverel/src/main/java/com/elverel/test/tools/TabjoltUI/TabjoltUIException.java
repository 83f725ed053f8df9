/*
 * Checked exception that carries the controller's failure messages, with an optional cause.
 */
package com.elverel.test.tools.TabjoltUI;

public class TabjoltUIException extends Exception {
    public TabjoltUIException(String message) {
        super(message);
    }
    public TabjoltUIException(String message, Throwable cause) {
        super(message, cause);
    }
}
